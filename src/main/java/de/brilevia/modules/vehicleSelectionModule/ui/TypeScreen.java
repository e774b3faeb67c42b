/*
 * Shows a paged grid of vehicle types for the module parameters in its state, narrowed by a year
 * filter and a fuel-type filter. State keeps the parameters, the current PagedRequest and the list
 * built up so far, and saves them to a Bundle. init inflates the layout and builds the adapter,
 * both filters and scroll paging, then wires their listeners. refresh either reuses loaded data or
 * loads the first page, and loadNextPage appends later pages. showData filters the data, updates
 * the adapter, filters and paging, then may report analytics or auto-select a single result.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.PagedList;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.Helper;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.TypeAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.Events;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class TypeScreen extends AndroidAwareController<TypeScreen.State> {

	public static class State extends Controller.ParcelableControllerState<ModuleParam, PagedList<CatalogType>> {

		/**
		 * Holds the page index of the last requested page; it is saved under PAGE_REQUEST_KEY so
		 * the paging position survives recreation.
		 */
		public PagedRequest request;

		static final String PAGE_REQUEST_KEY = "page_index";

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			request = bundle.getParcelable(PAGE_REQUEST_KEY);
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putParcelable(PAGE_REQUEST_KEY, request);
		}
	}

	public static class Fragment extends ControllerFragment<TypeScreen> {
		@Override
		protected TypeScreen createController(AppContext ctx, ViewGroup container, Bundle bundle) {
			// A saved bundle wins; otherwise the fragment arguments are used, such as a bundle
			// built by getWrapperBundle.
			return new TypeScreen(ctx, container, F.defaultIfNull(bundle, getArguments()), getAndroidAware());
		}
	}

	public static Bundle getWrapperBundle(final ModuleParam params) {
		TypeScreen.State state = new TypeScreen.State();
		state.Params = params;
		// The first request starts at page index 0, so loadNextPage asks for index 1 next.
		state.request = new PagedRequest(0, 20);
		return Controller.toBundle(state, TypeScreen.class);
	}

	TypeAdapter adapter;
	GridView gridView;

	IDataLoader<PagedRequest, PagedList<CatalogType>> dataLoader;

	YearsFilterController yearsFilterController;
	FuelTypeFilter fuelTypeFilterController;

	/**
	 * Optional hook: when set, getUiDataLoader wraps dataLoader through it instead of using a
	 * ViewDataLoader bound to the container.
	 */
	F.Function<IDataLoader, IDataLoader> UIDataLoaderProvider;
	ScrollListPaging paging;

	public TypeScreen(final AppContext ctx, final ViewGroup container, Bundle bundle, AndroidAware androidAware) {
		super(ctx, container, bundle, State.class, androidAware);
		init();
	}

	void init() {
		// Wraps the layout into the container first, so the findViewById calls below can find the
		// grid and the filter views.
		ViewDataLoader.wrapContainer(R.layout.vehicle_selection_type, container);

		dataLoader = VehicleSelectionModule.getInstance(appContext).getTypeDataLoader(state.Params);

		gridView = container.findViewById(R.id.gridView);

		// The adapter starts with no items; showData fills it once data is loaded.
		adapter = new TypeAdapter(getContext(), null, state.Params.catalogType, KMod.getThumb(state.Params.kMod),
				KMod.getKherThumb(state.Params.kMod), KHer.getThumb(state.Params.kHer));
		gridView.setAdapter(adapter);

		// Both filters restore their selection from the same bundle that onSaveInstanceState
		// writes them into.
		yearsFilterController = new YearsFilterController(appContext, (ViewGroup) container.findViewById(R.id.quickReturn),
				bundle);
		fuelTypeFilterController = new FuelTypeFilter(appContext, (ViewGroup) container.findViewById(R.id.quickReturnBottom),
				bundle);

		paging = new ScrollListPaging(appContext, gridView);

		showQuickReturn();
		initEventListeners();
	}

	void initEventListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The false flag marks this as a user choice, unlike the automatic pick of a
				// single result in showData.
				onItemSelected(adapter.getItem(position), position, false);
			}
		});

		adapter.setMenuClick(new F.Function3<View, CatalogType, ImageDescriptor, Boolean>() {
			@Override
			public Boolean perform(View view, CatalogType vehicle, ImageDescriptor image) {
				String detail = vehicle.getName();

				// Search results keep their plain name; otherwise a CatalogActivity builds a
				// longer detail text.
				if (vehicle.fromSearch() == false && getContext() instanceof de.brilevia.ui.CatalogActivity) {
					detail = ((CatalogActivity) getContext()).createTypeDetailText(vehicle, " ");
				}

				// Works on a copy, so setting Vehicle and catalogType for the popup leaves this
				// screen's params unchanged.
				ModuleParam moduleParams = state.Params.copy();
				moduleParams.Vehicle = vehicle;
				moduleParams.catalogType = Helper.INSTANCE.getCatalogType(moduleParams);
				TypeMenuViewer.Popup.show(appContext, getContext(), moduleParams, yearsFilterController.getSelectedYear(), image,
						detail, view);
				return true;
			}
		});

		yearsFilterController.setOnSelectedItemChanged(new F.Action<Integer>() {
			@Override
			public void perform(Integer year) {
				// A filter change re-filters the data already loaded; nothing is fetched again.
				showData();
			}
		});

		fuelTypeFilterController.setOnSelectedItemChanged(new F.Action<String>() {
			@Override
			public void perform(String fuelType) {
				showData();
			}
		});

		paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
			@Override
			public Boolean perform(Void arg) {
				return loadNextPage();
			}
		});

		adapter.setOnRetryRequested(new F.Action<Void>() {
			@Override
			public void perform(Void arg) {
				loadNextPage();
			}
		});
	}

	boolean loadNextPage() {
		// Returns false when nothing is loaded yet or no pages remain; for example, with PageCount
		// 3 and PageIndex 2, 2 + 1 >= 3 stops paging.
		if (state.Data == null || state.request.PageIndex + 1 >= state.Data.PageCount) {
			return false;
		}

		// The index is raised before loading so the request asks for the next page; on failure it
		// is lowered again, so a retry asks for the same page.
		state.request.PageIndex++;

		dataLoader.load(state.request, new LoaderCallback<PagedList<CatalogType>>() {
			@Override
			public void perform(F.AsyncResult<PagedList<CatalogType>> result) {
				if (result.isSuccessful()) {
					addData(result.Data);
					showData();
					adapter.setLoading(false);
				} else {
					// Shows the error in the adapter, whose retry action calls loadNextPage again.
					adapter.setError(result.Exception);
					state.request.PageIndex--;
				}
			}
		}, new F.Function<PagedRequest, Boolean>() {
			@Override
			public Boolean perform(PagedRequest data) {
				// Runs before the load starts and turns on the adapter's loading indicator.
				adapter.setLoading(true);
				return true;
			}
		});
		return true;
	}

	/**
	 * Ignores a null position or a position with no item in the adapter.
	 */
	void onItemSelected(Integer position, boolean isFirstSelection) {
		if (position != null) {
			CatalogType item = adapter.getItem(position);

			if (item != null) {
				onItemSelected(item, position, isFirstSelection);
			}
		}
	}

	void onItemSelected(final CatalogType selectedType, int position, boolean isFirstSelection) {
		ImageDescriptor image = adapter.getImage(selectedType, position);

		Integer year = yearsFilterController.getSelectedYear();
		// History gets the tmaState with this type and year added.
		appContext.getModule(VehicleSelectionModule.class).saveHistory(getContext(), state.Params, selectedType, year,
				isFirstSelection, image, state.Params.tmaState.addType(selectedType, year));
		Events.getEvents(getContext()).onEvent(this,
				new de.brilevia.modules.vehicleSelectionModule.events.TypeSelectedEventArgs(selectedType, year, isFirstSelection, image));
	}

	IDataLoader<PagedRequest, PagedList<CatalogType>> getUiDataLoader() {
		if (UIDataLoaderProvider != null) {
			return UIDataLoaderProvider.perform(dataLoader);
		}
		return new ViewDataLoader<PagedRequest, PagedList<CatalogType>>(appContext, container, dataLoader);
	}

	@Override
	public void refresh() {
		// Data that is already loaded or restored is shown without reloading, so analytics events
		// fire only after a real first load.
		if (state.Data != null) {
			showData();
		}
		else {
			getUiDataLoader().load(state.request, new LoaderCallback<PagedList<CatalogType>>() {
				@Override
				public void perform(F.AsyncResult<PagedList<CatalogType>> result) {
					addData(result.Data);
					// The true flag makes showData call callEvents for this first load.
					showData(true);
				}
			});
		}
	}

	void addData(PagedList<CatalogType> data) {
		if (state.Data != null) {
			// Merges the new page into the list built so far; PageCount is updated only when
			// F.addAll returns true.
			if (F.addAll(data.Data, state.Data.Data)) {
				state.Data.PageCount = data.PageCount;
			}
		}
		else {
			state.Data = data;
		}
	}

	void showData() {
		showData(false);
	}

	void showData(final boolean isFromLoader) {
		prepareData(state.Data != null ? state.Data.Data : null, new F.Action<List<CatalogType>>() {
			@Override
			public void perform(List<CatalogType> items) {
				adapter.setItems(items, true);

				if (items == null || items.isEmpty()) {
					// An empty result, whether unfiltered or after filtering, shows the
					// not-available-in-country message.
					Utils.setEmptyView(container, gridView, R.string.textCarNotAvailableInCountry);
				}
				else {
					// Each filter's options come from the full list, narrowed by the other
					// filter's choice: the years offered depend on the chosen fuel type, and the
					// fuel types offered depend on the chosen year.
					Integer year = yearsFilterController.getSelectedYear();
					String engine = fuelTypeFilterController.getSelectedItem();

					yearsFilterController.setYears(CatalogType.getYears(state.Data.Data, engine));
					fuelTypeFilterController.setData(CatalogType.getFuelTypes(state.Data.Data, year));
				}

				// Paging is unlocked while pages remain; check then lets ScrollListPaging decide
				// whether to request the next page.
				if (state.Data != null && state.request.PageIndex < state.Data.PageCount) {
					paging.unLock();
				}
				paging.check();

				if (isFromLoader) {
					callEvents();
				}

				// When the first shown result holds exactly one type, that type is selected at
				// once, with isFirstSelection set to true.
				if (isFirstShownHint) {
					if (items != null && items.size() == 1) {
						onItemSelected(items.get(0), 0, true);
					}
				}
			}
		});
	}

	void prepareData(List<CatalogType> data, final F.Action<List<CatalogType>> callback) {
		final Integer year = yearsFilterController.getSelectedYear();
		final String engine = fuelTypeFilterController.getSelectedItem();

		// Filtering runs asynchronously only when a year or fuel type is chosen; otherwise the
		// callback gets the unfiltered list at once.
		if (year != null || engine != null) {
			// The key holds the year at index 0 and the fuel type at index 1, which the predicate
			// reads back.
			F.filterAsync(data, ArrayKey.create(year, engine), new F.Function2<CatalogType, ArrayKey, Boolean>() {
				@Override
				public Boolean perform(CatalogType eachItem, ArrayKey key) {
					Integer year = (Integer) key.get(0);
					String engine = (String) key.get(1);

					// A null year or an empty fuel type lets every item through that test; fuel
					// types are compared ignoring case, so "diesel" matches "Diesel".
					return (year == null || eachItem.containsYear(year))
							&& (F.isNullOrEmpty(engine) == true || eachItem.getFuelType().equalsIgnoreCase(engine));

				}
			}, new F.Action<F.AsyncResult<List<CatalogType>>>() {
				@Override
				public void perform(F.AsyncResult<List<CatalogType>> asyncResult) {
					callback.perform(asyncResult.Data);
				}
			});
		}
		else {
			callback.perform(data);
		}
	}

	private void callEvents() {
		// Keyword search with no article context reports the total MaxCount; otherwise Pkw and
		// Motorcycle count as a graphic search, and every other type as a classic search, both
		// reporting the adapter's item count.
		if (state.Params.searchParams != null && state.Params.articleParams == null && state.Data != null) {
			appContext.getEvents().vehicleCarKeywordSearchCall(state.Params.tmaState, state.Data.MaxCount,
					state.Params.searchParams.query);
		}
		else if (state.Params.catalogType == ECatalogType.Pkw || state.Params.catalogType == ECatalogType.Motorcycle) {
			appContext.getEvents().carGraphicSearch(state.Params.tmaState, adapter.getCount());
		}
		else {
			appContext.getEvents().vehicleClassicSearch(state.Params.tmaState, adapter.getCount());
		}
	}

	void showQuickReturn() {
		// The top filter bar is shown unless both searchParams and articleParams are set; the
		// bottom bar is always shown.
		if (state.Params.searchParams == null || state.Params.articleParams == null) {
			container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);
		}
		container.findViewById(R.id.quickReturnBottom).setVisibility(View.VISIBLE);

		// Posted so the quick-return bars are attached after layout, using the grid as their
		// scroll source.
		container.post(new Runnable() {

			@Override
			public void run() {
				QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
				QuickReturn.setOnBottom(container.findViewById(R.id.quickReturnBottom), (QuickReturn.ScrollOffset) gridView);
				gridView.invalidate();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes both filters' selections into outState, where init reads them back when the
		// screen is recreated.
		Controller.toBundle(yearsFilterController, outState);
		Controller.toBundle(fuelTypeFilterController, outState);
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);

		// Copies the image descriptor from the incoming bundle into outState so it is carried
		// forward.
		ImageDescriptor source = ImageDescriptor.fromBundle(bundle);

		ImageDescriptor.toBundle(source, outState);
	}

	@Override
	protected void onDestroy() {
		// Cancels pending view-bound and plain loads before destroying the filters and paging, so
		// no callback updates a torn-down screen.
		adapter.destroy(gridView);
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);

		Controller.destroy(yearsFilterController);
		Controller.destroy(fuelTypeFilterController);
		Controller.destroy(paging);
	}
}
