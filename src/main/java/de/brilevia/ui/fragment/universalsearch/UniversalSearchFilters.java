/*
 * Builds the universal-search filter panel: a search-box controller on top and an accordion with
 * three sections (product group, manufacturer, criteria). Each section has a filter, and every
 * filter reports selection changes through the single onFiltersChanged callback. The adapter
 * creates headers and content when the accordion asks for them. Headers are kept in headerViews
 * and carry an "expanded" tag that resolveOptionsVisibility reads to show or hide each section's
 * clear button. setData installs the adapter on its first call, reopens the section saved in app
 * config on an earlier state change, and passes the lists to the filters that exist so far.
 */
package de.brilevia.ui.fragment.universalsearch;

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
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.SensoryInSearchViewController;
import de.brilevia.ui.view.articleList.ArticleListFilter;
import de.brilevia.ui.view.articleList.ArticleListGroupFilter;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UniversalSearchFilters extends Controller {

    /**
     * Each code is also the accordion segment index, and getSection turns an index back into a
     * constant through values(), so the codes must stay 0, 1, 2 in declaration order.
     */
    public static enum FilterSection implements EnumHelper.CodeEnum {
        ProductGroup(0), Manufacturer(1), Criteria(2);

        int code;

        FilterSection(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }

    AndroidAware androidAware;

    ArticleListFilter<SelectedCriterion> productGroupFilter;
    ArticleListFilter<SelectedCriterion> manufacturerFilter;
    ArticleListGroupFilter<ArticleListCriterionFilterItem> criteriaFilter;
    RoboAccordionAdapter accordionAdapter;
    RoboAccordionView accordionView;
    String query;
    /**
     * Filled only by getHeaderView as the accordion builds headers, so until then every lookup
     * returns null and callers check for it.
     */
    Map<FilterSection, View> headerViews;
    SensoryInSearchViewController sensoryInSearchViewController;

    /**
     * Receives selection changes from any filter and from a submitted search; it may be null,
     * which onFiltersChanged allows for.
     */
    F.Action<Void> onFiltersChanged;

    public void setOnFiltersChanged(F.Action<Void> onFiltersChanged) {
	this.onFiltersChanged = onFiltersChanged;
    }

    void onFiltersChanged(Void param) {
	if (onFiltersChanged != null)
	    onFiltersChanged.perform(param);
    }

    public UniversalSearchFilters(AppContext context, ViewGroup container,
	    String query, AndroidAware androidAware) {
	super(context, container);
	this.androidAware = androidAware;

	this.query = query;
	// init runs last because it hands query and androidAware to the search controller.
	init();
    }

    public void init() {

	LayoutInflater inflater = LayoutInflater.from(getContext());
	inflater.inflate(R.layout.article_search_list_filters, container, true);

	sensoryInSearchViewController = new SensoryInSearchViewController(
		appContext, (ViewGroup) container
			.findViewById(R.id.searchViewContainer), androidAware);

	sensoryInSearchViewController.setQuery(query, false);
	sensoryInSearchViewController
		.setOnSearch(new Utils.Action2<String, Boolean>() {
		    @Override
		    public void perform(String query, Boolean searchNow) {

			// The typed query is stored even without searchNow, so getQuery always has the latest
			// text. A submitted search clears the selection of every built filter and then
			// notifies the listener once.
			UniversalSearchFilters.this.query = query;
			if (searchNow) {
			    if (productGroupFilter != null)
				productGroupFilter.deselectAll();
			    if (manufacturerFilter != null)
				manufacturerFilter.deselectAll();
			    if (criteriaFilter != null)
				criteriaFilter.deselectAll();

			    onFiltersChanged(null);
			}
		    }
		});

	accordionView = (RoboAccordionView) container
		.findViewById(R.id.accordion);

	accordionView.setAnimDuration(300);
	accordionView.setTogglePolicy(new RoboAccordionTogglePolicy() {

	    @Override
	    public int getFirstSegmentToExpandIndex() {
		return FilterSection.ProductGroup.getCode();
	    }

	    @Override
	    public int getNextSegmentToExpandIndex(int currentSegmentIndex) {
		// Wraps to the first segment after the last: with three segments, index 2 goes to 0 and 0
		// goes to 1. It reads the accordionAdapter field when called, and that field is assigned
		// further down in init.
		if (currentSegmentIndex == accordionAdapter.getSegmentCount() - 1) {
		    return 0;
		}
		return currentSegmentIndex + 1;
	    }

	});

	accordionView.setListener(new RoboAccordionStateListener() {

	    @Override
	    public void onAccordionStateWillChange(int openedIdx, int collapsedIdx) {
		Utils.hideSoftKeyboard(getContext());
	    }

	    @Override
	    public void onAccordionStateChanged(int openedIdx, int collapsedIdx) {
		{
		    // getSection returns null for an index of -1, and looking up null in headerViews finds
		    // nothing, so the missing side is skipped.
		    FilterSection openedFilter = getSection(openedIdx);

		    // The accordion passes the opened segment first and the collapsed one second. The
		    // initial expand (collapsedIdx -1) leaves the stored value as it was.
		    if (collapsedIdx != -1) {
			appContext.getConfig().getAppConfig()
				.setUniversalSearchArticleListFilterSection(
					openedFilter, getContext());
		    }

		    // The opened section is tagged expanded=true, so resolveOptionsVisibility shows its
		    // clear button while it has selections. The collapsed section is tagged false, which
		    // hides its clear button.
		    View openedHeaderView = headerViews.get(openedFilter);
		    if (openedHeaderView != null) {
			openedHeaderView.setTag(R.id.expanded, true);
			ImageView hintImageView = Utils.ViewHolder.get(
				openedHeaderView, R.id.hint);
			// 90 marks an expanded arrow and -90 a collapsed one, the same values getHeaderView
			// sets on creation.
			hintImageView.setRotation(90);
		    }
		}
		{
		    FilterSection collapsedFilter = getSection(collapsedIdx);

		    View collapsedHeaderView = headerViews.get(collapsedFilter);
		    if (collapsedHeaderView != null) {
			collapsedHeaderView.setTag(R.id.expanded, false);
			ImageView hintImageView = Utils.ViewHolder.get(
				collapsedHeaderView, R.id.hint);
			hintImageView.setRotation(-90);
		    }
		}
		// Runs after both tags change so each clear button matches its new expanded state.
		resolveOptionsVisibility();
	    }

	});

	accordionAdapter = new RoboAccordionAdapter() {

	    @Override
	    public int getSegmentCount() {
		return FilterSection.values().length;
	    }

	    @Override
	    public View getHeaderView(int idx) {
		// Inflated with attachToRoot false; the header is handed back for the accordion to place.
		View headerView = LayoutInflater.from(getContext()).inflate(
			R.layout.article_list_filter_header, accordionView,
			false);

		String title = null;
		FilterSection filterSection = getSection(idx);

		switch (filterSection) {
		case ProductGroup:
		    title = getString(R.string.textProductGroup);
		    ImageView clearProductGroupFiltersImageView = Utils.ViewHolder
			    .get(headerView, R.id.clearFilters);
		    clearProductGroupFiltersImageView
			    .setOnClickListener(clearProductGroupFilters);
		    break;
		case Manufacturer:
		    title = getString(R.string.textManufacturer);
		    ImageView clearManufactorersFiltersImageView = Utils.ViewHolder
			    .get(headerView, R.id.clearFilters);
		    clearManufactorersFiltersImageView
			    .setOnClickListener(clearManufacturerFilters);
		    break;
		case Criteria:
		    title = getString(R.string.textCriteria);
		    ImageView clearCriteriaFiltersImageView = Utils.ViewHolder
			    .get(headerView, R.id.clearFilters);
		    clearCriteriaFiltersImageView
			    .setOnClickListener(clearCriteriaFilters);
		    break;
		default:
		    break;
		}

		if (title != null) {
		    TextView headerTextView = (TextView) headerView
			    .findViewById(R.id.text);
		    headerTextView.setText(title);
		}

		// Segment 0 (ProductGroup) is the first the toggle policy expands, so its arrow starts
		// rotated to the expanded position.
		if (idx == 0) {
		    ImageView hintImageView = Utils.ViewHolder.get(headerView,
			    R.id.hint);
		    hintImageView.setRotation(90);
		} else {
		    ImageView hintImageView = Utils.ViewHolder.get(headerView,
			    R.id.hint);
		    hintImageView.setRotation(-90);
		}

		// Stores the header under its section, replacing any header built earlier for it, so later
		// lookups use the newest view.
		headerViews.put(filterSection, headerView);
		return headerView;
	    }

	    @Override
	    public View getContentView(int idx) {
		View view = LayoutInflater.from(getContext()).inflate(
			R.layout.controller_view, accordionView, false);

		switch (idx) {
		case 0: {
		    // Releases the filter built earlier for this segment before a new one takes the field,
		    // so only the newest instance stays referenced.
		    destroy(productGroupFilter);

		    productGroupFilter = new ArticleListFilter<SelectedCriterion>(
			    appContext, (ViewGroup) view, true,
			    new F.Action<Void>() {
				@Override
				public void perform(Void param) {
				    onFiltersChanged(param);
				}
			    });

		}
		    break;
		case 1: {
		    destroy(manufacturerFilter);

		    manufacturerFilter = new ArticleListFilter<SelectedCriterion>(
			    appContext, (ViewGroup) view, true,

			    new F.Action<Void>() {
				@Override
				public void perform(Void param) {
				    onFiltersChanged(param);
				}
			    });
		}
		    break;
		case 2: {
		    destroy(criteriaFilter);

		    criteriaFilter = new ArticleListGroupFilter<ArticleListCriterionFilterItem>(
			    appContext, (ViewGroup) view,
			    new F.Action<Void>() {
				@Override
				public void perform(Void param) {
				    onFiltersChanged(param);
				}
			    });
		}
		    break;
		}
		return view;
	    }
	};

	// Sized for the three segments. It is created after the adapter because only getHeaderView,
	// called later, puts entries in it.
	headerViews = new LinkedHashMap<>(accordionAdapter.getSegmentCount());

	// headerViews is still empty here, so each section lookup finds nothing; the buttons are
	// resolved again once headers exist.
	resolveOptionsVisibility();
    }

    public String getQuery() {
	return query;
    }

    public void setDataEmpty() {
	// Passes null for all three lists.
	setData(null, null, null);
    }

    public void setData(List<SelectedCriterion> genArts,
	    List<SelectedCriterion> eispeisers,
	    List<ArticleListCriterionFilterItem> criteria) {

	// The adapter is installed on the first call only; later calls just push new data.
	if (accordionView.getAccordionAdapter() == null) {
	    accordionView.setAccordionAdapter(accordionAdapter);

	    FilterSection filterSection = appContext.getConfig().getAppConfig()
		    .getUniversalSearchArtilceListFilterSection();

	    // ProductGroup opens first anyway, so only another saved section needs opening. The click
	    // is posted to run later on the view's queue, after the adapter has been set, so
	    // headerViews can hold that header by then.
	    if (filterSection != null
		    && filterSection != FilterSection.ProductGroup) {
		accordionView.post(new F.RunnableParam<FilterSection>(
			filterSection) {

		    @Override
		    protected void run(FilterSection filterSection) {
			View headerView = null;
			if (filterSection != null) {
			    switch (filterSection) {
			    case Manufacturer:
				headerView = headerViews
					.get(FilterSection.Manufacturer);
				break;
			    case Criteria:
				headerView = headerViews
					.get(FilterSection.Criteria);
				break;

			    case ProductGroup:
				break;

			    }
			}

			if (headerView != null) {
			    // Relies on the header's own click handling to expand that section. With no stored
			    // header, nothing happens.
			    headerView.performClick();
			}

		    }
		});

	    }
	}

	// A filter whose content view has not been built yet is null and gets none of this data.
	if (productGroupFilter != null)
	    productGroupFilter.setData(genArts);

	if (manufacturerFilter != null)
	    manufacturerFilter.setData(eispeisers);

	if (criteriaFilter != null)
	    criteriaFilter.setData(criteria);

	// Only the Criteria header is hidden, when its list has no items; the other two headers keep
	// their visibility.
	setHeaderVisibility(FilterSection.Criteria, F.count(criteria) > 0);

	resolveOptionsVisibility();
    }

    void setHeaderVisibility(FilterSection filterSection, boolean visible) {
	View headerView = headerViews.get(filterSection);
	if (headerView != null) {
	    headerView.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

    }

    void resolveOptionsVisibility() {
	resolveOptionsVisibility(FilterSection.ProductGroup);
	resolveOptionsVisibility(FilterSection.Manufacturer);
	resolveOptionsVisibility(FilterSection.Criteria);
    }

    void resolveOptionsVisibility(FilterSection filterSection) {
	View headerView = headerViews.get(filterSection);

	if (headerView != null) {
	    resolveOptionsVisibility(
		    filterSection,
		    F.defaultIfNull(
			    (Boolean) headerView.getTag(R.id.expanded), false),
		    headerView);
	}
    }

    void resolveOptionsVisibility(FilterSection filterSection,
	    boolean expanded, View headerView) {
	// without a filter yet, an expanded section keeps its clear button
	boolean selectedExits = expanded;
	if (expanded) {
	    // Criteria is checked through its selected groups, the other two through
	    // getFilterBySection. For example, an expanded Manufacturer section with two selected
	    // items counts 2, which is above 0, so the button shows. A collapsed section hides it
	    // whatever is selected.
	    if (filterSection == FilterSection.Criteria) {
		if (criteriaFilter != null) {
		    selectedExits = F.count(criteriaFilter.getSelectedGroups()) > 0;
		}
	    } else {
		ArticleListFilter filter = getFilterBySection(filterSection);
		if (filter != null) {
		    selectedExits = F.count(filter.getSelectedItems()) > 0;
		}
	    }
	}
	View clearFiltersImageView = Utils.ViewHolder.get(headerView,
		R.id.clearFilters);

	clearFiltersImageView.setVisibility(selectedExits ? View.VISIBLE
		: View.GONE);

    }

    /**
     * Criteria falls to the default and yields null because its filter is a group filter of
     * another type; callers check Criteria separately.
     */
    ArticleListFilter getFilterBySection(FilterSection filterSection) {
	switch (filterSection) {
	case ProductGroup:
	    return productGroupFilter;
	case Manufacturer:
	    return manufacturerFilter;

	default:
	    return null;
	}
    }

    /**
     * Listeners are notified only when deselectAll reports that something was cleared, so tapping
     * clear on an empty selection sends nothing.
     */
    View.OnClickListener clearProductGroupFilters = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

	    if (null != productGroupFilter) {
		if (productGroupFilter.deselectAll())
		    onFiltersChanged(null);
	    }
	}
    };

    View.OnClickListener clearManufacturerFilters = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

	    if (null != manufacturerFilter) {
		if (manufacturerFilter.deselectAll())
		    onFiltersChanged(null);
	    }
	}
    };

    View.OnClickListener clearCriteriaFilters = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

	    if (null != criteriaFilter) {
		if (criteriaFilter.deselectAll())
		    onFiltersChanged(null);
	    }
	}
    };

    /**
     * Returns null while the section's filter is not built, which callers can tell apart from an
     * empty selection.
     */
    public List<SelectedCriterion> getSelectedEispeiser() {
	return manufacturerFilter == null ? null : manufacturerFilter
		.getSelectedItems();
    }

    public List<SelectedCriterion> getSelectedGenArts() {
	return productGroupFilter == null ? null : productGroupFilter
		.getSelectedItems();
    }

    public List<ArticleListCriterionFilterItem> getSelectedCriteria() {
	return criteriaFilter == null ? null : criteriaFilter
		.getSelectedGroups();
    }

    /**
     * Any index outside 0..2, including the accordion's -1 for "no segment", maps to null.
     */
    FilterSection getSection(int idx) {
	FilterSection[] values = FilterSection.values();
	return idx < 0 || idx >= values.length ? null : values[idx];
    }

    @Override
    protected void onDestroy() {
	// Releases the three filters and the search controller that this controller created.
	destroy(productGroupFilter);
	destroy(manufacturerFilter);
	destroy(criteriaFilter);
	destroy(sensoryInSearchViewController);

    }

    @Override
    public void refresh() {

    }

    /**
     * Reads each filter's keyword field directly, giving null when the filter has not been built.
     */
    String getGenArtKeyWord() {
	return productGroupFilter == null ? null
		: productGroupFilter.searchKeyword;
    }

    String getSupplierKeyWord() {
	return manufacturerFilter == null ? null
		: manufacturerFilter.searchKeyword;
    }

    String getCriteriaKeyWord() {
	return criteriaFilter == null ? null : criteriaFilter.searchKeyWord;
    }

}
