/*
 * Shows an article's ERP details, namely prices, stock locations, alternative articles and
 * available quantities, on a screen with a picker for the order quantity. State holds the article,
 * quantity, cached ERP data and TMA state, and is written to and read from a Bundle. When the
 * quantity changes, the picker steps are recomputed from the quantity division, the cached data is
 * dropped, and refresh asks the detail header to reload for the new quantity. When the header
 * reports loaded data, showData rebuilds the sections. Each typed quantity is checked against the
 * division, which shows or hides a warning marker and enables or disables the buy button.
 */
package de.brilevia.modules.erp.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.AvailabilityManager;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.articleDetail.ui.ArticleDetailHeader;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.Helper;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.modules.erp.repository.data.Quantity;
import de.brilevia.object.Article;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.Notify;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.ItemPicker;

import java.util.List;
import java.util.Map;

public class ErpInformation extends AndroidAwareController<ErpInformation.State> {

	public static class State extends Controller.ControllerState {
		static final String QUANTITY_KEY = "QUANTITY_KEY";

		static final String ARTICLE_KEY = "ARTICLE_KEY";
		static final String DATA_KEY = "DATA_KEY";
		int quantity = 1;
		Article article;
		ErpData data;
		TMA_State tmaState;

		/**
		 * Fills the cache from the article for the current quantity when it is empty. Returns true
		 * only when data exists, carries no Exception and has IsCompleteHint set.
		 */
		boolean hasData() {
			if (data == null && article != null) {
				data = article.getErpData(quantity);
			}

			return data != null && data.Exception == null && data.IsCompleteHint;
		}

		/**
		 * Clears the data stored on the article for this quantity as well as the field, so the
		 * next hasData call cannot pick the same data up again from the article.
		 */
		void resetData() {
			this.data = null;
			if (article != null)
				article.setErpData(null, quantity);
		}

		/**
		 * Null when there is no TMA state or it has no type.
		 */
		Integer getKTypNr() {
			if (tmaState != null && tmaState.type != null) {
				return tmaState.type.getTypeNr();
			}
			return null;
		}

		@Override
		public void fromBundle(Bundle bundle) {
			// A missing quantity falls back to 1, the same default as the field.
			quantity = bundle.getInt(QUANTITY_KEY, 1);
			article = bundle.getParcelable(ARTICLE_KEY);
			data = bundle.getParcelable(DATA_KEY);
			tmaState = TMA_State.fromBundle(bundle);
		}

		@Override
		public void toBundle(Bundle bundle) {
			bundle.putInt(QUANTITY_KEY, quantity);
			bundle.putParcelable(ARTICLE_KEY, article);
			bundle.putParcelable(DATA_KEY, data);
			TMA_State.toBundle(tmaState, bundle);
		}
	}

	/**
	 * Hosts the controller. The controller is built from the saved state, or from the intent
	 * extras when there is none.
	 */
	public static class Activity extends ControllerActivity<ErpInformation> {
		@Override
		protected ErpInformation createController(AppContext appContext, ViewGroup container, Bundle state) {
			return new ErpInformation(appContext, container, getBundle(state, getIntent()), getAndroidAware());
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The soft keyboard stays hidden when the screen opens, so the quantity field does not
			// grab it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		public static void start(Context context, Article article, Integer quantity, TMA_State tmaState) {
			Bundle bundle = getWrapperBundle(article, quantity, tmaState);
			ErpInformation.Activity.show(context, ErpInformation.Activity.class, bundle);
		}
	}

	ArticleDetailHeader detailHeader;
	ItemPicker itemPicker;

	public ErpInformation(AppContext appContext, ViewGroup parent, Bundle state, AndroidAware androidAware) {
		super(appContext, parent, state, State.class, androidAware);
		this.init();
	}

