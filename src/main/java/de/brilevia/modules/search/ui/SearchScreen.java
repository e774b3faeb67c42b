/*
 * Holds one search screen whose query lives in State and survives through its bundle, while the
 * chosen search context is stored in the app configuration. Every typed or submitted query passes
 * through onSearch, which bumps searchId. Asynchronous callbacks from suggest and countRow compare
 * their captured id against it and drop results from an older query, an older context or a
 * destroyed screen. countRow uses pending to decide when to show the empty view.
 */
package de.brilevia.modules.search.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.custom.searchview.sql.SuggestionDatabase;
import de.brilevia.custom.searchview.sql.SuggestionUtil;
import de.brilevia.custom.searchview.suggestion.SearchSuggestionProvider;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.loaders.AutocompleteDataLoader;
import de.brilevia.repository.loaders.AutocompleteItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.universalsearch.UniversalSearch;
import de.brilevia.ui.view.SensoryInSearchViewController;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;


/**
 * The search screen: the search box (text, voice, barcode) that suggests the recent queries, the choice of what to
 * search (the search context) and its results. A submitted article search opens the article list of the query;
 * vehicles and universal parts list how many the query finds per catalogue, a tap opens them. While an article query
 * is typed, the list offers the service's autocomplete texts.
 */
public class SearchScreen extends AndroidAwareController<SearchScreen.State> {

    /**
     * The order of this array sets the row order, because countRow assigns each call its position
     * through pending++.
     */
    static final ECatalogType[] VEHICLE_CATALOGS = {ECatalogType.Pkw, ECatalogType.Nkw, ECatalogType.Lcv, ECatalogType.Motorcycle};

    SensoryInSearchViewController searchViewController;
    SearchView searchView;
    SuggestionDatabase suggestions;
    ArrayAdapter<Row> adapter;
    View empty;
    AutocompleteDataLoader autocomplete;
    /** A query the screen was started with is searched once, when the screen is first shown. */
    boolean searchOnShow;
    /** Results of an earlier query or context are dropped; pending counts the loads of the current search. */
    int searchId, pending;

    /** A result row: its text and what a tap opens. */
    static class Row {
        final String text;
        final int order;
        final Runnable open;

        Row(String text, int order, Runnable open) {
            this.text = text;
            this.order = order;
            this.open = open;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public SearchScreen(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, State.class, androidAware);
        // Decided before the views exist; the one-shot search itself happens later in refresh.
        searchOnShow = isFirstShownHint && !TextUtils.isEmpty(state.query);
        ViewDataLoader.wrapContainer(R.layout.search_screen, container);
        suggestions = new SuggestionDatabase(getContext());
        autocomplete = new AutocompleteDataLoader(appContext.getConfig().getServiceUrl() + getString(R.string.s_autocomplete_url));
        searchViewController = new SensoryInSearchViewController(appContext, (ViewGroup) container.findViewById(R.id.searchViewContainer), androidAware);
        registerComponent(searchViewController);
        searchView = container.findViewById(R.id.searchView);
        empty = container.findViewById(R.id.empty);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = container.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> adapter.getItem(position).open.run());

        RadioGroup contexts = container.findViewById(R.id.searchContext);
        // Each radio button's tag must be the exact name of an ESearchContext constant. The
        // initial check and the change listener both map between buttons and constants by that
        // name.
        contexts.check(contexts.findViewWithTag(getSearchContext().name()).getId());
        contexts.setOnCheckedChangeListener((group, checkedId) -> {
            appContext.getConfig().getAppConfig().setSearchContext(ESearchContext.valueOf((String) group.findViewById(checkedId).getTag()), getContext());
            // A context switch re-runs the current query as typed text (submit false). It
            // refreshes the suggestions but does not start a search.
            onSearch(state.query, false);
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                searchViewController.setQuery(SuggestionUtil.getSuggestion(searchView, position), true);
                return true;
            }
        });
        // Clears both recent-query stores and detaches the adapter so stale suggestions vanish at
        // once.
        container.findViewById(R.id.clearHistory).setOnClickListener(v -> {
            new SearchSuggestionProvider(getContext()).clearSuggestions();
            suggestions.clear();
            searchView.setSuggestionsAdapter(null);
        });

