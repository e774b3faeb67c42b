/*
 * Builds an accordion of five filter sections for an article list, and gives each section's
 * content its own filter controller. The adapter creates headers and content only when the
 * accordion asks for them. Headers are recorded in headerViews by section, and the toggle policy,
 * the state listener and the visibility logic all read that map. setData attaches the adapter on
 * its first call, then feeds each created filter its items, hides sections that lack data or
 * rights, and moves away from a section that became empty. Each filter's change callback and each
 * effective clear click ends in onFiltersChanged, which forwards to the single external listener.
 */
package de.brilevia.ui.view.articleList;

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
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.LocationFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleListFilters extends Controller
{
	/**
	 * Codes must equal declaration order. getFirstSegmentToExpandIndex uses getCode as a segment
	 * index, while getSection maps an index back through values(), which uses the ordinal.
	 */
	public enum FilterSection implements EnumHelper.CodeEnum
	{
		Alief(0),
		ProductGroup(1),
		Manufacturer(2),
		Criteria(3),
		Location(4);

		int code;

		private FilterSection(int code)
		{
			this.code = code;
		}

		@Override
		public int getCode()
		{
			return this.code;
		}
	};

	/**
	 * Each controller is created in getContentView and replaced whenever that method runs again
	 * for its section. Until then it is null, so every reader checks for null first.
	 */
	ArticleListFilter<AliefFilterItem> aliefFilter;
	ArticleListFilter<GenArtFilterItem> productGroupFilter;
	ArticleListFilter<EinspeiserFilterItem> manufacturerFilter;
	ArticleListFilter<LocationFilterItem> locationFilter;
	ArticleListGroupFilter<ArticleListGroupFilterItem> criteriaFilter;

	RoboAccordionAdapter accordionAdapter;
	RoboAccordionView accordionView;
	/**
	 * Filled by getHeaderView. It stays empty until setData attaches the adapter, so lookups made
	 * before that return null.
	 */
	Map<FilterSection, View> headerViews;

	F.Action<Void> onFiltersChanged;
	/**
	 * The section the accordion last reported as opened. It is null until the first state change.
	 */
	FilterSection currentSection;

	public ArticleListFilters(AppContext appContext, ViewGroup container)
	{
		super(appContext, container);
		init();
	}

	public void setOnFiltersChanged(F.Action<Void> listener)
	{
		this.onFiltersChanged = listener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	void onFiltersChanged(Void args)
	{
		if (this.onFiltersChanged != null)
		{
			this.onFiltersChanged.perform(args);
		}
	}

	/**
	 * The adapter is created here but not attached; setData attaches it later. That is why
	 * headerViews can be created after the adapter without any header being lost.
	 */
	void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.article_search_list_filters, this.container, true);

		this.accordionView = this.container.findViewById(R.id.accordion);
		this.accordionView.setAnimDuration(200);

		// Expansion starts at ProductGroup (index 1). Moving on skips hidden headers: from
		// Manufacturer (2) with Criteria hidden and Location visible, the next segment is 4.
		this.accordionView.setTogglePolicy(new RoboAccordionTogglePolicy()
		{
			@Override
			public int getFirstSegmentToExpandIndex()
			{
				return FilterSection.ProductGroup.getCode();
			}

			@Override
			public int getNextSegmentToExpandIndex(int currentSegmentIndex)
			{
				for (int i = currentSegmentIndex + 1; i < ArticleListFilters.this.accordionAdapter.getSegmentCount(); i++)
				{
					if (isHeaderEnabled(getSection(i)))
					{
						return i;
					}
				}

				// When no visible header follows, expansion wraps to segment 0 without checking
				// its visibility.
				return 0;
			}
		});

		this.accordionView.setListener(new RoboAccordionStateListener()
		{
			@Override
			public void onAccordionStateWillChange(int openedIndex, int collapsedIndex)
			{
				// The soft keyboard is closed before the segment animates, so an open search field
				// does not keep it on screen.
				Utils.hideSoftKeyboard(getContext());
			}

			@Override
			public void onAccordionStateChanged(int openedIndex, int collapsedIndex)
			{
				FilterSection section = getSection(openedIndex);
				// The opened section is saved to the app config only when a segment was actually
				// collapsed. It is tracked in currentSection in every case.
				if (collapsedIndex != -1)
				{
					appContext.getConfig().getAppConfig().setCatalogArticleListFilterSection(section, getContext());
				}
				currentSection = section;
				View header = headerViews.get(section);
				if (header != null)
				{
					// The accordion passes the opened segment first: its header gets the expanded
					// tag set to true and the one being left gets false. resolveOptionsVisibility
					// reads this tag to decide where a clear button may show.
					header.setTag(R.id.expanded, true);
					ImageView imgExpand = Utils.ViewHolder.get(header, R.id.hint);
					imgExpand.setRotation(90f);
				}

				// A collapsedIndex of -1 maps to a null section, and LinkedHashMap.get(null)
				// returns null here, so this block is then skipped.
				section = getSection(collapsedIndex);
				header = headerViews.get(section);
				if (header != null)
				{
					header.setTag(R.id.expanded, false);
					ImageView imgExpand = Utils.ViewHolder.get(header, R.id.hint);
					imgExpand.setRotation(-90f);
				}

				// Expanded tags have just changed, so the clear buttons are recomputed from them.
				resolveOptionsVisibility();
			}

		});

		this.accordionAdapter = new RoboAccordionAdapter()
		{
			@Override
			public int getSegmentCount()
			{
				return FilterSection.values().length;
			}

			@Override
			public View getHeaderView(int position)
			{
				final FilterSection section = getSection(position);
				View result = LayoutInflater.from(ArticleListFilters.this.getContext()).inflate(R.layout.article_list_filter_header, ArticleListFilters.this.accordionView, false);

				String text = null;
				switch (section)
				{
					case Alief:
					{
						text = getString(R.string.textSearchDomain);
						ImageView iv = Utils.ViewHolder.get(result, R.id.clearFilters);
						// The Alief header never has a clear button, and resolveOptionsVisibility
						// never visits it.
						iv.setVisibility(View.GONE);
					}
					break;
					case ProductGroup:
					{
						text = getString(R.string.textProductGroup);
						ImageView iv = Utils.ViewHolder.get(result, R.id.clearFilters);
						iv.setOnClickListener(clearProductGroupFilters);
					}
					break;
					case Manufacturer:
					{
						text = getString(R.string.textManufacturer);
						ImageView iv = Utils.ViewHolder.get(result, R.id.clearFilters);
						iv.setOnClickListener(clearManufacturerFilters);
					}
					break;
					case Criteria:
					{
						text = getString(R.string.textCriteria);
						ImageView iv = Utils.ViewHolder.get(result, R.id.clearFilters);
						iv.setOnClickListener(clearCriteriaFilters);
					}
					break;
					case Location:
					{
						text = getString(R.string.textLocation);
						ImageView iv = Utils.ViewHolder.get(result, R.id.clearFilters);
						iv.setOnClickListener(clearLocationFilters);
					}
					break;
				}

				TextView headerText = result.findViewById(R.id.text);
				headerText.setText(text);

				// Only the header at position 0 starts with the expanded rotation. The state
				// listener sets the rotation from then on.
				if (position == 0)
				{
					ImageView imgExpand = Utils.ViewHolder.get(result, R.id.hint);
					imgExpand.setRotation(90f);
				}
				else
				{

					ImageView imgExpand = Utils.ViewHolder.get(result, R.id.hint);
					imgExpand.setRotation(-90f);
				}

				// A second call for the same section replaces the stored header.
				ArticleListFilters.this.headerViews.put(section, result);

				return result;
			}

			@Override
			public View getContentView(int position)
			{
				FilterSection section = getSection(position);
				View result = LayoutInflater.from(ArticleListFilters.this.getContext()).inflate(R.layout.controller_view, ArticleListFilters.this.accordionView, false);
				switch (section)
				{
					case Alief:
					{
						// Only the Alief section hosts its filter inside an extra search options
						// container, using its content1 child.
						View parent = LayoutInflater.from(ArticleListFilters.this.getContext()).inflate(R.layout.search_options_container, (ViewGroup) result, true);

						// Any earlier controller for the section is destroyed before a new one is
						// built in its place.
						Controller.destroy(ArticleListFilters.this.aliefFilter);
						if (appContext.getRights().showAssortmentFilter())
						{
							ArticleListFilters.this.aliefFilter = new ArticleListFilter<AliefFilterItem>(ArticleListFilters.this.appContext, (ViewGroup) parent.findViewById(R.id.content1), false, new F.Action<Void>()
							{
								@Override
								public void perform(Void args)
								{
									// A missing Alief item counts as unchecked. When unchecked,
									// non-top selections in product group and manufacturer are
									// dropped before listeners are told.
									boolean aliefChecked = F.defaultIfNull(getAliefFilter(), false);
									if (!aliefChecked)
									{
										if (productGroupFilter != null)
										{
											productGroupFilter.deselectNonTop();
										}
										if (manufacturerFilter != null)
										{
											manufacturerFilter.deselectNonTop();
										}
									}
									onFiltersChanged(args);
								}
							});
						}
					}
					break;
					case ProductGroup:
					{
						Controller.destroy(ArticleListFilters.this.productGroupFilter);
						ArticleListFilters.this.productGroupFilter = new ArticleListFilter<GenArtFilterItem>(ArticleListFilters.this.appContext, (ViewGroup) result, true, new F.Action<Void>()
						{
							@Override
							public void perform(Void args)
							{
								onFiltersChanged(args);
							}
						});
					}
					break;
					case Manufacturer:
					{
						Controller.destroy(manufacturerFilter);
						manufacturerFilter = new ArticleListFilter<EinspeiserFilterItem>(ArticleListFilters.this.appContext, (ViewGroup) result, true, new F.Action<Void>()
						{
							@Override
							public void perform(Void args)
							{
								onFiltersChanged(args);
							}
						});
					}
					break;
					case Criteria:
					{
						Controller.destroy(criteriaFilter);
						criteriaFilter = new ArticleListGroupFilter<ArticleListGroupFilterItem>(ArticleListFilters.this.appContext, (ViewGroup) result, new F.Action<Void>()
						{
							@Override
							public void perform(Void args)
							{
								onFiltersChanged(args);
							}
						});
					}
					break;
					case Location:
					{
						Controller.destroy(locationFilter);
						locationFilter = new ArticleListFilter<LocationFilterItem>(ArticleListFilters.this.appContext, (ViewGroup) result, false, new F.Action<Void>()
						{
							@Override
							public void perform(Void args)
							{
								onFiltersChanged(args);
							}
						});
						// Location accepts only one selected entry at a time.
						locationFilter.setSingleChoice(true);
					}
					break;
				}
				return result;
			}
		};

		this.headerViews = new LinkedHashMap<ArticleListFilters.FilterSection, View>(this.accordionAdapter.getSegmentCount());

		initEventListeners();
	}

	/**
	 * Each clear listener notifies only when its filter exists and deselectAll reports true.
	 * Clicking clear with nothing selected therefore fires no change.
	 */
	View.OnClickListener clearProductGroupFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (ArticleListFilters.this.productGroupFilter == null || !ArticleListFilters.this.productGroupFilter.deselectAll())
			{
				return;
			}
			ArticleListFilters.this.onFiltersChanged(null);
		}
	};

	View.OnClickListener clearManufacturerFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (ArticleListFilters.this.manufacturerFilter == null || !ArticleListFilters.this.manufacturerFilter.deselectAll())
			{
				return;
			}
			ArticleListFilters.this.onFiltersChanged(null);
		}
	};

	View.OnClickListener clearLocationFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (ArticleListFilters.this.locationFilter == null || !ArticleListFilters.this.locationFilter.deselectAll())
			{
				return;
			}
			ArticleListFilters.this.onFiltersChanged(null);
		}
	};

	View.OnClickListener clearCriteriaFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (ArticleListFilters.this.criteriaFilter == null || !ArticleListFilters.this.criteriaFilter.deselectAll())
			{
				return;
			}
			ArticleListFilters.this.onFiltersChanged(null);
		}
	};

	/**
	 * A header that is missing, INVISIBLE or GONE counts as disabled.
	 */
	boolean isHeaderEnabled(FilterSection section)
	{
		View header = headerViews.get(section);
		return header != null && header.getVisibility() == View.VISIBLE;
	}

	/**
	 * Alief is left out because its header has no clear button.
	 */
	void resolveOptionsVisibility()
	{
		resolveOptionsVisibility(FilterSection.ProductGroup);
		resolveOptionsVisibility(FilterSection.Manufacturer);
		resolveOptionsVisibility(FilterSection.Criteria);
		resolveOptionsVisibility(FilterSection.Location);
	}

	void resolveOptionsVisibility(FilterSection section)
	{
		View header = headerViews.get(section);
		if (header == null)
		{
			return;
		}

		// A header that was never opened or closed has no tag and is treated as collapsed.
		boolean expanded = F.defaultIfNull((Boolean) header.getTag(R.id.expanded), false);
		resolveOptionsVisibility(section, expanded, header);
	}

	/**
	 * The clear button shows only on an expanded header whose filter has a selection. For example,
	 * an expanded Manufacturer with two selections shows it, and one with none hides it. If the
	 * filter is still null, an expanded header keeps the button visible.
	 */
	void resolveOptionsVisibility(FilterSection section, boolean expanded, View header)
	{
		if (expanded)
		{
			if (section == FilterSection.Criteria)
			{
				if (this.criteriaFilter != null)
				{
					expanded = F.count(this.criteriaFilter.getSelectedItems()) > 0;
				}
			}
			else
			{
				ArticleListFilter filter = getFilterBySection(section);
				if (filter != null)
				{
					expanded = F.count(filter.getSelectedItems()) > 0;
				}

			}
		}

		View clearButton = Utils.ViewHolder.get(header, R.id.clearFilters);
		clearButton.setVisibility(expanded
				? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Criteria uses a different filter class and Alief has no clear button, so both fall to null.
	 */
	ArticleListFilter getFilterBySection(FilterSection section)
	{
		switch (section)
		{
			case ProductGroup:
				return this.productGroupFilter;
			case Manufacturer:
				return this.manufacturerFilter;
			case Location:
				return this.locationFilter;
			default:
				return null;
		}
	}

	public void setData(List<GenArtFilterItem> genArts, List<EinspeiserFilterItem> manufacturer, List<LocationFilterItem> locations, List<ArticleListGroupFilterItem> criteria, Boolean aliefSelected)
	{
		if (this.accordionView.getAccordionAdapter() == null)
		{
			this.accordionView.setAccordionAdapter(accordionAdapter);

			// the adapter is set now, so the last opened section can be restored
			FilterSection section = appContext.getConfig().getAppConfig().getCatalogArtilceListFilterSection();
			// the product group section is expanded first anyway, so it needs no click
			if (section != null && section != FilterSection.ProductGroup)
			{
				// Posted so it runs after this call's visibility changes and after layout. The
				// saved section is then opened by clicking its header, but only if that header is
				// still visible.
				this.accordionView.post(new F.RunnableParam<FilterSection>(section)
				{
					@Override
					protected void run(FilterSection section)
					{
						if (isHeaderEnabled(section))
						{
							View header = headerViews.get(section);
							if (header != null)
							{
								header.performClick();
							}
						}
					}
				});
			}
		}

		if (this.aliefFilter != null)
		{
			// The Alief filter always receives a list of exactly one item. A null aliefSelected
			// gives an unchecked item.
			this.aliefFilter.setData(Arrays.asList(new AliefFilterItem(getContext(), F.defaultIfNull(aliefSelected, false))));
		}

		if (this.productGroupFilter != null)
		{
			this.productGroupFilter.setData(genArts);
		}

		if (this.manufacturerFilter != null)
		{
			this.manufacturerFilter.setData(manufacturer);
		}

		if (this.locationFilter != null)
		{
			this.locationFilter.setData(locations);
		}

		if (this.criteriaFilter != null)
		{
			this.criteriaFilter.setData(criteria);
		}

		boolean showAliefFilter = this.appContext.getRights().showAssortmentFilter();
		setHeaderVisibility(FilterSection.Alief, showAliefFilter);

		// With the Alief section hidden, an accordion still showing segment 0 is moved on by the
		// toggle policy to the next visible segment.
		if (!showAliefFilter)
		{
			if (this.accordionView.getCurrentViewIndex() == 0)
			{
				this.accordionView.expandNext();
			}
		}

		// Criteria and Location headers are hidden when their lists have no items.
		setHeaderVisibility(FilterSection.Criteria, F.count(criteria) > 0);
		setHeaderVisibility(FilterSection.Location, F.count(locations) > 0);

		resolveOptionsVisibility();

		// When the current section can no longer be used, clicking the ProductGroup header
		// switches to it. For example, if Location is open and no locations arrive, product group
		// opens. This relies on the adapter having built the ProductGroup header.
		if (this.currentSection == FilterSection.Alief && this.aliefFilter == null)
		{
			headerViews.get(FilterSection.ProductGroup).performClick();
		}

		if (currentSection == FilterSection.Location)
		{
			if (F.count(locations) == 0)
			{
				headerViews.get(FilterSection.ProductGroup).performClick();
			}
		}
		else if (currentSection == FilterSection.Criteria)
		{
			if (F.count(criteria) == 0)
			{
				headerViews.get(FilterSection.ProductGroup).performClick();
			}
		}

	}

	void setHeaderVisibility(FilterSection section, boolean visible)
	{
		View header = headerViews.get(section);
		if (header != null)
		{
			header.setVisibility(visible
					? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Returns null when there is no Alief filter or it has no item. Otherwise it returns the
	 * checked state of the first item.
	 */
	public Boolean getAliefFilter()
	{
		AliefFilterItem selectedItem = getSelectedAliefFilter();
		if (selectedItem != null)
		{
			return selectedItem.isChecked();
		}
		else
		{
			return null;
		}
	}

	public AliefFilterItem getSelectedAliefFilter()
	{
		if (this.aliefFilter != null)
		{
			// Reads all items, not only selected ones; the single Alief item carries its state in
			// isChecked.
			List<AliefFilterItem> selectedItems = this.aliefFilter.getItems();
			if (!F.isNullOrEmpty(selectedItems))
			{
				return selectedItems.get(0);
			}
		}

		return null;
	}

	/**
	 * The getters below return null when a section's controller was never created, which differs
	 * from an empty selection.
	 */
	public List<GenArtFilterItem> getSelectedGenArts()
	{
		if (this.productGroupFilter != null)
		{
			return this.productGroupFilter.getSelectedItems();
		}
		else
		{
			return null;
		}
	}

	public List<EinspeiserFilterItem> getSelectedEispeiser()
	{
		if (this.manufacturerFilter != null)
		{
			return this.manufacturerFilter.getSelectedItems();
		}
		else
		{
			return null;
		}
	}

	public List<LocationFilterItem> getSelectedLocations()
	{
		if (this.locationFilter != null)
		{
			return this.locationFilter.getSelectedItems();
		}
		else
		{
			return null;
		}
	}

	public List<ArticleListGroupFilterItem> getSelectedCriteria()
	{
		if (this.criteriaFilter != null)
		{
			return this.criteriaFilter.getSelectedItems();
		}
		else
		{
			return null;
		}
	}

	/**
	 * True when at least one filter has a row, or for criteria at least one group, in its adapter.
	 */
	public boolean available()
	{
		return available(this.aliefFilter)
				|| available(this.productGroupFilter)
				|| available(this.manufacturerFilter)
				|| available(this.locationFilter)
				|| available(this.criteriaFilter);
	}

	boolean available(ArticleListGroupFilter filter)
	{
		return filter != null && filter.adapter.getGroupCount() > 0;
	}

	boolean available(ArticleListFilter filter)
	{
		return filter != null && filter.adapter.getCount() > 0;
	}

	@Override
	public void refresh()
	{
	}

	@Override
	protected void onDestroy()
	{
		Controller.destroy(this.aliefFilter);
		Controller.destroy(this.productGroupFilter);
		Controller.destroy(this.manufacturerFilter);
		Controller.destroy(this.locationFilter);
		Controller.destroy(this.criteriaFilter);
	}

	/**
	 * These keyword getters return the current search text of the section's filter, or null when
	 * that filter does not exist.
	 */
	String getGenArtKeyWord()
	{
		if (this.productGroupFilter == null)
		{
			return null;
		}

		return this.productGroupFilter.searchKeyword;
	}

	String getSupplierKeyWord()
	{
		if (this.manufacturerFilter == null)
		{
			return null;
		}

		return this.manufacturerFilter.searchKeyword;
	}

	String getCriteriaKeyWord()
	{
		if (this.criteriaFilter == null)
		{
			return null;
		}

		return this.criteriaFilter.searchKeyWord;
	}

	void initEventListeners()
	{
	}

	/**
	 * Converts a segment index to a section by ordinal. Any index outside the enum, including -1,
	 * gives null.
	 */
	FilterSection getSection(int position)
	{
		FilterSection[] sections = FilterSection.values();

		if (position < 0 || position >= sections.length)
		{
			return null;
		}

		return sections[position];
	}
}
