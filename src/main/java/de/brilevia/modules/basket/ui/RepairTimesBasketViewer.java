/*
 * Shows the repair-times basket as a flat grid of rows and calculates each vehicle's time and
 * price through asynchronous loaders. Results are cached in state.Data under two kinds of key:
 * (source, tecDocId) holds a vehicle total and (source, tecDocId, repairTimeId) holds one repair
 * time. refresh() runs showData(), which starts loaders for vehicles with missing entries and
 * rebuilds the adapter rows; refresh() then publishes the summed total as an app event.
 * loaderCallback stores each result and calls refresh() again. Deletes, configuration changes on
 * resume and onDestroy all drop cached entries or loaders, or save the basket.
 */
package de.brilevia.modules.basket.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.AsyncData;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderExpandableListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.BasketRepairTime;
import de.brilevia.modules.basket.RepairTimesTotalsChangedEventArgs;
import de.brilevia.modules.basket.repairTimes.CalculationResult;
import de.brilevia.modules.basket.repairTimes.RepairTimeInclude;
import de.brilevia.modules.basket.repairTimes.RepairTimeKey;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.basket.repairTimes.TimePrice;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ParcelableMap;
import de.brilevia.util.Utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RepairTimesBasketViewer extends AndroidAwareController<RepairTimesBasketViewer.State> {

	/**
	 * Created in init() before initEventListeners(), which assigns the adapter's delete callbacks.
	 */
	private Adapter adapter;

	/**
	 * Loaders in flight, keyed by (source, tecDocId). An entry makes startLoading skip that
	 * vehicle and makes getItems show it as loading; loaderCallback removes the entry when the
	 * result arrives.
	 */
	private Map<ArrayKey, IDataLoader<List<BasketRepairTime>, CalculationResult>> dataLoaders = new LinkedHashMap<>();

	/**
	 * Private, so instances come from Fragment.createController; init() runs after the base
	 * constructor has set up container and appContext.
	 */
	private RepairTimesBasketViewer(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
		super(appContext, container, bundle, State.class, androidAware);
		init();

	}

	private static RepairTimeSource getSourceFromRepairTime(BasketRepairTime basketRepairTime) {
		return basketRepairTime.Key.getSource();
	}

	private static Integer getTecDocIdFromRepairTime(BasketRepairTime basketRepairTime) {
		return basketRepairTime.Key.getTecDocId();
	}

	/**
	 * The layout must be inflated into container before the ViewHolder lookups, and the adapter
	 * must exist before initEventListeners() writes its callbacks.
	 */
	private void init() {

		LayoutInflater.from(getContext()).inflate(R.layout.basket_repair_time, container, true);

		ViewHolder.<TextView>get(container, R.id.empty).setText(R.string.textShoppingBasketEmpty);

		GridView gv = ViewHolder.get(container, R.id.gridView);
		adapter = new Adapter(getContext());
		gv.setAdapter(adapter);

		initEventListeners();
	}

	private void initEventListeners() {

		getAndroidAware().getLifecycle().addObserver(new LifecycleObserver() {
			// Captured when the observer is created, so the first resume after construction finds
			// no change unless the configuration moved in between.
			ArrayKey previousConfig = getConfigKey(appContext);

			private ArrayKey getConfigKey(AppContext appContext) {
				// Combines the price per hour, the show-calculated flag and a formatted currency
				// sample; a change in any of them makes the cached TimePrice values stale.
				return ArrayKey.create(appContext.getConfig().getAppConfig().getRepairTimesPrice(), appContext.getConfig().getAppConfig().getShowCalculatedRepairTimesInBasket(),
						appContext.getCurrencyFormatter().getSample(appContext.getConfig().getDefaultCurrencyCode()));
			}

			@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
			public void onResume() {

				ArrayKey newConfig = getConfigKey(appContext);
				// Clearing dataLoaders matters as much as clearing Data, because startLoading
				// skips every vehicle that still has a loader entry and would never recalculate
				// it.
				if (!newConfig.equals(previousConfig)) {
					previousConfig = newConfig;

					state.Data.clear();
					DataLoader.cancel(dataLoaders.values());
					dataLoaders.clear();
					refresh();

				}

			}
		});

		// The vehicle leaves the persistent basket first, so the following refresh finds no items
		// for it and starts no new calculation.
		adapter.onVehicleDelete = basketItem -> {
			BasketModule.get(appContext).getRepairTimesBasket().removeVehicle(basketItem.key.getSource(), basketItem.key.getTecDocId());
			removeVehicle(state.Data, basketItem.key.getSource(), basketItem.key.getTecDocId());
			refresh();
		};

		// The whole vehicle is invalidated, not just this row, because its cached total was
		// computed from all its items; refresh then recalculates the remaining items of that
		// vehicle.
		adapter.onRepairTimeItemDelete = basketItem -> {
			BasketModule.get(appContext).getRepairTimesBasket().remove(basketItem.repairTimeItem);

			invalidateCalculation(basketItem.key.getSource(), basketItem.key.getTecDocId());
		};

		// Cached prices are kept here, so this refresh only redraws and starts no new calculation
		// for the vehicle.
		adapter.onRepairTimeIncludeDelete = (item, include) -> {
			BasketModule.get(appContext).getRepairTimesBasket().removeIncluded(item.repairTimeItem, include);

			refresh();
		};

	}

	/**
	 * Drops every cached entry of one vehicle, together with its loader.
	 */
	private void removeVehicle(Map<ArrayKey, TimePrice> data, RepairTimeSource source, Integer tecDocId) {

		F.remove(data, null, (key, value, arguments) -> {
			// Matching only the first two key parts covers both the two-part vehicle total and the
			// three-part repair-time entries of that vehicle.
			return key.get(0) == source && key.get(1).equals(tecDocId);
		});

		ArrayKey vehicleKey = ArrayKey.create(source, tecDocId);
		DataLoader.cancel(dataLoaders.get(vehicleKey));
		dataLoaders.remove(vehicleKey);
	}

	/**
	 * Forces a fresh calculation: once the vehicle's entries are gone, startLoading in the
	 * following refresh sees them missing and loads again.
	 */
	private void invalidateCalculation(RepairTimeSource source, Integer tecDocId) {

		removeVehicle(state.Data, source, tecDocId);

		refresh();
	}

	@Override
	public void refresh() {
		// showData must run first: getTotalPrice reads the groups that showData has just set on
		// the adapter.
		showData();

		appContext.getAppEvents().onEvent(this, new RepairTimesTotalsChangedEventArgs(adapter.getTotalPrice(appContext.getConfig().getDefaultCurrencyCode())));

	}

	/**
	 * Receives one vehicle's calculation. The input is the group passed to load(), so every item
	 * in it shares the source and tecDocId read from the first one.
	 */
	private LoaderCallback<CalculationResult> loaderCallback = res -> {
		List<BasketRepairTime> input = (List<BasketRepairTime>) res.Input;

		BasketRepairTime item = (F.get(input, 0));
		if (item != null) {
			RepairTimeSource source = getSourceFromRepairTime(item);
			Integer tecDocId = getTecDocIdFromRepairTime(item);

			// Removed before the rows are rebuilt, so getItems no longer marks this vehicle as
			// loading.
			dataLoaders.remove(ArrayKey.create(source, tecDocId));

			if (res.Data != null) {
				// The vehicle total goes under the two-part key; the loop below stores each single
				// time under a three-part key.
				state.Data.put(ArrayKey.create(source, tecDocId), res.Data.TotalTimePrice);

				if (res.Data.TimePrices != null) {
					for (String id : res.Data.TimePrices.keySet()) {
						// A null price in the result is logged and stored as an error entry.
						try {
							// requireNonNull turns a null price into the caught exception, so that
							// id is skipped here and the loop below gives it an error entry.
							state.Data.put(ArrayKey.create(source, tecDocId, id), Objects.requireNonNull(res.Data.TimePrices.get(id)));
						} catch (NullPointerException e) {
							Log.e("RepairTimeBasketViewer:", e.toString());
						}
					}
				}

				// An input item the result gives no price for gets an error entry, as on failure
				// below, so startLoading does not start the same calculation again.
				for (BasketRepairTime basketRepairTime : input) {
					ArrayKey itemKey = ArrayKey.create(source, tecDocId, basketRepairTime.Id);
					if (state.Data.get(itemKey) == null)
						state.Data.put(itemKey, new TimePrice(new IllegalStateException("No price for " + basketRepairTime.Id)));
				}
			}

			// Runs after the data branch, so when both Data and Exception are set the error
			// entries overwrite the total and every item.
			if (res.Exception != null) {

				state.Data.put(ArrayKey.create(source, tecDocId), new TimePrice(res.Exception));

				for (BasketRepairTime basketRepairTime : input) {
					state.Data.put(ArrayKey.create(source, tecDocId, basketRepairTime.Id), new TimePrice(res.Exception));
				}

			}

			// An empty input list skips this refresh along with the rest.
			refresh();
		}

	};

	/**
	 * startLoading runs before getItems so vehicles whose loaders were just started already show
	 * as loading in the new rows.
	 */
	private void showData() {

		Collection<BasketRepairTime> items = BasketModule.get(appContext).getRepairTimesBasket().getItems();

		startLoading(items, state.Data);

		adapter.showCalculatedRepairTimesInBasket = appContext.getConfig().getAppConfig().getShowCalculatedRepairTimesInBasket();
		adapter.setGroups(items != null ? getItems(items, state.Data) : null, true);

		// True when the adapter has no rows; then the grid is hidden and the empty text shown.
		boolean visible = adapter.getCount() == 0;
		F.setViewVisibility(ViewHolder.get(container, R.id.gridView), !visible);
		F.setViewVisibility(ViewHolder.get(container, R.id.empty), visible);

	}

	/**
	 * Groups the basket by source, then by vehicle, and starts one loader per vehicle that needs
	 * data. Error entries are non-null, so a failed vehicle is not loaded again until its entries
	 * are removed.
	 */
	private void startLoading(Collection<BasketRepairTime> input, Map<ArrayKey, TimePrice> data) {

		if (input != null) {
			Map<RepairTimeSource, List<BasketRepairTime>> sourceGroups = Utils.groupList(input, m -> getSourceFromRepairTime(m));

			for (RepairTimeSource source : sourceGroups.keySet()) {
				Map<Integer, List<BasketRepairTime>> vehicleGroups = Utils.groupList(sourceGroups.get(source), m -> getTecDocIdFromRepairTime(m));

				for (Integer tecDocId : vehicleGroups.keySet()) {

					ArrayKey key = ArrayKey.create(source, tecDocId);
					if (dataLoaders.get(key) != null) {
						continue;
					}

					// load when the vehicle total or any single repair time is missing
					boolean startLoading = data.get(key) == null;
					if (!startLoading) {
						List<BasketRepairTime> vehicleItems = vehicleGroups.get(tecDocId);
						if (!F.isNullOrEmpty(vehicleItems)) {
							for (BasketRepairTime vehicleItem : vehicleItems) {
								if (data.get(ArrayKey.create(source, tecDocId, vehicleItem.Id)) == null) {
									startLoading = true;
									break;
								}
							}
						}
					}
					if (startLoading) {

						// Stale entries of the vehicle are dropped so the view shows it as loading
						// rather than mixing old and new values.
						removeVehicle(state.Data, source, tecDocId);

						DataLoader.cancel(dataLoaders.get(key));

						// The price per hour is read now, so a loader keeps the price that applied
						// when it started.
						IDataLoader<List<BasketRepairTime>, CalculationResult> loader = BasketModule.get(appContext).getCalculationDataLoader(source, ECatalogType.Pkw, tecDocId, getPrice());
						// Stored before load() so a callback that runs at once still finds the
						// entry it removes.
						dataLoaders.put(key, loader);

						loader.load(vehicleGroups.get(tecDocId), loaderCallback);
					}

				}
			}
		}

	}

	/**
	 * Builds the flat row list: for each vehicle a VehicleItem, its RepairTimeItems and a
	 * VehicleTotalsItem. Example: two vehicles with three and one items give V R R R T V R T, then
	 * G. Null input returns null.
	 */
	private List<Item> getItems(Collection<BasketRepairTime> input, Map<ArrayKey, TimePrice> data) {
		if (input != null) {
			List<Item> result = new ArrayList<>();

			Map<RepairTimeSource, List<BasketRepairTime>> sourceGroups = Utils.groupList(input, m -> getSourceFromRepairTime(m));
			int totalCount = 0;

			for (RepairTimeSource source : sourceGroups.keySet()) {
				Map<Integer, List<BasketRepairTime>> vehicleGroups = Utils.groupList(sourceGroups.get(source), m -> getTecDocIdFromRepairTime(m));

				// On a NullPointerException the rest of this source's vehicles are skipped, while
				// rows already added stay in result.
				try {

					for (Integer tecDocId : vehicleGroups.keySet()) {
						// Every row of a vehicle shares this flag, since one loader serves the
						// whole vehicle.
						boolean loading = dataLoaders.containsKey(ArrayKey.create(source, tecDocId));

						// The vehicle title is taken from the first item of its group.
						RepairTimeKey basketKey = new RepairTimeKey(source, tecDocId, vehicleGroups.get(tecDocId).get(0).Key.getTecDocTitle(),null);
						result.add(new VehicleItem(basketKey));

						for (BasketRepairTime item : vehicleGroups.get(tecDocId)) {
							AsyncData<TimePrice> rtData = getAsyncData(source, tecDocId, item.Id, loading, data);
							result.add(new RepairTimeItem(item, rtData));
						}

						// group total
						AsyncData<TimePrice> totalPrice = getAsyncData(source, tecDocId, loading, data);
						result.add(new VehicleTotalsItem(basketKey, totalPrice));
						totalCount++;
					}
				} catch (NullPointerException e) {
					Log.e("RepairTimeBasketViewer:", e.toString());
				}
			}

			// summ total
			if (totalCount >= 2) {
				RepairTimeKey basketKey = new RepairTimeKey(RepairTimeSource.GrandTotals, null, null, null);

				// Computed before the GrandTotalItem is added, so the grand total does not count
				// itself.
				AsyncData<TimePrice> totalPrice = adapter.getTotalTimePrice(result);
				result.add(new GrandTotalItem(basketKey, totalPrice));

			}

			return result;
		} else {
			return null;
		}
	}

	/**
	 * Returns one of three states: loading while the vehicle's loader runs, an error when the
	 * cached TimePrice carries an exception, or the cached value, which is null when nothing has
	 * been stored yet.
	 */
	private AsyncData<TimePrice> getAsyncData(RepairTimeSource source, Integer tecDocId, String repairTimeId, boolean loading, Map<ArrayKey, TimePrice> data) {
		if (loading) {
			return new AsyncData<TimePrice>(true);
		} else {
			TimePrice rt = data.get(ArrayKey.create(source, tecDocId, repairTimeId));
			return rt == null || rt.exception == null ? new AsyncData<TimePrice>(rt) : new AsyncData<TimePrice>(rt.exception);
		}
	}

	/**
	 * Same as the method above, but for the vehicle total under the two-part key.
	 */
	private AsyncData<TimePrice> getAsyncData(RepairTimeSource source, Integer tecDocId, boolean loading, Map<ArrayKey, TimePrice> data) {
		if (loading) {
			return new AsyncData<TimePrice>(true);
		} else {
			TimePrice rt = data.get(ArrayKey.create(source, tecDocId));
			return rt == null || rt.exception == null ? new AsyncData<TimePrice>(rt) : new AsyncData<TimePrice>(rt.exception);
		}
	}

	/**
	 * The price per hour from the app configuration; it is also part of the configuration key
	 * checked on resume.
	 */
	double getPrice() {
		return appContext.getConfig().getAppConfig().getRepairTimesPrice();
	}

	void setPrice(double value) {
		appContext.getConfig().getAppConfig().setRepairTimesPrice(value, getContext());
	}

	@Override
	protected void onDestroy() {
		// Loaders are stopped before the basket is saved.
		DataLoader.cancel(dataLoaders.values());

		// save changes to db
		BasketModule.get(appContext).getRepairTimesBasket().save();

	}

	/**
	 * Renders the flat Item list with a header per source; a RepairTimeItem's children are its
	 * includes, shown only while it is checked.
	 */
	static class Adapter extends TecCat_ListHeaderExpandableListAdapter<Item, RepairTimeInclude> {

		/**
		 * With the pattern's rounding, 1.5 prints as "1.5 h", 2.0 as "2 h" and 0.125 as "0.12 h".
		 */
		private DecimalFormat timeFormat = new DecimalFormat("#.## h");

		// Actions
		F.Action<VehicleItem> onVehicleDelete;
		F.Action<RepairTimeItem> onRepairTimeItemDelete;
		F.Action2<RepairTimeItem, RepairTimeInclude> onRepairTimeIncludeDelete;

		/**
		 * One listener serves all rows; the item to act on is read from the tag set on the delete
		 * view at each bind.
		 */
		OnClickListener onVehicleDeleteClickListener = new OnClickListener() {
			public void onClick(View view) {
				F.Actions.perform(onVehicleDelete, (VehicleItem) view.getTag(R.id.item));
			}
		};
		OnClickListener onRepairTimeDeleteClickListener = new OnClickListener() {
			public void onClick(View view) {
				F.Actions.perform(onRepairTimeItemDelete, (RepairTimeItem) view.getTag(R.id.item));
			}
		};

		OnClickListener onIncludeDeleteClickListener = new OnClickListener() {
			public void onClick(View view) {
				// The include row's delete view carries its parent RepairTimeItem under R.id.group
				// and the include under R.id.item.
				F.Actions.perform(onRepairTimeIncludeDelete, (RepairTimeItem) view.getTag(R.id.group), (RepairTimeInclude) view.getTag(R.id.item));
			}
		};

		/**
		 * Set by showData before setGroups, so child views bound for the new rows read the current
		 * configuration.
		 */
		boolean showCalculatedRepairTimesInBasket;

		public Adapter(Context context) {
			super(context, 0, R.layout.basket_repair_time_includes_item, R.layout.view_grid_header);

		}

		/**
		 * Sums the price values of the vehicle totals, leaving out GrandTotalItem so no price is
		 * counted twice. The first loading or failed total ends the loop and decides the result.
		 * Example: totals of 120.0 and 80.5 give a PriceValue of 200.5 in currencyCode. With no
		 * vehicle totals the result wraps null; with no groups the method returns null.
		 */
		AsyncData<PriceValue> getTotalPrice(String currencyCode) {

			AsyncData<PriceValue> result = null;

			List<Item> groups = getGroups();
			if (groups != null) {
				PriceValue total = null;
				for (Item item : groups) {

					if (item instanceof VehicleTotalsItem && (!(item instanceof GrandTotalItem))) {

						VehicleTotalsItem totalsItem = (VehicleTotalsItem) item;

						AsyncData<TimePrice> data = totalsItem.timePrice;
						if (data.isLoading) {
							result = new AsyncData<PriceValue>(true);
							break;
						} else if (data.exception != null) {
							result = new AsyncData<PriceValue>(data.exception);
							break;
						} else {
							if (total == null) {
								total = new PriceValue(0.0d, currencyCode, EPriceCode.unbekannt);
							}

							total.Value += data.data.priceValue;
						}

					}

				}

				if (result == null) {
					result = new AsyncData<PriceValue>(total);
				}
			}

			return result;
		}

		/**
		 * Sums time and price of every VehicleTotalsItem in items, with the same loading and error
		 * rules as getTotalPrice. Example: (1.5 h, 90.0) and (2.0 h, 120.0) give (3.5 h, 210.0); a
		 * list without totals gives (0, 0).
		 */
		AsyncData<TimePrice> getTotalTimePrice(List<Item> items) {

			AsyncData<TimePrice> result = null;

			if (items != null) {
				double totalPrice = 0d;
				double timeValue = 0d;

				for (Item item : items) {

					if (item instanceof VehicleTotalsItem) {

						VehicleTotalsItem totalsItem = (VehicleTotalsItem) item;

						AsyncData<TimePrice> data = totalsItem.timePrice;
						if (data.isLoading) {
							result = new AsyncData<TimePrice>(true);
							break;
						} else if (data.exception != null) {
							result = new AsyncData<TimePrice>(data.exception);
							break;
						} else {
							timeValue += data.data.timeValue;
							totalPrice += data.data.priceValue;
						}

					}
				}

				if (result == null) {
					result = new AsyncData<TimePrice>(new TimePrice(timeValue, totalPrice));
				}
			}

			return result;

		}

		@Override
		protected Object getHeaderGroupKey(Item groupItem, int groupItemIndex) {

			// The header key is the display text of the row's source.
			return getText(groupItem.key.getSource());
		}

		/**
		 * Four known sources map to fixed labels and grand totals to a string resource; any other
		 * source shows its enum name.
		 */
		String getText(RepairTimeSource source) {
			return source == RepairTimeSource.AwDoc ? "AW_DOC" : source == RepairTimeSource.Autodata ? "AUTODATA" : source == RepairTimeSource.HaynesPro ? "HAYNES PRO" : source == RepairTimeSource.FastCalculator ? "FAST CALCULATOR" : source == RepairTimeSource.GrandTotals ? context.getString(R.string.textGrandTotal) : source.name();
		}

		@Override
		protected View getHeaderView(int sectionIndex, Item anchorItem, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(headerResId, parent, false);
			}

			ViewHolder.<TextView>get(convertView, R.id.text).setText(getText(anchorItem.key.getSource()));

			return convertView;
		}

		@Override
		protected List<RepairTimeInclude> getChildren(Item anchor) {
			return anchor instanceof RepairTimeItem ? ((RepairTimeItem) anchor).getIncludes() : null;
		}

		@Override
		protected View getGroupView(int groupPosition, int groupItemIndex, Item groupItem, boolean expanded, View convertView, ViewGroup parent) {

			// Each row kind inflates its own layout, so a recycled view bound to another Item
			// class is dropped. GrandTotalItem and VehicleTotalsItem count as different classes
			// here.
			if (convertView != null) {
				Item boundItem = (Item) convertView.getTag(R.id.item);
				if (boundItem != null && boundItem.getClass() != groupItem.getClass()) {
					convertView = null;
				}
			}

			View result = null;

			if (groupItem instanceof VehicleItem) {
				VehicleItem item = (VehicleItem) groupItem;
				result = getVehicleGroupView(item, convertView, parent);
			} else if (groupItem instanceof RepairTimeItem) {
				RepairTimeItem item = (RepairTimeItem) groupItem;
				result = getRepairTimeGroupView(item, convertView, parent);
			} else if (groupItem instanceof VehicleTotalsItem) {
				VehicleTotalsItem item = (VehicleTotalsItem) groupItem;
				result = getVehicleTotalsGroupView(item, convertView, parent);
			}

			if (result != null) {
				result.setTag(R.id.item, groupItem);
			}

			return result;

		}

		/**
		 * The click listener is attached only when inflating; the tag is refreshed at every bind
		 * so a recycled row deletes its current vehicle.
		 */
		View getVehicleGroupView(VehicleItem item, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.basket_repair_time_vehicle_item, parent, false);
				ViewHolder.get(convertView, R.id.delete).setOnClickListener(onVehicleDeleteClickListener);
			}

			ViewHolder.<TextView>get(convertView, R.id.text).setText(item.key.getTecDocTitle());

			// tags
			ViewHolder.get(convertView, R.id.delete).setTag(R.id.item, item);

			return convertView;
		}

		View getRepairTimeGroupView(RepairTimeItem item, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.basket_repair_time_item, parent, false);
				ViewHolder.get(convertView, R.id.delete).setOnClickListener(onRepairTimeDeleteClickListener);
			}

			TimePrice rt = item.timePrice.data;

			// The price shows only for valid data; the time value stays visible while loading and
			// hides only on error, when the error images replace it.
			F.setViewVisibility(ViewHolder.get(convertView, R.id.price), item.timePrice.isValidData());

			F.setViewVisibility(ViewHolder.get(convertView, R.id.progressBar), item.timePrice.isLoading);
			F.setViewVisibility(ViewHolder.get(convertView, R.id.errorImage), item.timePrice.exception != null);
			F.setViewVisibility(ViewHolder.get(convertView, R.id.errorImageTime), item.timePrice.exception != null);
			F.setViewVisibility(ViewHolder.get(convertView, R.id.timeValue), item.timePrice.exception == null);

			ViewHolder.<TextView>get(convertView, R.id.text).setText(item.repairTimeItem.Title);
			ViewHolder.<TextView>get(convertView, R.id.service).setText(item.repairTimeItem.Subtitle);

			ViewHolder.<TextView>get(convertView, R.id.time).setText(rt != null ? rt.time : null);
			ViewHolder.<TextView>get(convertView, R.id.price).setText(rt != null ? rt.getPrice(getAppContext().getCurrencyFormatter()) : null);

			ImageView statusImageView = ViewHolder.get(convertView, R.id.status);
			// The status icon and the selector background appear only when the repair time has
			// includes; INVISIBLE keeps the icon's space in the row.
			boolean includesExist = F.count(item.repairTimeItem.Includes) > 0;
			F.setViewVisibility(statusImageView, includesExist ? View.VISIBLE : View.INVISIBLE);

			ViewHolder.get(convertView, R.id.selector).setBackgroundResource(includesExist ? R.drawable.item_selector : 0);

			// A checked item shows a red remove icon, an unchecked one a green add icon.
			statusImageView.setImageResource(item.repairTimeItem.Checked ? R.drawable.haynes_repair_times_remove : R.drawable.haynes_repair_times_add);
			statusImageView.setColorFilter(item.repairTimeItem.Checked ? Color.RED : Color.GREEN);

			ViewHolder.<TextView>get(convertView, R.id.text).setText(item.repairTimeItem.Title);

			// tags
			ViewHolder.get(convertView, R.id.delete).setTag(R.id.item, item);

			return convertView;
		}

		/**
		 * Draws a vehicle total or the grand total; the time and price block turns INVISIBLE
		 * rather than GONE while loading or failed, so the row keeps its height.
		 */
		View getVehicleTotalsGroupView(VehicleTotalsItem item, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.basket_repair_time_vehicle_totals_item, parent, false);
			}

			TimePrice rt = item.timePrice.data;

			F.setViewVisibility(ViewHolder.get(convertView, R.id.errorImage), item.timePrice.exception != null);

			F.setViewVisibility(ViewHolder.get(convertView, R.id.timePrice), item.timePrice.isValidData() ? View.VISIBLE : View.INVISIBLE);

			F.setViewVisibility(ViewHolder.get(convertView, R.id.progressBar), item.timePrice.isLoading);

			ViewHolder.<TextView>get(convertView, R.id.totalTime).setText(rt != null ? rt.time : null);
			ViewHolder.<TextView>get(convertView, R.id.totalPrice).setText(rt != null ? rt.getPrice(getAppContext().getCurrencyFormatter()) : null);

			return convertView;
		}

		@Override
		protected View getChildView(int groupPosition, int groupItemIndex, Item groupItem, RepairTimeInclude item, int childIndex, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(childResId, parent, false);
				ViewHolder.get(convertView, R.id.delete).setOnClickListener(onIncludeDeleteClickListener);
			}

			ViewHolder.<TextView>get(convertView, R.id.originalTime).setText(item.Time != 0d ? timeFormat.format(item.Time) : null);
			// The original time shows only when calculated times are not shown in the basket and
			// the time is non-zero.
			F.setViewVisibility(ViewHolder.get(convertView, R.id.originalTimeContainer), !showCalculatedRepairTimesInBasket && item.Time != 0d);
			// Shows the localized included label, a colon and the include id.
			ViewHolder.<TextView>get(convertView, R.id.service).setText(String.format("%s: %s", context.getString(R.string.textIncluded), item.Id));
			ViewHolder.<TextView>get(convertView, R.id.text).setText(item.Title);

			// tags
			View deleteView = ViewHolder.get(convertView, R.id.delete);
			deleteView.setTag(R.id.group, groupItem);
			deleteView.setTag(R.id.item, item);

			return convertView;

		}

		/**
		 * Toggling Checked changes what getChildren returns, so a click opens or closes the item's
		 * includes on the next redraw.
		 */
		@Override
		protected void onGroupClicked(View anchor, Item item) {

			if (item instanceof RepairTimeItem) {
				RepairTimeItem rti = (RepairTimeItem) item;
				rti.repairTimeItem.Checked = !rti.repairTimeItem.Checked;

				this.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Base of all rows; the key gives the source used for the section header.
	 */
	abstract static class Item {
		RepairTimeKey key;
		public Item(RepairTimeKey key) {
			this.key = key;
		}
	}

	static class VehicleItem extends Item {
		VehicleItem(RepairTimeKey key) {
			super(key);
		}
	}

	/**
	 * Uses the basket item's own key, so its source and vehicle match the VehicleItem above it.
	 */
	static class RepairTimeItem extends Item {

		BasketRepairTime repairTimeItem;
		AsyncData<TimePrice> timePrice;

		RepairTimeItem(BasketRepairTime repairTimeItem, AsyncData<TimePrice> timePrice) {
			super(repairTimeItem.Key);

			this.repairTimeItem = repairTimeItem;
			this.timePrice = timePrice;
		}

		/**
		 * Children exist only while the item is checked; null otherwise.
		 */
		List<RepairTimeInclude> getIncludes() {
			return repairTimeItem.Checked ? repairTimeItem.Includes : null;
		}
	}

	static class VehicleTotalsItem extends Item {

		AsyncData<TimePrice> timePrice;

		VehicleTotalsItem(RepairTimeKey key, AsyncData<TimePrice> timePrice) {
			super(key);

			this.timePrice = timePrice;
		}

	}

	/**
	 * Extends VehicleTotalsItem so it shares the totals layout; getTotalPrice excludes it by type.
	 */
	static class GrandTotalItem extends VehicleTotalsItem {

		GrandTotalItem(RepairTimeKey key, AsyncData<TimePrice> totalPrice) {
			super(key, totalPrice);
		}

	}

	/**
	 * Saved state holding the calculation cache; it is written to and read from the bundle under
	 * "DATA".
	 */
	public static class State extends Controller.ControllerState {

		Map<ArrayKey, TimePrice> Data;

		@Override
		public void fromBundle(Bundle bundle) {
			Data = ParcelableMap.fromBundle(bundle, "DATA");
			// Guarantees a non-null map, since the rest of the controller writes to Data without
			// checks.
			if (Data == null) {
				Data = new LinkedHashMap<>();
			}
		}

		@Override
		public void toBundle(Bundle bundle) {
			ParcelableMap.toBundle(Data, bundle, "DATA");
		}

	}

	public static class Fragment extends ControllerFragment<RepairTimesBasketViewer> {

		@Override
		protected RepairTimesBasketViewer createController(AppContext appContext, ViewGroup container, Bundle bundle) {
			return new RepairTimesBasketViewer(appContext, container, getBundle(bundle), getAndroidAware());
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		}

		@Override
		public void onStart() {
			super.onStart();

			if (controller != null) {
				controller.refresh();
			}
		}

		@Override
		protected void refreshController() {

		}

	};

	/**
	 * Builds a bundle holding an empty State for this controller class.
	 */
	public static Bundle getWrapperBundle() {
		return Controller.toBundle(new State(), RepairTimesBasketViewer.class);
	}
}