        searchViewController.setOnSearch(this::onSearch);
        // Restores the saved query into the box without submitting it; a submitted start query
        // waits for refresh.
        searchViewController.setQuery(state.query, false);
    }

    ESearchContext getSearchContext() {
        // With no stored context the screen behaves as an article search.
        return F.defaultIfNull(appContext.getConfig().getAppConfig().getSearchContext(), ESearchContext.Articles);
    }

    /** Typing offers suggestions; a submitted query is kept as a recent query and searched. */
    void onSearch(String query, boolean submit) {
        state.query = query;
        // Increasing searchId makes every callback still in flight compare unequal and discard its
        // result.
        searchId++;
        // Stale loads never decrement pending, so resetting it to zero here keeps the count of
        // open loads correct.
        pending = 0;
        adapter.clear();
        F.setViewVisibility(empty, false);
        // An empty query just clears the list and the empty view, with no suggestions and no
        // search.
        if (TextUtils.isEmpty(query))
            return;
        if (!submit) {
            suggest(query);
            return;
        }
        // The query is stored in both suggestion stores before the search starts, so it is offered
        // next time even if the search fails.
        SuggestionUtil.add(suggestions, query);
        new SearchSuggestionProvider(getContext()).addSuggestion(query);
        search(query);
    }

    void suggest(final String query) {
        SuggestionUtil.setSuggestion(getContext(), suggestions, searchView, query);
        // Only article searches get service autocomplete; other contexts only see the recent-query
        // suggestions.
        if (getSearchContext() != ESearchContext.Articles)
            return;
        final int id = searchId;
        autocomplete.load(query, result -> {
            // A null Data adds nothing; matching results are appended in the order the service
            // returned them.
            if (id == searchId && result.Data != null)
                for (final AutocompleteItem item : result.Data)
                    adapter.add(new Row(item.Text, 0, () -> searchViewController.setQuery(item.Text, true)));
        });
    }

    void search(final String query) {
        switch (getSearchContext()) {
            case Articles:
                // An article search opens a new fragment and adds no rows, so pending stays zero
                // and the empty view stays hidden.
                BaseFragment.startNewFragment(getContext(), ArticleDirectSearchController.createFragmentWrapperBundle(appContext, query, null,
                        query, null, ArticleDirectSearchDomain.Utility_Numbers, new TMA_State()), ArticleDirectSearchController.ArticleDirectSearch.class);
                break;
            case Vehicles:
                // Catalogs the user has no access to get neither a load nor a row.
                for (final ECatalogType catalogType : VEHICLE_CATALOGS)
                    if (appContext.getRights().accessCatalog(catalogType))
                        countRow(appContext.getVehicleSearchLoader(query, catalogType), result -> result.MaxCount,
                                ((ModuleParam) VehicleSelectionModule.getArgs(catalogType)).getTitleForManufacturers(appContext),
                                () -> openVehicles(catalogType, query));
                break;
            case Universal:
                countRow(appContext.getUniversalSearchLoader(query), result -> result.Count, getString(R.string.textUniversalParts),
                        () -> UniversalSearch.start(appContext, getContext(), query));
                break;
        }
    }

    /** Adds the row "name (count)" when the loader finds something, in the order of the calls; no row at all shows the empty text. */
    <T> void countRow(IDataLoader<Void, T> loader, final F.Function<T, Integer> count, final String name, final Runnable open) {
        // With all four vehicle catalogs allowed, the calls get orders 0 to 3 and pending becomes
        // 4. If the second catalog answers first with a count of 5, its row is added and later
        // sorted below the first catalog's row when that arrives.
        final int id = searchId, order = pending++;
        loader.load(null, result -> {
            // A stale callback also skips the pending decrement, which is correct because onSearch
            // has already reset pending.
            if (id != searchId)
                return;
            pending--;
            appContext.onException(result.Exception, getContext());
            // Null data or a count of zero adds no row, but the load still counts as finished.
            if (result.Data != null && count.perform(result.Data) > 0) {
                adapter.add(new Row(name + " (" + count.perform(result.Data) + ")", order, open));
                adapter.sort((a, b) -> a.order - b.order);
            }
            // The empty view appears only after the last current load has answered and no row was
            // added.
            F.setViewVisibility(empty, pending == 0 && adapter.isEmpty());
        });
    }

    /** The vehicle selection of the catalogue for the query: manufacturers, types, then the vehicle's product groups. */
    void openVehicles(ECatalogType catalogType, String query) {
        ModuleParam param = (ModuleParam) VehicleSelectionModule.getArgs(catalogType);
        // Handing the query and title to the vehicle selection makes it start from a search rather
        // than from the plain manufacturer list.
        param.searchParams = new ModuleParam.SearchParams();
        param.searchParams.query = query;
        param.searchParams.title = query;
        appContext.getModule(VehicleSelectionModule.class).start(appContext, getContext(), param);
    }

    @Override
    public void refresh() {
        // Cleared first, so later refreshes never repeat the start search.
        if (searchOnShow) {
            searchOnShow = false;
            // Here the saved query is set again, this time as submitted.
            searchViewController.setQuery(state.query, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Increasing searchId makes callbacks that arrive after destruction return without
        // touching the adapter or views.
        searchId++;
        suggestions.close();
    }

    public static Bundle getWrapperBundle(AppContext appContext, de.brilevia.modules.search.ModuleParam param) {
        State state = new State();
        // A null param gives an empty search box and no search on show.
        state.query = param != null ? param.Query : null;
        Bundle bundle = Controller.toBundle(state, SearchScreen.class);
        bundle.putString("title", appContext.getString(R.string.textSuche));
        return bundle;
    }

    public static class State extends Controller.ControllerState {
        /**
         * The query is the only saved state; the search context is kept in the app configuration
         * instead.
         */
        String query;

        @Override
        public void fromBundle(Bundle bundle) {
            query = bundle.getString("query");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("query", query);
        }
    }

    public static class Fragment extends ControllerFragment<SearchScreen> {
        @Override
        protected SearchScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            // The bundle comes from getBundle, so a recreated fragment gets back the saved query.
            return new SearchScreen(appContext, container, getBundle(savedInstanceState), getAndroidAware());
        }
    }
}