	/**
	 * Must run before initEventListeners, because every listener there uses detailHeader or
	 * itemPicker. The picker only accepts quantities from 1 to 100000.
	 */
	void init() {
		ViewDataLoader.wrapContainer(R.layout.erp_information, container, appContext);
		detailHeader = new ArticleDetailHeader(appContext, container.findViewById(R.id.article_detail_header), state.getKTypNr(), true, false, true, getAndroidAware());
		itemPicker = container.findViewById(R.id.itemPicker);
		itemPicker.setRange(1, 100000);
		initEventListeners();
	}

	void initEventListeners() {
		detailHeader.setOnErpDataLoaded(new F.Action<Article>() {
			@Override
			public void perform(Article article) {
				// Picks up the article's data for the current quantity, updates the picker steps
				// from it, then rebuilds the sections.
				state.data = article.getErpData(state.quantity);
				setItemPickerConstraints(state.data);
				showData();
			}
		});

		detailHeader.setOnAddArticleToBasket(new F.Action<Article>() {
			@Override
			public void perform(Article article) {
				// Passes the ERP data for quantity 1, not the picker value, to
				// tmaState.addArticle, and sends the result as a basket event.
				ErpData data = article.getErpData(1);
				appContext.getEvents().addArticleToBasket(state.tmaState.addArticle(TecCatModule.ErpInformation, article, data));
			}
		});

		EditText input = itemPicker.findViewById(R.id.input);
		// The picker is stored as a tag so the editor listener can reach it from the text view it
		// receives.
		input.setTag(R.id.container_view, itemPicker);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				ItemPicker picker = (ItemPicker) v.getTag(R.id.container_view);
				int current = picker.getCurrent();
				// Empty or non-numeric text falls back to the picker's current value.
				int value = F.defaultIfNull(F.toInteger(v.getText().toString()), current);
				state.quantity = value;
				onQuantityChanged();
				Utils.hideSoftKeyboard(getContext());

				// Returning true consumes the editor action.
				return true;
			}
		});

		itemPicker.setOnChangeListener(new ItemPicker.OnChangedListener() {
			@Override
			public void onChanged(ItemPicker v, int old, int value) {
				state.quantity = value;
				onQuantityChanged();
			}
		});

		EditText quantityInput = itemPicker.findViewById(R.id.input);
		quantityInput.addTextChangedListener(new TaggedListeners.SimpleTextWatcher<View>() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);

				// Text that is not a number gives null, and validate then uses the picker's
				// current value.
				Integer current = F.toInteger(F.toString(s));
				validate(current);
			}
		});

		View holder = Utils.ViewHolder.get(container, R.id.validation);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(v.getContext(), R.string.textInvalidQuantity, Toast.LENGTH_SHORT).show();
			}
		});

		KeyboardEvents.addOnKeyBoardVisibilityChangedEventListener(getContext(), new F.Action<Boolean>() {
			@Override
			public void perform(Boolean visible) {
				// A null visibility is treated as hidden.
				visible = F.defaultIfNull(visible, false);

				// The buy button is off while the keyboard is up. When it hides, the typed
				// quantity is applied, and empty or non-numeric text becomes 1.
				detailHeader.getErpController().setBuyButtonEnabled(!visible);
				if (!visible) {
					EditText focus = itemPicker.findViewById(R.id.input);
					Integer value = F.toInteger(F.toString(focus.getText()));
					value = F.defaultIfNull(value, 1);
					state.quantity = value;
					onQuantityChanged();
				}
			}
		});
	}

	/**
	 * A quantity is valid when it is a multiple of the quantity division, and it is always valid
	 * while no data is cached. With division 5, a quantity of 12 leaves remainder 2, so the marker
	 * shows and buying is disabled; 15 leaves 0 and is accepted.
	 */
	void validate(Integer current) {
		boolean valid = true;
		ErpData data = state.data;

		if (data != null) {
			if (current == null)
				current = itemPicker.getCurrent();
			int division = state.data.getQuantityDivision();
			valid = (current % division == 0);
		}

		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.validation), !valid);
		detailHeader.getErpController().setBuyButtonEnabled(valid);
	}

	/**
	 * Steps are computed before the cache is cleared, because setItemPickerConstraints reads
	 * state.data. refresh then reloads data for the new quantity.
	 */
	void onQuantityChanged() {
		setItemPickerConstraints(state.data);
		state.data = null;
		refresh();
	}

	/**
	 * The increment is the distance up to the next multiple of the division. For current 12 and
	 * division 5: increment 5 - 2 = 3 (to 15) and decrement 2 (to 10). For current 15, the
	 * remainder 0 is replaced by the division, so both steps are 5. Below the division, for
	 * current 3, the decrement is -5 + 3 = -2.
	 */
	void setItemPickerConstraints(ErpData erpData) {
		if (erpData != null) {
			
			int current = itemPicker.getCurrent();
			int division = state.data.getQuantityDivision();
			
			itemPicker.setIncrementalStep(division - (current % division));
			
			if (current < division)
				itemPicker.setDecrementalStep(( division*-1) +( current% division));
			else
				itemPicker.setDecrementalStep(F.defaultIfEquals(current % division, 0, division));
		}
	}

	/**
	 * Incomplete or failed data is discarded before the header reloads. The quantity stored back
	 * is the value returned by ItemPicker.setCurrent. The header reload for this article and
	 * quantity is what later fires the onErpDataLoaded callback.
	 */
	@Override
	public void refresh() {
		if (!state.hasData())
			state.resetData();

		state.quantity = ItemPicker.setCurrent(itemPicker, state.quantity);

		detailHeader.refresh(state.article, state.quantity);
	}

	/**
	 * The old sections are removed even when there is no data, so none remain from an earlier
	 * quantity. The sections are then added in a fixed order: prices, locations, alternatives,
	 * quantities.
	 */
	void showData() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// This local view shadows the controller's root container field and holds only the
		// sections.
		ViewGroup container = this.container.findViewById(R.id.container);
		container.removeAllViews();

		if (state.data == null || state.data.Item == null)
			return;

		addPrices(container, inflater, state.data.Item.Prices);
		addLocations(container, inflater, state.data.Item.Locations);
		addAlternativeArticles(container, inflater, state.data.Item.AlternativeItems);
		addQuantities(container, inflater, state.data.Item.Quantities);
	}

	void addPrices(ViewGroup container, LayoutInflater inflater, List<Price> prices) {
		if (prices != null && !prices.isEmpty()) {
			View section = inflater.inflate(R.layout.erp_informantion_section, container, false);
			container.addView(section);

			TextView label = section.findViewById(R.id.label);
			label.setText(R.string.textPrices);

			TableLayout table = section.findViewById(R.id.table);
			for (int i = 0; i < prices.size(); i++) {
				Price price = prices.get(i);
				// Helper decides per price, by its code and its position in the list. A null code
				// counts as unknown.
				if (Helper.showPriceInErpInfos(appContext, price.PriceCode == null ? EPriceCode.unbekannt : EPriceCode.get(price.PriceCode.shortValue()), i))
					addPriceDetails(table, inflater, price);
			}

			removeLastLine(table);
			// If no price row survived the filter, the table and label are hidden, but the section
			// stays added.
			if (table.getChildCount() == 0) {
				F.setViewVisibility(table, false);
				F.setViewVisibility(section.findViewById(R.id.label), false);
			}
		}
	}

	void addLocations(ViewGroup container, LayoutInflater inflater, List<Location> locations) {
		if (F.isNullOrEmpty(locations))
			return;

		View section = inflater.inflate(R.layout.erp_informantion_section, container, false);
		container.addView(section);

		TextView label = section.findViewById(R.id.label);
		label.setText(R.string.textStockLocations);

		TableLayout table = section.findViewById(R.id.table);
		// Basket buttons on locations are only considered when the configuration has a
		// multi-instance basket. The map is keyed by each user stock location's Value.
		boolean chooseStockLocation = appContext.getConfig().hasMultiInstanceBasket();
		Map stockLocations = null;
		if (chooseStockLocation) {
			stockLocations = Utils.keyList(appContext.getConfig().getUserConfig().getStockLocations(), new Utils.Function<StockLocation, String>() {

				@Override
				public String perform(StockLocation stockLocation) {
					return stockLocation.Value;
				}
			});
		}

		for (Location location : locations) {
			// A location can offer the basket only when its Id matches one of those keys.
			boolean canAddToBasket = chooseStockLocation && F.containsKey(stockLocations, location.Id);
			addLocationItem(table, inflater, location, canAddToBasket);
		}

		removeLastLine(table);
	}

	void addAlternativeArticles(ViewGroup container, LayoutInflater inflater, List<Item> items) {
		if (F.isNullOrEmpty(items))
			return;

		View section = inflater.inflate(R.layout.erp_informantion_section, container, false);
		container.addView(section);

		TextView label = section.findViewById(R.id.label);
		label.setText(R.string.textAlternativeArticles);

		TableLayout table = section.findViewById(R.id.table);
		for (Item item : items) {
			addAlternativeArticleItem(table, inflater, item);
		}

		removeLastLine(table);
	}

	void addQuantities(ViewGroup container, LayoutInflater inflater, List<Quantity> quantities) {
		if (F.isNullOrEmpty(quantities))
			return;

		View section = inflater.inflate(R.layout.erp_informantion_section, container, false);
		container.addView(section);

		TextView label = section.findViewById(R.id.label);
		label.setText(R.string.textQuantityAvailable);

		TableLayout table = section.findViewById(R.id.table);
		for (Quantity item : quantities) {
			addQuantityItem(table, inflater, item);
		}

		removeLastLine(table);
	}

	void addPriceDetails(TableLayout table, LayoutInflater inflater, Price price) {
		boolean description = !F.isNullOrEmpty(price.Description);
		boolean amount = price.Value != null && price.Value.doubleValue() != 0.0;
		boolean vat = price.VAT != null && price.VAT.doubleValue() != 0.0;

		// No row is added when there is no description and both value and VAT are missing or zero.
		if (!(description || amount || vat))
			return;

		View row = inflater.inflate(R.layout.erp_irformation_price_item, table, false);

		if (description) {
			TextView desciptionView = row.findViewById(R.id.description);
			desciptionView.setText(price.Description);
		}

		if (amount) {
			String formated = appContext.getCurrencyFormatter().format(price.Value, price.CurrencyCode);
			TextView amountView = row.findViewById(R.id.amount);
			if (price.PriceCode != null) {
				// Promotion prices are drawn in the promotion colour with a strike-through.
				if (price.PriceCode.shortValue() == EPriceCode.promotion.getCode()) {
					amountView.setTextColor(getContext().getResources().getColor(R.color.promotion_price));
					amountView.setPaintFlags(amountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
			amountView.setText(formated);
		}

		if (vat) {
			// A VAT of 19 with TaxIncluded true gives the included text, then "19.00% ", then the
			// VAT label. When TaxIncluded is null, the prefix is empty.
			String taxIncluded = (price.TaxIncluded != null ? String.format("%s ", getString(price.TaxIncluded ? R.string.textVatIncluded: R.string.textVatExcluded)) : "");
			String formated = taxIncluded + String.format("%.2f%% %s", price.VAT, getString(R.string.textVAT));

			TextView vatView = row.findViewById(R.id.vat);
			vatView.setText(formated);
		}

		table.addView(row);
	}

	void addLocationItem(TableLayout table, LayoutInflater inflater, Location location, boolean canAddToBasket) {
		View row = inflater.inflate(R.layout.erp_information_location_item, table, false);
		// Each field goes through setTextOrHide with its location value.
		F.setTextOrHide(row.findViewById(R.id.name), location.Name);
		F.setTextOrHide(row.findViewById(R.id.title), location.Title);
		F.setTextOrHide(row.findViewById(R.id.description), location.Description);
		F.setTextOrHide(row.findViewById(R.id.quantity), location.Quantity);
		F.setTextOrHide(row.findViewById(R.id.availabilityDescription), location.AvailabilityDescription);
		F.setTextOrHide(row.findViewById(R.id.deliveryTime), location.ExpectedDeliveryTime);

		View button = row.findViewById(R.id.btnAddToBasket);
		// The button needs both the configuration check passed in and the user's right for this
		// location.
		canAddToBasket = canAddToBasket ? appContext.getRights().canAddToBasket(location) : false;
		F.setViewVisibility(button, canAddToBasket);
		if (canAddToBasket) {
			button.setOnClickListener(onLocationAddToBasket);
			// The tag carries the location to onLocationAddToBasket.
			button.setTag(R.id.item, location);
		}

		// The availability image is used as both placeholders for the external icon. It stays null
		// when the location has no availability.
		Integer placeholder = null;
		if (location.Availability != null) {
			AvailabilityManager manager = new AvailabilityManager(getContext());
			placeholder = manager.getImageResource(location.Availability);
		}
		ImageView icon = row.findViewById(R.id.availabilityIcon);
		ImageLoader.loadExternal(location.AvailabilityIcon, icon, placeholder, placeholder);

		table.addView(row);
	}

	/**
	 * One listener is shared by all location rows. It adds the current article, cached data and
	 * quantity to the basket for the location tagged on the clicked button.
	 */
	View.OnClickListener onLocationAddToBasket = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Notify.addToBasket(getContext());
			BasketModule module = BasketModule.get(appContext);
			Location location = (Location) v.getTag(R.id.item);
			module.getBasket().add(state.article, state.data, state.quantity, location);
		}
	};

	void addAlternativeArticleItem(TableLayout table, LayoutInflater inflater, Item item) {
		View row = inflater.inflate(R.layout.erp_information_alternativearticle_item, table, false);
		((TextView) row.findViewById(R.id.partnr)).setText(item.PartNr);
		((TextView) row.findViewById(R.id.trader_partnr)).setText(item.TraderPartNr);

		// Each alternative gets its own ErpController refreshed with that item. Its basket action
		// sends the alternative's item together with the main article and its cached data through
		// tmaState.
		ErpController controller = new ErpController(appContext, row.findViewById(R.id.erpLayout), state.getKTypNr(), true, false, getAndroidAware());
		controller.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
			@Override
			public void perform(Article article, ErpData data) {
				appContext.getEvents().addAlternativeToBasket(state.tmaState.addAlternativeArticle(TecCatModule.ErpInformation, data.Item, state.article, state.data));
			}
		});
		controller.refresh(item);

		table.addView(row);
	}

	void addQuantityItem(TableLayout table, LayoutInflater inflater, Quantity quantity) {
		// Entries without a value produce no row.
		if (quantity.Value == null)
			return;

		View row = inflater.inflate(R.layout.erp_information_quantity_item, table, false);
		((TextView) row.findViewById(R.id.location)).setText(quantity.Description);
		((TextView) row.findViewById(R.id.quantity)).setText(String.format("%s", quantity.Value));

		table.addView(row);
	}

	/**
	 * Hides the separator line of the last row, if that row has one.
	 */
	void removeLastLine(TableLayout table) {
		if (table.getChildCount() == 0)
			return;

		View last = table.getChildAt(table.getChildCount() - 1);
		last = last.findViewById(R.id.itemLine);
		if (last != null)
			last.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		Controller.destroy(detailHeader);
	}

	/**
	 * Raises the start quantity to at least the quantity division when data exists. With division
	 * 5: a null quantity gives 5, 3 gives max(3, 5) = 5, and 12 stays 12. Without data, a null
	 * quantity gives 1. The data itself is looked up with the given quantity, or 1.
	 */
	static Bundle getWrapperBundle(Article article, Integer quantity, TMA_State tmaState) {
		Bundle bundle = new Bundle();

		State state = new State();
		state.article = article;

		int defaultQuantity = F.defaultIfNull(quantity, 1);
		ErpData data = article.getErpData(defaultQuantity);

		if (data != null)
			defaultQuantity = data.getQuantityDivision();

		state.quantity = F.defaultIfNull(quantity, defaultQuantity);
		state.quantity = Math.max(state.quantity, defaultQuantity);
		state.tmaState = tmaState;

		Controller.toBundle(state, bundle, ErpInformation.class);
		return bundle;
	}
}
