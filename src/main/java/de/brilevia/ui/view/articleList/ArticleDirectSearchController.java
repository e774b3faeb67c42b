/*
 * Drives a paged article list for a direct search. The state restored from a bundle holds the
 * query, the domain, the page request and the growing result, and one loader fetches pages for
 * that query and domain. refresh loads the first page through a ViewDataLoader that covers the
 * whole container, or redraws a result it already has. Later pages come through ScrollListPaging,
 * which calls loadNextPage and appends to the same result. Filter changes clear the result and
 * page index and call refresh again, so the filters decide what the next first page asks for;
 * createFragmentWrapperBundle builds the bundle the fragment starts from.
 */
package de.brilevia.ui.view.articleList;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.FragmentController;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayoutSwipe;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;
import de.brilevia.util.Utils;

/**
 * Article list of a direct search (article numbers in a search domain) beside the search box and the search area,
 * extended assortment, product group and manufacturer filters of ArticleDirectSearchFilters. A query submitted in the
 * box searches anew.
 */
public class ArticleDirectSearchController extends FragmentController {

    /**
     * Bound to the current query and domain; when the query changes it is cancelled and replaced
     * by a loader for the new query.
     */
    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> dataLoader;
    ScrollListPaging paging;
    ArticleDirectSearchFilters filters;
    ArticleListViewer viewer;

    /**
     * Request.PageIndex is the last page asked for, and Result holds the articles of every page
     * loaded so far; a null Result means the first page has to be loaded.
     */
    ArticleDirectSearchState state;
    TMA_State tmaState;

    public ArticleDirectSearchController(AppContext appContext, ViewGroup container, Bundle savedInstance, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        // On first creation savedInstance is the fragment's arguments, so this reads the state
        // written by createFragmentWrapperBundle.
        state = TecCatState.fromBundle(savedInstance, ArticleDirectSearchState.class, appContext);
        tmaState = TMA_State.fromBundle(savedInstance);
        dataLoader = appContext.getArticleSearchDataLoader(state.Search, state.Domain, false);

        ViewDataLoader.wrapContainer(R.layout.article_list_controller, container);
        SplitLayout layout;
        // Tablets put list and filters side by side in a swipe layout; phones put the filters in
        // an end-side menu, which is registered as a component only in that case.
        if (appContext.getConfig().isTablet())
            layout = new MasterSlaveLayoutSwipe(appContext, (ViewGroup) container.findViewById(R.id.content));
        else {
            layout = new SideMenuLayout(appContext, (ViewGroup) container.findViewById(R.id.content), Gravity.END, R.drawable.ic_action_filter_light);
            registerComponent(layout);
        }
        // The first pane gets the article grid and the second the filters; paging watches the
        // grid's scrolling.
        viewer = new ArticleListViewer(appContext, layout.getFirstView(), state.getKTypNr(), getAndroidAware());
        filters = new ArticleDirectSearchFilters(appContext, layout.getSecondView(), state.Search, getAndroidAware());
        paging = new ScrollListPaging(appContext, viewer.gridView);
        initEventListeners();
    }

