/*
 * Builds an article-search filter panel: a search box above an accordion with three segments for
 * search domain, product group and manufacturer. The accordion adapter creates headers and content
 * views on request, and builds a fresh ArticleListFilter for each content view. The shared
 * headerViews map records which headers exist, are visible and are tagged expanded. The first
 * setData call installs the adapter and restores the last saved section; each call then pushes new
 * lists into the filters. Every selection change, clear click or search reset ends in the single
 * onFiltersChanged callback.
 */
package de.brilevia.ui.view.articleList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.accordion.RoboAccordionAdapter;
import de.brilevia.accordion.RoboAccordionStateListener;
import de.brilevia.accordion.RoboAccordionTogglePolicy;
import de.brilevia.accordion.RoboAccordionView;
import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.object.EnumHelper;
import de.brilevia.repository.data.articleList.AliefFilterItem;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.SensoryInSearchViewController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleDirectSearchFilters extends Controller{

    /**
     * Segment order in the accordion follows declaration order, because getSection indexes
     * values(). getContentView switches on raw positions 0, 1 and 2, so reordering these constants
     * also means changing that switch.
     */
    static public enum FilterSection implements EnumHelper.CodeEnum {
        SearchDomain(0),
        ProductGroup(1),
        Manufacturer(2);

        /**
         * Returned by getCode for EnumHelper.CodeEnum; the codes equal the declaration positions.
         */
        int code;
        private FilterSection(int code) {
            this.code = code;
        }

        @Override
        public int getCode() { return code; }
    }

    /**
     * Listener invoked through onFiltersChanged(Void); it may stay null, and then notifications
     * are dropped.
     */
    F.Action<Void> onFiltersChanged;
    /*package*/ RoboAccordionView accordionView;
    /*package*/ RoboAccordionAdapter accordionAdapter;
    /*package*/ ArticleListFilter<SearchAreaFilterItem> searchAreaFilter;
    /*package*/ ArticleListFilter<AliefFilterItem> aliefFilter;
    /*package*/ ArticleListFilter<GenArtFilterItem> productGroupFilter;
    /*package*/ ArticleListFilter<EinspeiserFilterItem> manufacturerFilter;
    /*package*/ SensoryInSearchViewController searchViewController;
    /*package*/ Map<FilterSection, View> headerViews;
    /*package*/ String query;
    /*package*/ AndroidAware androidAware;

    /**
     * init runs last because initEventListeners hands the already stored query to the search view.
     */
    public ArticleDirectSearchFilters(AppContext appContext, ViewGroup container, String query, AndroidAware androidAware) {
        super(appContext, container);
        this.query = query;
        this.androidAware = androidAware;
        init();
    }

    public void setOnFiltersChanged(F.Action<Void> onFiltersChanged) {
        this.onFiltersChanged = onFiltersChanged;
    }

    /*package*/ void onFiltersChanged(Void param) {
        if (onFiltersChanged != null){
            onFiltersChanged.perform(param);
        }
    }

    /**
     * Each child controller field is passed here even when its segment was never built.
     */
    @Override
    protected void onDestroy() {
        Controller.destroy(searchAreaFilter);
        Controller.destroy(aliefFilter);
        Controller.destroy(productGroupFilter);
        Controller.destroy(manufacturerFilter);
        Controller.destroy(searchViewController);
    }

    /*package*/ void init() {

        // The layout is attached to container, so the following findViewById calls on container
        // can find the search view slot and the accordion.
        LayoutInflater.from(getContext()).inflate(R.layout.article_search_list_filters, container, true);
        searchViewController = new SensoryInSearchViewController(appContext, (ViewGroup) container.findViewById(R.id.searchViewContainer), androidAware);
        accordionView = container.findViewById(R.id.accordion);
        accordionView.setAnimDuration(200);

        // The policy makes expand and next steps skip headers that setData has hidden.
        accordionView.setTogglePolicy(new RoboAccordionTogglePolicy() {

            @Override
            public int getFirstSegmentToExpandIndex() {
                return ArticleDirectSearchFilters.this.getFirstSegmentToExpandIndex();
            }

            @Override
            public int getNextSegmentToExpandIndex(int currentSegment) {
                // Scans forward from the segment after the current one and wraps to the first
                // enabled segment. Example: current 0, ProductGroup hidden and Manufacturer
                // visible gives 2; current 2 leaves the loop empty and falls back to
                // getFirstSegmentToExpandIndex.
                int segmentCount = accordionAdapter.getSegmentCount();
                for (int t = currentSegment+1;t<segmentCount;t++){
                    FilterSection section = getSection(t);
                    if (isHeaderEnabled(section))
                        return t;
                }
                return getFirstSegmentToExpandIndex();
            }
        });
        accordionView.setListener(new RoboAccordionStateListener() {
            @Override
            public void onAccordionStateWillChange(int openedViewIndex, int collapsedViewIndex) {
                // The soft keyboard is hidden before any segment opens or closes.
                Utils.hideSoftKeyboard(getContext());
            }

            @Override
            public void onAccordionStateChanged(int openedViewIndex, int collapsedViewIndex) {

                // The accordion passes the opened segment first and the collapsed one second (-1 on
                // the initial expand). The saved section is only written when collapsedViewIndex isn't
                // -1. getSection returns null for -1, and an index out of range gives a null header
                // that is skipped below.
                FilterSection openedSection = getSection(openedViewIndex);
                if (collapsedViewIndex != -1)
                    appContext.getConfig().getAppConfig().setSearchArticleListFilterSection(openedSection, getContext());

                // The expanded tag set here is what resolveOptionsVisibility reads later. A hint
                // rotation of 90 marks expanded and -90 marks collapsed.
                View headerView = headerViews.get(openedSection);
                if (headerView != null){
                    headerView.setTag(R.id.expanded, true);
                    ((ImageView) Utils.ViewHolder.get(headerView, R.id.hint)).setRotation(90);
                }

                FilterSection collapsedSection = getSection(collapsedViewIndex);
                headerView = headerViews.get(collapsedSection);
                if (headerView != null) {
                    headerView.setTag(R.id.expanded, false);
                    ((ImageView) Utils.ViewHolder.get(headerView, R.id.hint)).setRotation(-90);

                }

                // Expanded tags just changed, so the clear buttons of both list sections are
                // re-evaluated.
                resolveOptionsVisibility();
            }
        });

        accordionAdapter = new RoboAccordionAdapter() {

            @Override
            public int getSegmentCount() {
                return FilterSection.values().length;
            }

            @Override
            public View getHeaderView(int position) {
                FilterSection section = getSection(position);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.article_list_filter_header, accordionView, false);

                String text = null;
                switch (section){
                    case SearchDomain:
                        text = getString(R.string.textSearchDomain);
                        // The search domain header never shows a clear button;
                        // resolveOptionsVisibility() only handles the two list sections, so this
                        // GONE stays.
                        Utils.ViewHolder.get(view, R.id.clearFilters).setVisibility(View.GONE);
                        break;
                    case ProductGroup:
                        text = getString(R.string.textProductGroup);

                        ((ImageView) Utils.ViewHolder.get(view, R.id.clearFilters)).setOnClickListener(clearProductGroupFilters);

                        break;
                    case Manufacturer:
                        text = getString(R.string.textManufacturer);
                        ((ImageView) Utils.ViewHolder.get(view, R.id.clearFilters)).setOnClickListener(clearManufacturerFilters);
                        break;
                }

                TextView textView = view.findViewById(R.id.text);
                textView.setText(text);

                // Only the hint is preset here, with position 0 drawn as expanded. The expanded
                // tag stays unset, and a missing tag counts as false, so clear buttons stay hidden
                // until the first state change.
                if (position == 0)
                    ((ImageView) Utils.ViewHolder.get(view, R.id.hint)).setRotation(90);
                else
                    ((ImageView) Utils.ViewHolder.get(view, R.id.hint)).setRotation(-90);

                // A header built again for the same section replaces the earlier entry, so lookups
                // always reach the newest view.
                headerViews.put(section, view);
                return view;
            }

            @Override
            public View getContentView(int position) {
                // Each call destroys the section's previous filter controller before creating a
                // new one, so at most one controller per section is kept in the fields.
                View result = LayoutInflater.from(getContext()).inflate(R.layout.controller_view, accordionView, false);

                switch (position){
                    case 0:
                        View optionsView = LayoutInflater.from(getContext()).inflate(R.layout.search_options_container, (ViewGroup) result, true);
                        Controller.destroy(aliefFilter);
                        // The assortment filter is only created when the rights allow it; that
                        // same right also keeps the search domain header visible in setData.
                        if (appContext.getRights().showAssortmentFilter())
                            aliefFilter = new ArticleListFilter<AliefFilterItem>(appContext, (ViewGroup) optionsView.findViewById(R.id.content1), false, new F.Action<Void>() {
                                @Override
                                public void perform(Void param) {
                                    // A missing assortment filter or item counts as unchecked. In
                                    // that case non-top selections are dropped from both list
                                    // filters before listeners are notified.
                                    Boolean showAlief = F.defaultIfNull(getAliefFilter(), false);
                                    if (!showAlief) {
                                        if (productGroupFilter != null)
                                            productGroupFilter.deselectNonTop();
                                        if (manufacturerFilter != null)
                                            manufacturerFilter.deselectNonTop();
                                    }
                                    onFiltersChanged(param);
                                }
                            });

                        Controller.destroy(searchAreaFilter);
                        // A change of search area clears every product group and manufacturer
                        // selection first, so the callback already sees the cleared lists.
                        searchAreaFilter = new ArticleListFilter<SearchAreaFilterItem>(appContext, (ViewGroup) optionsView.findViewById(R.id.content2), false, new F.Action<Void>() {
                            @Override
                            public void perform(Void param) {
                                if (productGroupFilter != null)
                                    productGroupFilter.deselectAll();
                                if (manufacturerFilter != null)
                                    manufacturerFilter.deselectAll();
                                onFiltersChanged(param);
                            }
                        });
                        break;
                    case 1:
                        Controller.destroy(productGroupFilter);
                        productGroupFilter = new ArticleListFilter<GenArtFilterItem>(appContext, (ViewGroup) result, true, new F.Action<Void>() {
                            @Override
                            public void perform(Void param) {
                                onFiltersChanged(param);
                            }
                        });

                        break;
                    case 2:
                        Controller.destroy(manufacturerFilter);
                        manufacturerFilter = new ArticleListFilter<EinspeiserFilterItem>(appContext, (ViewGroup) result, true, new F.Action<Void>() {
                            @Override
                            public void perform(Void param) {
                                onFiltersChanged(param);
                            }
                        });

                        break;
                }
                return result;
            }
        };


        // Created here, before setData installs the adapter, so the adapter's header calls always
        // find the map.
        headerViews = new LinkedHashMap<>(accordionAdapter.getSegmentCount());
        initEventListeners();
    }

    /*package*/ void initEventListeners(){
        searchViewController.setQuery(query, false);
        // Every search stores the new text. Only a reset clears all four filters and notifies
        // listeners, with null as the parameter; a plain search does not notify from here.
        searchViewController.setOnSearch(new Utils.Action2<String, Boolean>() {
            @Override
            public void perform(String param, Boolean reset) {
                query = param;
                if (reset) {
                    if (aliefFilter != null)
                        aliefFilter.deselectAll();
                    if (searchAreaFilter != null)
                        searchAreaFilter.deselectAll();
                    if (productGroupFilter != null)
                        productGroupFilter.deselectAll();
                    if (manufacturerFilter != null)
                        manufacturerFilter.deselectAll();
                    onFiltersChanged(null);
                }
            }
        });
    }
    /*package*/ int getFirstSegmentToExpandIndex() {
        // Returns the index of the first visible header. It falls back to 0 when no header is
        // visible or none has been built yet.
        for (int t = 0;t<accordionAdapter.getSegmentCount();t++){
            FilterSection section = getSection(t);
            if (isHeaderEnabled(section))
                return t;
        }
        return 0;
    }

    /*package*/ String getQuery(){
        return query;
    }


    /*package*/ boolean isHeaderEnabled(FilterSection section) {
        // Only VISIBLE counts as enabled; both GONE and INVISIBLE headers are skipped.
        View header = headerViews.get(section);
        if (header == null)
            return false;
        return header.getVisibility() == View.VISIBLE;
    }

    View.OnClickListener clearProductGroupFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Listeners are notified only when deselectAll reports true.
            if (productGroupFilter != null && productGroupFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    View.OnClickListener clearManufacturerFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manufacturerFilter != null && manufacturerFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    /*package*/ void resolveOptionsVisibility(){
        resolveOptionsVisibility(FilterSection.ProductGroup);
        resolveOptionsVisibility(FilterSection.Manufacturer);
    }

    /*package*/ void resolveOptionsVisibility(FilterSection section){
        View headerView = headerViews.get(section);
        if (headerView != null) {
            // The tag is a Boolean that may be absent; null becomes false.
            boolean isVisible = F.defaultIfNull((Boolean)headerView.getTag(R.id.expanded), false);
            resolveOptionsVisibility(section, isVisible, headerView);
        }
    }

    /*package*/ void resolveOptionsVisibility(FilterSection section, boolean isVisible, View headerView){
        // The clear button shows only for a header tagged expanded whose filter has at least one
        // selection. With no filter, the tag alone decides. A missing tag counts as false.
        if (isVisible && section != FilterSection.SearchDomain) {
            ArticleListFilter filter = getFilterBySection(section);
            if (filter != null)
                isVisible = F.count(filter.getSelectedItems()) > 0;
        }
        Utils.ViewHolder.get(headerView, R.id.clearFilters).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /*package*/ ArticleListFilter getFilterBySection(FilterSection section){
        // SearchDomain has no list filter here and falls through to null.
        switch (section){
            case ProductGroup:
                return productGroupFilter;
            case Manufacturer:
                return manufacturerFilter;
        }
        return null;
    }

    public void setData(List<GenArtFilterItem> genArts, List<EinspeiserFilterItem> suppliers,
                        List<SearchAreaFilterItem> searchAreas, Boolean alief) {
        // Only the first call installs the adapter, which makes the accordion build headers and
        // content views. The saved section is restored only when it differs from the segment the
        // accordion opens on its own. The click is posted so that it runs after the current pass,
        // once the headers exist. Example: saved Manufacturer with SearchDomain enabled first
        // posts a click on the Manufacturer header.
        if (accordionView.getAccordionAdapter() == null) {
            accordionView.setAccordionAdapter(accordionAdapter);
            FilterSection startSection = appContext.getConfig().getAppConfig().getSearchArtilceListFilterSection();
            if (startSection != null) {
                if (startSection != getSection(getFirstSegmentToExpandIndex())) {
                    accordionView.post(new F.RunnableParam<FilterSection>(startSection) {
                        @Override
                        protected void run(FilterSection section) {
                            if (isHeaderEnabled(section)) {
                                View header = headerViews.get(section);
                                if (header != null)
                                    header.performClick();
                            }
                        }
                    });
                }
            }
        }

        if (searchAreaFilter != null){
            // A single search area is passed on as null. The header check below then counts that
            // null list, not the original one. This replacement only happens while
            // searchAreaFilter exists.
            if (F.count(searchAreas) == 1)
                searchAreas = null;
            searchAreaFilter.setData(searchAreas, false);
        }

        if (aliefFilter != null)
            aliefFilter.setData(Arrays.asList(new AliefFilterItem(getContext(), F.defaultIfNull(alief, false))));

        if (productGroupFilter != null)
            productGroupFilter.setData(genArts);

        if (manufacturerFilter != null)
            manufacturerFilter.setData(suppliers);

        // Example: a single search area was replaced by null above, so the count is 0 and the
        // header shows only with the assortment right. Three areas keep it visible either way.
        boolean searchAreaHeaderVisible = F.count(searchAreas) > 0 || appContext.getRights().showAssortmentFilter();
        setHeaderVisibility(FilterSection.SearchDomain, searchAreaHeaderVisible);

        // If segment 0 is open while its header just became hidden, the accordion moves on to the
        // next enabled segment through the toggle policy.
        if (!searchAreaHeaderVisible && accordionView.getCurrentViewIndex() == 0 )
            accordionView.expandNext();

        // Data and selections may have changed, so the clear buttons are recomputed.
        resolveOptionsVisibility();
    }

    /*package*/ void setHeaderVisibility(FilterSection section, boolean visible) {
        View header = headerViews.get(section);
        if (header != null)
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * null means the product group segment was never built, which is distinct from an empty
     * selection.
     */
    public List<GenArtFilterItem> getSelectedGenArts() {
        return productGroupFilter != null ? productGroupFilter.getSelectedItems() : null;
    }

    /**
     * null when the manufacturer segment was never built.
     */
    public List<EinspeiserFilterItem> getSelectedEispeiser() {
        return manufacturerFilter != null ? manufacturerFilter.getSelectedItems() : null;
    }

    /**
     * null when the search domain content has not been built.
     */
    public List<SearchAreaFilterItem> getSelectedSearchAreas() {
        return searchAreaFilter != null ? searchAreaFilter.getSelectedItems() : null;
    }

    /**
     * Three states: null when there is no assortment filter or it holds no item, otherwise that
     * item's checked state.
     */
    public  Boolean getAliefFilter(){
        AliefFilterItem item = getSelectedAliefFilter();
        return item != null ? item.isChecked() : null;
    }

    /**
     * Returns the filter's first item whatever its checked state; setData always supplies a single
     * item.
     */
    public AliefFilterItem getSelectedAliefFilter(){
        if (aliefFilter != null){
            List<AliefFilterItem> items = aliefFilter.getItems();
            if (!F.isNullOrEmpty(items)){
                return  items.get(0);
            }
        }
        return null;
    }

    @Override
    public void refresh() {

    }

    /*package*/ String getGenArtKeyWord() {
        // null until the product group segment has been built.
        if (productGroupFilter == null)
            return null;
        return productGroupFilter.searchKeyword;
    }

    /*package*/ String getSupplierKeyWord() {
        // null until the manufacturer segment has been built.
        if (manufacturerFilter == null)
            return null;
        return manufacturerFilter.searchKeyword;
    }

    /*package*/ FilterSection getSection(int index){
        // Out-of-range indexes give null. Example: 1 gives ProductGroup, while -1, the accordion's
        // "no segment" value, or 3 gives null.
        FilterSection[] sections = FilterSection.values();
        return index >= 0 && index < sections.length ? sections[index] : null;
    }
}
