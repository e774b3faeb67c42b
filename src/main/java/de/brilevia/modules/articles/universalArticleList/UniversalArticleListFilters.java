/*
 * Builds a three-section filter panel for product groups, manufacturers and criteria as an
 * accordion. Each section's filter controller is created when the accordion asks for that
 * segment's content view. Every selection change or clear-button press in any section is forwarded
 * to the single onFiltersChanged callback. The getters expose the current selections and search
 * keywords and return null while a section's filter does not exist yet. setData attaches the
 * adapter on its first call, restores the last expanded section from the app config and pushes
 * each list into its filter. headerViews maps each section to its header and is the shared source
 * for arrow rotation, header visibility and the clear buttons.
 */
package de.brilevia.modules.articles.universalArticleList;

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
import de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters;
import de.brilevia.ui.view.articleList.ArticleListFilter;
import de.brilevia.ui.view.articleList.ArticleListGroupFilter;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UniversalArticleListFilters extends AndroidAwareController
{
	/**
	 * getSection maps a segment index by position in values(), which here matches each code.
	 */
	public enum FilterSection implements EnumHelper.CodeEnum
	{
		ProductGroup(0),
		Manufacturer(1),
		Criteria(2);

		int code;


		FilterSection(int code)
		{
			this.code = code;
		}

		@Override
		public int getCode()
		{
			return code;
		}
	}

	ArticleListFilter<SelectedCriterion> productGroupFilter;
	ArticleListFilter<SelectedCriterion> manufacturerFilter;
	ArticleListGroupFilter<ArticleListCriterionFilterItem> criteriaFilter;

	/**
	 * Set by the owner; every change below is passed through F.Actions.perform.
	 */
	public F.Action<Void> onFiltersChanged;

	RoboAccordionView accordionView;
	RoboAccordionAdapter accordionAdapter;
	/**
	 * Filled only in getHeaderView, so lookups return null until the accordion has built the
	 * headers, and callers check for that.
	 */
	Map<FilterSection, View> headerViews;

	public UniversalArticleListFilters(AppContext appContext, ViewGroup container, AndroidAware androidAware)
	{
		super(appContext, container, androidAware);
		init();
	}


	@Override
	public void refresh()
	{

	}


	void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.article_search_list_filters, container, true);

		accordionView = container.findViewById(R.id.accordion);
		accordionView.setAnimDuration(300);
		accordionView.setTogglePolicy(new RoboAccordionTogglePolicy()
		{
			@Override
			public int getFirstSegmentToExpandIndex()
			{
				return UniversalSearchFilters.FilterSection.ProductGroup.getCode();
			}

			@Override
			public int getNextSegmentToExpandIndex(final int currentlyExpandedIndex)
			{
				// The next segment wraps around: with a count of 3, index 2 goes to 0 and any
				// other index goes to index + 1.
				return (currentlyExpandedIndex == accordionAdapter.getSegmentCount() - 1) ?
								0 :
								currentlyExpandedIndex + 1;
			}
		});
		accordionView.setListener(new RoboAccordionStateListener()
		{

			@Override
			public void onAccordionStateChanged(int activatedSegmentId, int deactivatedSegmentId)
			{
				FilterSection section = getSection(activatedSegmentId);

				// When the deactivated id is -1 the section is not saved, and getSection maps -1
				// to null, so the second header lookup below finds nothing.
				if (deactivatedSegmentId != -1)
					appContext.getConfig().getAppConfig().setUniversalArticleListFilterSection(section, getContext());


				View header = headerViews.get(section);
				if (header != null)
				{
					// The expanded tag is what resolveOptionsVisibility reads later. Expanded
					// arrows are rotated 90 and collapsed ones -90.
					header.setTag(R.id.expanded, true);
					((ImageView) Utils.ViewHolder.get(header, R.id.hint)).setRotation(90);

				}

				header = headerViews.get(getSection(deactivatedSegmentId));
				if (header != null)
				{
					header.setTag(R.id.expanded, false);
					((ImageView) Utils.ViewHolder.get(header, R.id.hint)).setRotation(-90);

				}

				// The clear buttons are re-evaluated because they depend on which section is
				// expanded.
				resolveOptionsVisibility();
			}

			@Override
			public void onAccordionStateWillChange(int activatedSegmentId, int deactivatedSegmentId)
			{
				// The soft keyboard is hidden before the accordion switches sections.
				Utils.hideSoftKeyboard(getContext());
			}

		});
		accordionAdapter = new RoboAccordionAdapter()
		{
			public View getHeaderView(int index)
			{
				View rv = LayoutInflater.from(getContext()).inflate(R.layout.article_list_filter_header, accordionView, false);

				FilterSection section = getSection(index);
				String sectionTitle = null;
				// Each header gets its section title and the clear listener for that section.
				switch (section)
				{
					case Criteria:
						sectionTitle = getString(R.string.textCriteria);
						((ImageView) Utils.ViewHolder.get(rv, R.id.clearFilters)).setOnClickListener(clearCriteriaFilters);

						break;
					case Manufacturer:
						sectionTitle = getString(R.string.textManufacturer);
						((ImageView) Utils.ViewHolder.get(rv, R.id.clearFilters)).setOnClickListener(clearManufacturerFilters);

						break;
					case ProductGroup:
						sectionTitle = getString(R.string.textProductGroup);
						((ImageView) Utils.ViewHolder.get(rv, R.id.clearFilters)).setOnClickListener(clearProductGroupFilters);


						break;
				}
				if (sectionTitle != null)
					((TextView) rv.findViewById(R.id.text)).setText(sectionTitle);

				// Only index 0 starts with the expanded arrow; the others start collapsed.
				if (index == 0)
					((ImageView) Utils.ViewHolder.get(rv, R.id.hint)).setRotation(90);
				else
					((ImageView) Utils.ViewHolder.get(rv, R.id.hint)).setRotation(-90);

				// Registering the header lets later lookups by section find it.
				headerViews.put(section, rv);

				return rv;
			}

			public View getContentView(int index)
			{
				View rv = LayoutInflater.from(getContext()).inflate(R.layout.controller_view, accordionView, false);

				switch (index)
				{
					case 0:
						// Any earlier filter for this slot is destroyed before it is replaced, so
						// a repeated content request leaves one live controller.
						Controller.destroy(productGroupFilter);

						productGroupFilter = new ArticleListFilter<>(appContext, (ViewGroup) rv, true, new F.Action<Void>()

						{
							@Override
							public void perform(Void aVoid)
							{
								F.Actions.perform(onFiltersChanged, aVoid);
							}
						});

						productGroupFilter.setAllSelectedByDefault(true);
						break;
					case 1:
						Controller.destroy(manufacturerFilter);

						manufacturerFilter = new ArticleListFilter<>(appContext, (ViewGroup) rv, true, new F.Action<Void>()

						{
							@Override
							public void perform(Void aVoid)
							{
								F.Actions.perform(onFiltersChanged, aVoid);
							}
						});
						break;
					case 2:
						Controller.destroy(criteriaFilter);

						criteriaFilter = new ArticleListGroupFilter<>(appContext, (ViewGroup) rv, new F.Action<Void>()

						{
							@Override
							public void perform(Void aVoid)
							{
								F.Actions.perform(onFiltersChanged, aVoid);
							}
						});
						break;
				}


				return rv;
			}

			public int getSegmentCount()
			{
				return UniversalSearchFilters.FilterSection.values().length;
			}
		};

		// The map is sized to the segment count.
		headerViews = new LinkedHashMap<>(accordionAdapter.getSegmentCount());
		// headerViews is still empty here, so this call changes nothing until headers exist.
		resolveOptionsVisibility();

	}

	public void setDataEmpty()
	{
		setData(null, null, null);
	}

	public void setData(List<SelectedCriterion> productGroups, List<SelectedCriterion> manufacturer, List<ArticleListCriterionFilterItem> criteria)
	{
		// The adapter is attached on the first setData rather than in init, so segments are only
		// built once data arrives.
		if (accordionView.getAccordionAdapter() == null)
		{
			accordionView.setAccordionAdapter(accordionAdapter);

			FilterSection currentFilterSection = appContext.getConfig().getAppConfig().getUniversalArticleListFilterSection();

			// ProductGroup is the first expanded segment already, so only a different saved
			// section needs a click. Posting defers the click until after the current call
			// returns.
			if (currentFilterSection != null && currentFilterSection != FilterSection.ProductGroup)
			{
				accordionView.post(new F.RunnableParam<FilterSection>(currentFilterSection)
				{
					@Override
					protected void run(FilterSection filterSection)
					{
						View header = headerViews.get(filterSection);
						if (header != null)
							header.performClick();
					}
				});
			}
		}

		// Filters that do not exist yet are skipped, and their list is not kept for later.
		if (productGroupFilter != null)
			productGroupFilter.setData(productGroups);

		if (manufacturerFilter != null)
			manufacturerFilter.setData(manufacturer);

		if (criteriaFilter != null)
			criteriaFilter.setData(criteria);

		// The criteria header is shown only when the criteria list has entries.
		setHeaderVisibility(FilterSection.Criteria, F.count(criteria) > 0);

		resolveOptionsVisibility();
	}


	/**
	 * Returns null until the manufacturer filter has been created.
	 */
	public List<SelectedCriterion> getSelectedEispeiser()
	{
		List<SelectedCriterion> eispeiser = null;

		if (manufacturerFilter != null)
			eispeiser = manufacturerFilter.getSelectedItems();

		return eispeiser;
	}


	public List<SelectedCriterion> getSelectedGenArts()
	{
		List<SelectedCriterion> rv = null;
		if (productGroupFilter != null)

			rv = productGroupFilter.getSelectedItems();

		return rv;
	}


	public List<ArticleListCriterionFilterItem> getSelectedCriteria()
	{
		List<ArticleListCriterionFilterItem> rv = null;

		if (criteriaFilter != null)
			rv = criteriaFilter.getSelectedGroups();

		return rv;
	}


	/**
	 * Each keyword getter returns null while its filter does not exist.
	 */
	String getGenArtKeyWord()
	{
		String rv = null;

		if (productGroupFilter == null)
			return rv;

		rv = productGroupFilter.searchKeyword;

		return rv;
	}

	String getSupplierKeyWord()
	{
		String rv = null;

		if (manufacturerFilter == null)
			return rv;

		rv = manufacturerFilter.searchKeyword;

		return rv;
	}

	String getCriteriaKeyWord()
	{
		String rv = null;

		if (criteriaFilter == null)
			return rv;

		rv = criteriaFilter.searchKeyWord;

		return rv;
	}


	@Override
	protected void onDestroy()
	{
		Controller.destroy(productGroupFilter);
		Controller.destroy(manufacturerFilter);
		Controller.destroy(criteriaFilter);
	}


	/**
	 * Any index outside the enum range, including -1, yields null.
	 */
	FilterSection getSection(int index)
	{
		FilterSection section = null;
		FilterSection[] arr = FilterSection.values();


		if (index >= 0 && index < arr.length)
			section = arr[index];

		return section;

	}

	/**
	 * The header may be null before the accordion builds it.
	 */
	void setHeaderVisibility(FilterSection filterSection, boolean visibility)
	{
		F.setViewVisibility(headerViews.get(filterSection), visibility);
	}


	/**
	 * The callback fires only when deselectAll reports that something was actually deselected.
	 */
	View.OnClickListener clearProductGroupFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (productGroupFilter != null)
			{
				if (productGroupFilter.deselectAll())
					F.Actions.perform(onFiltersChanged, null);
			}
		}
	};

	View.OnClickListener clearManufacturerFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (manufacturerFilter != null)
			{
				if (manufacturerFilter.deselectAll())
					F.Actions.perform(onFiltersChanged, null);
			}
		}
	};

	View.OnClickListener clearCriteriaFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (criteriaFilter != null)
			{
				if (criteriaFilter.deselectAll())
					F.Actions.perform(onFiltersChanged, null);
			}
		}
	};

	void resolveOptionsVisibility()
	{
		resolveOptionsVisibility(FilterSection.ProductGroup);
		resolveOptionsVisibility(FilterSection.Manufacturer);
		resolveOptionsVisibility(FilterSection.Criteria);
	}

	void resolveOptionsVisibility(FilterSection filterSection)
	{

		View header = headerViews.get(filterSection);

		if (header != null)

			resolveOptionsVisibility(
							filterSection,
							F.defaultIfNull((Boolean) header.getTag(R.id.expanded), false),
							header);
	}

	/**
	 * The clear button shows only for an expanded section that has selections; if the filter does
	 * not exist, the expanded state alone decides. Example: an expanded criteria section with 2
	 * selected groups shows the button, but the same section collapsed hides it.
	 */
	void resolveOptionsVisibility(FilterSection filterSection, boolean expanded, View header)
	{
		boolean visible = expanded;


		if (visible)
		{
			// without a filter the clear button keeps the expanded state
			if (filterSection == FilterSection.Criteria)
			{
				if (criteriaFilter != null)
					visible = F.count(criteriaFilter.getSelectedGroups()) > 0;
			}
			else
			{
				ArticleListFilter filter = getFilterBySection(filterSection);
				if (filter != null)
					visible = F.count(filter.getSelectedItems()) > 0;
			}
		}

		Utils.ViewHolder.get(header, R.id.clearFilters).setVisibility(visible ?
						View.VISIBLE :
						View.GONE);
	}

	/**
	 * Criteria uses a different filter type and is handled separately by the caller, so it falls
	 * to the default and returns null.
	 */
	ArticleListFilter getFilterBySection(FilterSection filterSection)
	{
		switch (filterSection)
		{
			case ProductGroup:
				return productGroupFilter;
			case Manufacturer:
				return manufacturerFilter;
			default:
				return null;
		}
	}
}