    void initEventListeners() {
        paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                return loadNextPage();
            }
        });
        // A new query gets its own loader; the selections narrow the first page that is loaded again.
        filters.setOnFiltersChanged(param -> {
            if (!Utils.nullSafeEquals(state.Search, filters.getQuery())) {
                DataLoader.cancel(dataLoader);
                state.Search = filters.getQuery();
                dataLoader = appContext.getArticleSearchDataLoader(state.Search, state.Domain, false);
                setTitle(state.Search);
            }
            // Clearing Result makes refresh load page 0 again with the new selections instead of
            // redrawing the old list.
            state.Result = null;
            state.Request.PageIndex = 0;
            state.Request.SelectedSearchAreas = filters.getSelectedSearchAreas();
            state.Request.SelectedGenArts = filters.getSelectedGenArts();
            state.Request.SelectedEinspeiser = filters.getSelectedEispeiser();
            state.Request.ExtendedAssortment = filters.getAliefFilter();
            refresh();
        });
        // A retry runs loadNextPage again, and since the failed call stepped the index back, it
        // asks for the same page that failed.
        viewer.setOnRetryRequested(param -> loadNextPage());
        viewer.setOnItemSelected(new F.Action<Article>() {
            @Override
            public void perform(Article article) {
                appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(),
                        ArticleDetailModule.getArgs(state.CatalogType, article, state.getKTypNr(), tmaState, false));
            }
        });
        viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData data) {
                // The article and its ERP data are added to the TMA state, and what addArticle
                // returns goes with the basket event.
                appContext.getEvents().addArticleToBasket(tmaState.addArticle(article, data));
            }
        });
        viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData data, Integer piecesPerPackage) {
                appContext.getEvents().articleErpInfoFormCall(tmaState);
                ErpInformation.Activity.start(getContext(), article, piecesPerPackage, tmaState.addArticle(article, data));
            }
        });
    }

    /** The next page, while there is one; a failed page is asked for again by a retry. */
    boolean loadNextPage() {
        // Example: with PageCount 3, PageIndex 1 moves on to page 2, while PageIndex 2 returns
        // false because 3 >= 3.
        if (state.Result == null || state.Request.PageIndex + 1 >= state.Result.PageCount)
            return false;
        // The index is raised before the load so the request carries the next page; the error
        // branch lowers it again.
        state.Request.PageIndex++;
        dataLoader.load(state.Request, response -> {
            appContext.onException(response.Exception, getContext());
            if (response.Exception != null) {
                viewer.setError(response.Exception);
                state.Request.PageIndex--;
            } else {
                // New articles are appended to the kept result, and PageCount is updated from each
                // page's response.
                state.Result.Articles.addAll(response.Data.Articles);
                state.Result.PageCount = response.Data.PageCount;
                showData();
            }
        }, request -> {
            viewer.setLoading(true);
            return true;
        });
        return true;
    }

    @Override
    public void refresh() {
        if (state.Result != null)
            showData();
        else
            new ViewDataLoader<>(appContext, container, dataLoader).load(state.Request, response -> {
                // When Data is null, Result stays null and the next refresh loads the first page
                // again.
                appContext.onException(response.Exception, getContext());
                state.Result = response.Data;
                showData();
            });
    }

    void showData() {
        ArticleDirectSearchResult result = state.Result;
        // With showEmpty false, a null result leaves the empty notice hidden, so a failed first
        // load does not claim there are no articles.
        viewer.setLoading(false, false);
        viewer.setData(result != null ? result.Articles : null);
        // Without a result the filters are emptied but keep the extended assortment flag of the
        // request.
        if (result != null)
            filters.setData(result.GenArts, result.Einspeiser, result.SearchAreas, result.ExtendedAssortment);
        else
            filters.setData(null, null, null, state.Request.ExtendedAssortment);
        // Paging is unlocked only while the page index is below the page count; check runs whether
        // or not it was unlocked.
        if (result != null && state.Request.PageIndex < result.PageCount)
            paging.unLock();
        paging.check();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TecCatState.toBundle(outState, state, appContext, false);
        TMA_State.toBundle(tmaState, outState);
    }

    @Override
    protected void onDestroy() {
        // Cancels the first-page load tied to the container and any page load, then destroys the
        // filters.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
        destroy(filters);
    }

    /**
     * Written to the bundle through TecCatState.toBundle, so these fields are what the controller
     * gets back after being recreated.
     */
    public static class ArticleDirectSearchState extends TecCatState {
        public String Search;
        public ArticleDirectSearchDomain Domain;
        public ArticleListSearchRequest Request;
        public ArticleDirectSearchResult Result;
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, String search, CatType type, ArticleDirectSearchDomain domain, TMA_State tmaState) {
        ArticleDirectSearchState state = new ArticleDirectSearchState();
        state.CatalogType = catalogType;
        state.Type = type;
        state.Search = search;
        state.Domain = domain;
        // The first request asks for page 0 with the page size from the configuration.
        state.Request = new ArticleListSearchRequest(0, appContext.getConfig().getArticleListPageSize());
        Bundle bundle = new Bundle();
        // The bundle carries the fragment class name, title and catalog type next to the TMA and
        // search states.
        bundle.putString("fragmentClassKey", ArticleDirectSearch.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, bundle);
        TecCatState.toBundle(bundle, state, appContext, true);
        return bundle;
    }

    public static class ArticleDirectSearch extends ControllerFragment<ArticleDirectSearchController> {
        @Override
        protected ArticleDirectSearchController createController(AppContext appContext, ViewGroup container, Bundle savedInstance) {
            // The saved state is used before the arguments, so a recreated fragment resumes with
            // its pages and filters instead of the initial request.
            return new ArticleDirectSearchController(appContext, container, F.defaultIfNull(savedInstance, getArguments()), getAndroidAware());
        }
    }
}
