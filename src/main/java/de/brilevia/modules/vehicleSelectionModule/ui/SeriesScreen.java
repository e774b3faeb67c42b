/*
 * Shows the vehicle series for a given module parameter as a grid, with a year filter and, for
 * passenger-car catalogs only, a chassis filter. The first refresh loads the full series list into
 * the state. Later refreshes and filter changes reuse that cached list. Each display pass filters
 * the list by the current chassis and year, feeds the adapter, and rebuilds each filter's options
 * from the unfiltered list. Tapping a series, or having exactly one left when the hint flag is
 * set, raises a series-selected event. Destroy cancels pending loads and tears down both filter
 * controllers.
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
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.events;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.SeriesAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.Events;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class SeriesScreen extends AndroidAwareController<SeriesScreen.State>
{
	/**
	 * Params carries the selection parameters; Data caches the unfiltered loaded list, and null
	 * there means not loaded yet.
	 */
	public static class State extends Controller.ParcelableListControllerState<ModuleParam, KSeries>
	{
		
	}

	public static class  Fragment extends ControllerFragment<SeriesScreen>
	{


		
		@Override
		protected SeriesScreen createController(AppContext appContext, ViewGroup viewWrapper, Bundle bundle)
		{
			return new SeriesScreen(appContext, viewWrapper, F.defaultIfNull(bundle, getArguments()), this.getAndroidAware());
		}

		@Override
		public void onPagerShow(int pos)
		{
			super.onPagerShow(pos);
			// Refreshes on every page show; only the first one loads, because refresh reuses the
			// cached Data.
			refreshController();
		}
		
	}

	/**
	 * Stays null unless the catalog type is Pkw, so every use checks for null; the year filter
	 * always exists.
	 */
	ChassisFilterController chassisFilterController;
	YearsFilterController yearsFilterController;

	IDataLoader<Void, List<KSeries>> dataLoader;
	GridView gridView;

	SeriesAdapter adapter;

	public SeriesScreen(AppContext appContext, ViewGroup viewWrapper, Bundle bundle, AndroidAware androidAware)
	{
		super(appContext, viewWrapper, bundle, State.class, androidAware);

		init();
	}

	
	void init()
	{
		
		// Must run before any findViewById below, since it supplies the filter and grid views.
		ViewDataLoader.wrapContainer(R.layout.vehicle_selection_chassis_year_filter, container);

		// Only passenger cars offer a chassis filter
		if(state.Params.catalogType != ECatalogType.Pkw)
		{
			// Without the chassis row, the quick-return header shrinks to 48dp.
			Utils.setHeight(container.findViewById(R.id.quickReturn), F.convertDpToPixel(getContext(), 48));
			container.findViewById(R.id.chassis_container).setVisibility(View.GONE);
		}
	
		dataLoader = VehicleSelectionModule.getInstance(appContext).getSeriesDataLoader(state.Params);

		gridView = container.findViewById(R.id.gridView);

		// Starts with no items; showData fills it once data is available.
		adapter = new SeriesAdapter(getContext(), null, KHer.getThumb(state.Params.kHer), state.Params.catalogType);
		gridView.setAdapter(adapter);
		
		if(state.Params.catalogType == ECatalogType.Pkw)
				chassisFilterController = new ChassisFilterController(appContext, (ViewGroup) container.findViewById(R.id.chassis_container), bundle);

		
		// Both filter controllers get this screen's bundle, so selections written out in
		// onSaveInstanceState can come back here.
		yearsFilterController = new YearsFilterController(appContext, (ViewGroup) container.findViewById(R.id.years_container), bundle);
		
		showQuickReturn();
		initEventListener();
		
	}

	void initEventListener()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onItemSelected(adapter.getItem(position), false);
			}

		});

		// Filter changes call showData() with isFromLoader false, so they never raise the
		// search-tracking event.
		if (chassisFilterController != null)
			chassisFilterController.setOnSelectedItemChanged(new F.Action<Integer>()
			{

				@Override
				public void perform(Integer chassisId)
				{
					showData();
				}
			});

		yearsFilterController.setOnSelectedItemChanged(new F.Action<Integer>()
		{

			@Override
			public void perform(Integer year)
			{
				showData();
			}
		});
	}

	/**
	 * Ignores a null position or a position with no item.
	 */
	void onItemSelected(Integer position, boolean autoSelected)
	{
		if (position != null)
		{
			KSeries value = adapter.getItem(position);

			if (value != null)
				onItemSelected(value, autoSelected);
		}
	}

	void onItemSelected(KSeries value, boolean autoSelected)
	{
		Integer chassisId = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
		// The chassis id is null when there is no chassis filter; the adapter supplies the series
		// image.
		Events.getEvents(getContext()).onEvent(this, new events.SeriesSelectedEventArgs(value, chassisId, yearsFilterController.getSelectedYear(),autoSelected, adapter.getImage(value) ));
	}

	IDataLoader<Void, List<KSeries>> getUiDataLoader()
	{
		// An optional hook may wrap the raw loader; by default it is bound to this screen's
		// container.
		if (UIDataLoaderProvider != null)
			return UIDataLoaderProvider.perform(dataLoader);

		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	F.Function<IDataLoader, IDataLoader> UIDataLoaderProvider;

	@Override
	public void refresh()
	{
		if (state.Data == null)
		{
			getUiDataLoader().load(null, new LoaderCallback<List<KSeries>>()
			{

				@Override
				public void perform(F.AsyncResult<List<KSeries>> result)
				{
					// Passes the result's exception to the app context, then stores the data and
					// shows it.
					SeriesScreen.this.appContext.onException(result.Exception, getContext());
					state.Data = result.Data;

					showData(true);
				}
			});
		}
		else
		{
			showData();
		}
	}

	void showData()
	{
		showData(false);
	}
	/**
	 * isFromLoader is true only from the load callback, so callEvents fires once per load, not on
	 * filter changes.
	 */
	void showData(final boolean isFromLoader)
	{

		prepareData(new F.Action<List<KSeries>>()
		{

			@Override
			public void perform(List<KSeries> values)
			{
				adapter.setItems(values, true);

				if (values == null || values.isEmpty())
					Utils.setEmptyView(container, gridView, R.string.textCarNotAvailableInCountry);
				else
				{

					// Each filter's options come from the unfiltered Data narrowed by the other
					// filter's choice. For example, choosing year 2010 leaves only chassis that
					// occur in 2010, and choosing a chassis leaves only its years.
					Integer currentChassisId = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
					Integer currentYear = yearsFilterController.getSelectedYear();

					if (chassisFilterController != null)
						chassisFilterController.setChassis(KSeries.getChassis(state.Data, currentYear, null));

					yearsFilterController.setYears(KSeries.getYears(state.Data, currentChassisId));

					F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);
				}

				
				if (isFromLoader)
				{
					callEvents();
				}

				// With exactly one series left and the hint flag set, it is selected as
				// autoSelected true.
				if(isFirstShownHint && values != null && values.size() == 1)
					onItemSelected(values.get(0), true);
			}
		});
	}

	void prepareData(final F.Action<List<KSeries>> callBack)
	{
		final Integer chassisFilterID = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
		final Integer yearFilterValue = yearsFilterController.getSelectedYear();

		// With no active filter, the full cached list goes straight to the callback.
		if (chassisFilterID == null && yearFilterValue == null)
		{
			callBack.perform(state.Data);
			return;
		}

		F.filterAsync(state.Data, ArrayKey.create(chassisFilterID, yearFilterValue), new F.Function2<KSeries, ArrayKey, Boolean>()
		{

			@Override
			public Boolean perform(KSeries value, ArrayKey filter)
			{

				// The key holds chassis at index 0 and year at index 1, either of which may be
				// null; each series decides whether it matches that pair.
				return value.containsItem((Integer) ArrayKey.get(filter, 0), (Integer) ArrayKey.get(filter, 1));
			}
		}, new F.Action<F.AsyncResult<List<KSeries>>>()
		{

			@Override
			public void perform(F.AsyncResult<List<KSeries>> result)
			{
				callBack.perform(result.Data);
			}
		});

	}

	private void callEvents()
	{
		// The count is taken after setItems, so it is the number of series shown for the current
		// filters.
		appContext.getEvents().carGraphicSearch(state.Params.tmaState,adapter.getCount());
	}
	


	void showQuickReturn()
	{
		
		container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);
		// Posted so it runs after layout. The grid view from the layout must implement
		// QuickReturn.ScrollOffset, or the cast fails.
		container.post(new Runnable()
		{

			@Override
			public void run()
			{
				QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
				gridView.invalidate();
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outBundle)
	{
		super.onSaveInstanceState(outBundle);

		// Writes the filter selections next to the controller state so the constructor's bundle
		// can restore them.
		Controller.toBundle(chassisFilterController, outBundle);
		Controller.toBundle(yearsFilterController, outBundle);
	}
	

	@Override
	public void saveToBundle(Bundle bundle)
	{
		super.saveToBundle(bundle);
		
		// Copies the image descriptor from this screen's own bundle into the outgoing bundle.
		ImageDescriptor.toBundle(ImageDescriptor.fromBundle(this.bundle), bundle);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels pending loads before destroying the filter controllers.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);

		Controller.destroy(chassisFilterController);
		Controller.destroy(yearsFilterController);

	}

	public static Bundle getWrapperBundle(ModuleParam param)
	{
		// Data is left null, so the first refresh of a screen built from this bundle triggers a
		// load.
		State state = new State();
		state.Params  = param;
		return Controller.toBundle(state, SeriesScreen.class);
	}
}
