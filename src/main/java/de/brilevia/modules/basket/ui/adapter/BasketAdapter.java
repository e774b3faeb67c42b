/*
 * Renders basket articles as list rows, groups them by location id, and works out whether ordering
 * is allowed at the moment. getView binds each row: the article texts, a quantity picker whose
 * steps move to multiples of the article's quantity division, per-row ERP information through a
 * BasketErpController cached on the row, and footers with group totals and a grand total. The lock
 * state combines three sources in a fixed order: a keyboard flag, a division-error flag and the
 * ERP data cached per article and quantity. getERPDataState reads this state, and the order and
 * refresh buttons follow it. Row views are reused, so the listeners read the current article, row
 * and container from view tags at event time. The host wires in behaviour through the callback
 * setters.
 */
package de.brilevia.modules.basket.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.Helper;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.erp.ui.BasketErpController;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ViewHolder;
import de.brilevia.view.ItemPicker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Der Adapter für alle Warenkörbe der App.
 * Wir benutzen hier den Standart <code>TecCat_ListHeaderAdapter</code> mit
 * vorhandenem Header. Der Header ist ein Alias für den Warenkorb Titel, deshalb
 * wird er nicht angezeigt, wenn wir einen normalen Warenkorb haben. Im Falle
 * eines Multi Warenkorbs wird der Header mit dem entsprechenden Warenkorb Namen
 * versehen.
 */
public class BasketAdapter extends TecCat_ListHeaderAdapter<BasketArticle> {

    /**
     * Possible results of getERPDataState. setOrderButtonsEnabled shows the order button only for
     * VALID and the refresh-prices button only for ERROR. BLOCKED hides both.
     */
    public final static int ERP_STATE_VALID = 0;
    public final static int ERP_STATE_BLOCKED = 1;
    public final static int ERP_STATE_ERROR = 2;

    /**
     * Read once in the constructor from the app config. When false, headers stay hidden, and a
     * location-less check in getERPDataState(locationId) is not forced to BLOCKED.
     */
    boolean multiInstanceBasket;
    /**
     * These three flags are refreshed by updateSettings in the constructor and on every setItems.
     * They decide which footer lines are shown and also which prices getTotalPrices adds up at
     * all.
     */
    boolean showPurchasePrice;
    boolean showSalesPrice;
    boolean showDepositPrice;

    /**
     * Für die Ermittlung des Sperrzustandes
     */
    Integer keyboardState = null;
    /**
     * Either null or ERP_STATE_BLOCKED, recomputed by setDivisionErrorState. keyboardState is
     * checked before it in getERPDataState, and both override anything the ERP data says.
     */
    Integer divisionErrorState = null;

    AppContext appContext;
    AndroidAware androidAware;
    /**
     * The container whose currently attached child views are scanned by setDivisionErrorState and
     * setOrderButtonsEnabled(). Deposit quantities are pushed to visible rows only when it is a
     * GridView.
     */
    ViewGroup parent;
    /**
     * Passed as the load flag to refreshErp in the normal getView path. setItems resets it to
     * false, so a freshly set list renders from cached ERP data until the host enables it again.
     */
    boolean allowIndividualErpLoad = false;
    F.Action2<String, List<BasketArticle>> onStockLocationOrder;
    /**
     * Its Boolean result decides whether a picker change counts as a real change. A null result is
     * treated as false.
     */
    F.Function<BasketArticle, Boolean> onItemQuantityChanged;
    F.Action3<Article, ErpData, Integer> onErpInformationRequest;
    F.Action<Void> onErpDataChanged;
    F.Action<BasketArticle> onItemSelected;
    F.Action<BasketArticle> onItemDelete;

    /**
     * The keyboard listener is registered before the remaining fields are set. Its callback only
     * touches keyboardState and onErpDataChanged, so it does not depend on that order.
     */
    public BasketAdapter(
            AppContext appContext,
            final Context context,
            List<BasketArticle> items,
            ViewGroup parent,
            AndroidAware androidAware) {
        super(context, R.layout.basket_item, R.layout.basket_header, items);
        this.appContext = appContext;
        this.androidAware = androidAware;

        // While the soft keyboard is visible, keyboardState forces getERPDataState to BLOCKED
        // whatever the items hold. Hiding the keyboard clears it back to null. The host is
        // notified in both cases so it can re-read the state.
        KeyboardEvents.addOnKeyBoardVisibilityChangedEventListener(
                context,
                new F.Action<Boolean>() {
                    @Override
                    public void perform(Boolean value) {
                        // Solange die Tastatur sichtbar ist, ist die
                        // Bestellung gesperrt
                        keyboardState = value ? ERP_STATE_BLOCKED : null;
                        if (onErpDataChanged != null) {
                            onErpDataChanged.perform(null);
                        }
                    }
                });

        this.multiInstanceBasket = appContext.getConfig().hasMultiInstanceBasket();
        this.parent = parent;
        // Must run before any row is bound, because the footers and getTotalPrices read the price
        // flags.
        updateSettings();
    }

    void updateSettings() {
        this.showPurchasePrice = Helper.showPurchasePrice(appContext);
        this.showSalesPrice = Helper.showSalesPrice(appContext);
        // Deposit prices are shown only for users whose rights report isAutoPartner.
        this.showDepositPrice = appContext.getRights().isAutoPartner();
    }

    public void setAllowIndividualErpLoad(boolean allowIndividualErpLoad) {
        this.allowIndividualErpLoad = allowIndividualErpLoad;
    }

    public void setOnErpDataChanged(F.Action<Void> onErpDataChanged) {
        this.onErpDataChanged = onErpDataChanged;
    }

    public void setOnItemSelected(F.Action<BasketArticle> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setOnItemDelete(F.Action<BasketArticle> onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    public void setItemQuantityChanged(F.Function<BasketArticle, Boolean> onItemQuantityChanged) {
        this.onItemQuantityChanged = onItemQuantityChanged;
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> value) {
        this.onErpInformationRequest = value;
    }

    public void setOnStockLocationOrder(F.Action2<String, List<BasketArticle>> onStockLocationOrder) {
        this.onStockLocationOrder = onStockLocationOrder;
    }

    @Override
    public void setItems(List<BasketArticle> items, boolean notify, boolean footer) {
        updateSettings();
        allowIndividualErpLoad = false;
        super.setItems(items, notify, footer);
    }

    /**
     * The location id is the grouping key. A null item, which can arrive when setHeader or
     * setTotalFooter looks at a neighbour, yields an empty string. For example, with locations A,
     * A, B, the keys differ between positions 1 and 2, so position 2 gets a header and positions 1
     * and 2 end a group.
     */
    protected Object getGroupKey(BasketArticle item, int position) {
        if (item != null) {
            return item.getLocationId();
        } else {
            return "";
        }
    }

    @Override
    public String getSectionIndexerString(int position) {
        if (hasFooter() && !validIndex(position)) {
            return null;
        }

        String loc = getItem(position).getLocationTitle();
        if (loc != null) {
            return String.valueOf(loc.charAt(0));
        } else {
            return null;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(headerResId, parent, false);
            // wenn es keinen Multiinstanz Warenkorb gibt, sollen wir keinen
            // leeren
            // Header anzeigen lassen
            if (!multiInstanceBasket) {
                convertView.setVisibility(View.GONE);
            }
        }
        // dieser Warenkorb hat keinen Location, deshalb kehren wir dies hier
        // zurück
        if (!multiInstanceBasket) {
            return convertView;
        }

        BasketArticle item = getItem(position);
        String title = null;
        if (item != null) {
            title = item.getLocationTitle();
        }

        TextView text1 = ViewHolder.get(convertView, android.R.id.text1);
        text1.setText(title);
        F.setViewVisibility(convertView, item != null);
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        if (result != null) {
            return result;
        }

        final BasketArticle item = getItem(position);
        // Listeners are attached only when a row is inflated. They are shared across all rows and
        // find their article through tags, so a recycled row needs no rewiring.
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);
            // Set at once so that the text watcher below can find the article through validate
            // even before the full binding at the end of this method.
            convertView.setTag(R.id.item, item);

            ViewHolder.get(convertView, R.id.validation).setOnClickListener(onValidationClick);
            ViewHolder.get(convertView, R.id.selectorItem).setOnClickListener(onItemSelectedListener);

            ItemPicker picker = ViewHolder.get(convertView, R.id.itemPicker);
            picker.setOnChangeListener(onPickerValueChangedListener);
            EditText picker_input_editText = picker.findViewById(R.id.input);
            // Lets itemPickerInputActionListener get from the input field back to its picker.
            picker_input_editText.setTag(R.id.container_view, picker);
            picker_input_editText.setOnEditorActionListener(itemPickerInputActionListener);
            // The watcher's tag is the row view. Typed text is validated before the picker commits
            // it: if the parsed number is null, validate falls back to the picker's current value.
            // After each edit the division-error state is recomputed for the whole list.
            picker_input_editText.addTextChangedListener(new TaggedListeners.SimpleTextWatcher<View>(convertView) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    validate(tag, F.toInteger(F.toString(s)));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    setDivisionErrorState();
                }
            });
            // Quantities entered through the picker are limited to 1 through 100000.
            picker.setRange(1, 100000);

            ViewHolder.get(convertView, R.id.delete_button).setOnClickListener(onDeleteClickListener);
            View refreshPrices = ViewHolder.get(convertView, R.id.refreshPrices);
            refreshPrices.setOnClickListener(onRefreshPricesClick);
            // onRefreshPricesClick reads this tag to know which container's rows to reload after
            // clearing errors.
            refreshPrices.setTag(R.id.container_view, parent);
            ViewHolder.get(convertView, R.id.order).setOnClickListener(onOrderClick);
            ViewHolder.get(convertView, R.id.selectorItem).setOnLongClickListener(onLongClickListener);

            // Price highlight styling is applied once per inflated row, to the label and value
            // pairs of both the group-total and grand-total footers.
            Helper.setPriceHighlights(appContext,
                    ViewHolder.get(convertView, R.id.label_grand_total_purchase_price),
                    ViewHolder.get(convertView, R.id.label_grand_total_sales_price));
            Helper.setPriceHighlights(appContext,
                    ViewHolder.get(convertView, R.id.grand_total_purchase_price),
                    ViewHolder.get(convertView, R.id.grand_total_sales_price));

            Helper.setPriceHighlights(appContext,
                    ViewHolder.get(convertView, R.id.label_total_purchase_price),
                    ViewHolder.get(convertView, R.id.label_total_sales_price));
            Helper.setPriceHighlights(appContext,
                    ViewHolder.get(convertView, R.id.total_purchase_price),
                    ViewHolder.get(convertView, R.id.total_sales_price));
        } else {
            // A recycled row tagged erpRefreshOnly is not rebound in full. Only its ERP part
            // (without loading), the picker steps and both footers are refreshed, and it returns
            // early.
            if (F.defaultIfNull((Boolean) convertView.getTag(R.id.erpRefreshOnly), false)) {
                refreshErp(convertView, item, false);
                setItemPickerConstraints(convertView);
                setTotalFooter(position, convertView, item);
                setGrandTotalFooter(position, convertView, item);
                return convertView;
            }
        }

        final Article article = item.article;

        final String topText;
        final String detailsText;
        final String headerText;

        final boolean enabled = isEnabled(item);

        // If a dealer number exists: top text is that number unless the user config hides it, and
        // details are "EArtNr ArtBez", or EArtNr alone. Otherwise, with EArtNr 123 and ArtBez
        // Filter: top is 123 and details are Filter. Without ArtBez: top is null and details are
        // 123.
        if (article.KArtNr != null) {
            topText = appContext.getConfig().getUserConfig().getHideDealerPartNumber() ? null : article.KArtNr;
            detailsText = article.ArtBez != null
                    ? String.format("%s %s", article.EArtNr, article.ArtBez)
                    : article.EArtNr;
        } else {
            topText = article.ArtBez != null ? article.EArtNr : null;
            detailsText = article.ArtBez != null ? article.ArtBez : article.EArtNr;
        }
        // Deposit rows show a fixed string instead of the article details.
        headerText = item.IsDepositArticle ? context.getString(R.string.textCompositeArticle) : detailsText;

        TextView tv = ViewHolder.get(convertView, R.id.topText);
        tv.setText(topText);
        tv = ViewHolder.get(convertView, R.id.middleText);
        tv.setText(headerText);
        tv = ViewHolder.get(convertView, R.id.bottomText);
        tv.setText(article.EinspBez);

        // Bild
        ImageView imageView = ViewHolder.get(convertView, R.id.image);
        ImageLoader.load(article.Thumb, imageView, R.drawable.not_found);

        // Info-Symbol für nicht auswählbare Artikel
        F.setViewVisibility(ViewHolder.get(convertView, R.id.infoIcon), !enabled);

        final ItemPicker picker = ViewHolder.get(convertView, R.id.itemPicker);
        // The item's quantity is replaced by whatever ItemPicker.setCurrent returns, so the stored
        // quantity and the shown value stay the same.
        item.setQuantity(ItemPicker.setCurrent(picker, item.getQuantity()));

        // Loads ERP data for this row only when the host has switched on allowIndividualErpLoad.
        // Otherwise only cached data is shown.
        refreshErp(convertView, item, allowIndividualErpLoad);

        picker.setTag(R.id.item, item);
        picker.setTag(R.id.container_view, convertView);
        // Deposit rows cannot change their quantity or be deleted here. Their quantity is driven
        // by refreshErpDepositArticles.
        picker.setEnabledVisibility(!item.IsDepositArticle);

        View deleteButton = ViewHolder.get(convertView, R.id.delete_button);
        deleteButton.setTag(R.id.item, item);
        F.setViewVisibility(deleteButton, !item.IsDepositArticle);
        View selectorItem = ViewHolder.get(convertView, R.id.selectorItem);
        selectorItem.setBackgroundResource(enabled ? R.drawable.item_selector : 0);
        // Disabled items get no selector background and a null item tag, so onItemSelectedListener
        // ignores clicks on them.
        selectorItem.setTag(R.id.item, enabled ? item : null);
        convertView.setTag(R.id.item, item);

        // setHeader also runs setOrderButtonsEnabled, which redraws the footers using the position
        // tag. That tag is only updated at the end of this method, so the footers are drawn again
        // below with the correct position. validate comes last because it reads the picker value
        // set above.
        setHeader(position, convertView, parent, item);

        setTotalFooter(position, convertView, item);
        setGrandTotalFooter(position, convertView, item);
        setItemPickerConstraints(convertView);
        validate(convertView, null);

        convertView.setTag(R.id.position, position);

        return convertView;
    }

    /**
     * Does nothing unless the client config enables highlighted ERP info. A null data object
     * passes null texts to setTextOrHide for both hints.
     */
    void setErpViews(View convertView, ErpData data) {
        if (convertView == null) {
            return;
        }

        if (!appContext.getConfig().getClientConfig().showHighlightErpInfo()) {
            return;
        }

        F.setTextOrHide(
                ViewHolder.get(convertView, R.id.memoHint),
                data == null ? null : data.getMemoHint());
        F.setTextOrHide(
                ViewHolder.get(convertView, R.id.statusInformationHint),
                data == null ? null : data.getStatusInformationHint(context));
    }

    /**
     * With a null quantity, the picker's current value is checked. The validation icon appears
     * when the quantity is not a multiple of the division: with division 6, a quantity of 10 shows
     * it (10 % 6 = 4) and 12 hides it. Afterwards the list-wide division state is recomputed and
     * the host is notified.
     */
    void validate(View convertView, Integer quantity) {
        if (quantity == null) {
            quantity = ((ItemPicker) ViewHolder.get(convertView, R.id.itemPicker)).getCurrent();
        }

        BasketArticle item = (BasketArticle) convertView.getTag(R.id.item);
        F.setViewVisibility(
                ViewHolder.get(convertView, R.id.validation),
                (quantity % item.getQuantityDivision()) != 0);
        setDivisionErrorState();

        if (onErpDataChanged != null) {
            onErpDataChanged.perform(null);
        }
    }

    /**
     * Makes two passes. The first checks the stored quantity of every adapter item and stops at
     * the first one that does not fit the division, then still goes on to the second pass. The
     * second checks each attached row's picker value and its raw input text, which may hold a
     * typed number not yet committed. It returns at the first mismatch. The result is BLOCKED or
     * null.
     */
    void setDivisionErrorState() {

        divisionErrorState = null;
        int count = getCount();

        for (int i = 0; i < count; i++) {
            BasketArticle item = getItem(i);
            if (item == null) {
                continue;
            }

            if ((item.getQuantity() % item.getQuantityDivision()) != 0) {
                divisionErrorState = ERP_STATE_BLOCKED;
                break;
            }
        }

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View convertView = parent.getChildAt(i);

            BasketArticle item = (BasketArticle) convertView.getTag(R.id.item);
            if (item == null) {
                continue;
            }

            ItemPicker itemPicker = ViewHolder.get(convertView, R.id.itemPicker);
            if (itemPicker == null) {
                continue;
            }

            if ((itemPicker.getCurrent() % item.getQuantityDivision()) != 0) {
                divisionErrorState = ERP_STATE_BLOCKED;
                return;
            }

            EditText edit = itemPicker.findViewById(R.id.input);

            Integer current = F.toInteger(F.toString(edit.getText()));
            if (current != null && (current % item.getQuantityDivision()) != 0) {
                divisionErrorState = ERP_STATE_BLOCKED;
                return;
            }
        }
    }

    /**
     * Sets the picker steps so that plus and minus land on multiples of the division. With
     * division 6 and quantity 10: mod is 4, the increment is 2 (to 12) and the decrement is 4 (to
     * 6). With quantity 12 both steps are 6. With quantity 4, below the division, the increment is
     * 2 and the decrement is set to -6 + 4 = -2.
     */
    void setItemPickerConstraints(View convertView) {
        final ItemPicker picker = ViewHolder.get(convertView, R.id.itemPicker);
        BasketArticle item = (BasketArticle) convertView.getTag(R.id.item);

        final int quantity = item.quantity;
        final int quantityDivision = item.getQuantityDivision();

        final int mod = quantity % quantityDivision;

        picker.setIncrementalStep(quantityDivision - mod);

        if (quantity < quantityDivision) {
            picker.setDecrementalStep(-1 * quantityDivision + mod);
        } else {
            picker.setDecrementalStep(F.defaultIfEquals(mod, 0, quantityDivision));
        }
    }

    /**
     * A header is shown only in a multi-instance basket, and only where the group key differs from
     * the previous position's key. At position 0 the lookup uses position -1.
     */
    void setHeader(int position, View convertView, ViewGroup parent, BasketArticle item) {
        boolean showHeader = multiInstanceBasket ? !Utils.nullSafeEquals(
                getGroupKey(getItem(position - 1), position - 1),
                getGroupKey(item, position)) : false;

        getHeaderView(position, ViewHolder.get(convertView, R.id.header), parent);
        F.setViewVisibility(ViewHolder.get(convertView, R.id.header), showHeader);
        setOrderButtonsEnabled(convertView, item.getLocationId());
        // The refresh button carries the location id and the order button carries the article;
        // their click listeners read these tags.
        ViewHolder.get(convertView, R.id.refreshPrices).setTag(R.id.locationId, item.getLocationId());
        ViewHolder.get(convertView, R.id.order).setTag(R.id.item, item);
    }

    /**
     * Works from the row's item tag alone and does nothing for a row that has none yet.
     */
    void setTotalFooter(View convertView) {
        BasketArticle item = (BasketArticle) convertView.getTag(R.id.item);
        if (item != null) {
            setTotalFooter(convertView, item);
        }
    }

    /**
     * Needs the position tag that getView sets at the end of binding. A row without it gets no
     * footer update.
     */
    void setTotalFooter(View convertView, BasketArticle item) {
        Integer position = (Integer) convertView.getTag(R.id.position);
        if (position != null) {
            setTotalFooter(position, convertView, item);
        }
    }

    /**
     * The group footer shows on the last row of a group, where the next position's key differs,
     * and only when purchase or sales prices are enabled. With locations A, A, B, rows 1 and 2
     * show it. The totals cover the items that getGroupItems returns for this item.
     */
    void setTotalFooter(int position, View convertView, BasketArticle item) {
        boolean fullGroup = !Utils.nullSafeEquals(
                getGroupKey(item, position),
                getGroupKey(getItem(position + 1), position + 1));

        boolean showTotalFooter = fullGroup && (showPurchasePrice || showSalesPrice);

        F.setViewVisibility(ViewHolder.get(convertView, R.id.total_footer), showTotalFooter);

        if (showTotalFooter) {
            List<BasketArticle> groupItems = getGroupItems(item, position);
            TotalPricesTexts texts = getTotalPricesTexts(groupItems);

            TextView labeltext_total_purchase_price = ViewHolder.get(
                    convertView,
                    R.id.label_total_purchase_price);
            TextView text_total_purchase_price = ViewHolder.get(
                    convertView,
                    R.id.total_purchase_price);

            F.setViewVisibility(labeltext_total_purchase_price, showPurchasePrice);
            F.setViewVisibility(text_total_purchase_price, showPurchasePrice);

            if (showPurchasePrice) {
                labeltext_total_purchase_price.setText(
                        String.format(
                                "%s: ",
                                context.getString(R.string.override_textTotalPurchasePrice)));
                text_total_purchase_price.setText(texts.purchasePrice);
            }

            TextView labeltext_total_sales_price = ViewHolder.get(
                    convertView,
                    R.id.label_total_sales_price);
            TextView text_total_sales_price = ViewHolder.get(
                    convertView,
                    R.id.total_sales_price);
            F.setViewVisibility(labeltext_total_sales_price, showSalesPrice);
            F.setViewVisibility(text_total_sales_price, showSalesPrice);

            if (showSalesPrice) {
                labeltext_total_sales_price.setText(
                        String.format(
                                "%s: ",
                                context.getString(R.string.override_textTotalSalesPrice)));
                text_total_sales_price.setText(texts.salesPrice);
            }

            TextView textlabel_total_deposit_price = ViewHolder.get(
                    convertView,
                    R.id.label_total_deposit_price);
            TextView text_total_deposit_price = ViewHolder.get(
                    convertView,
                    R.id.total_deposit_price);

            // The deposit line needs both the deposit right and a deposit text.
            // getTotalPricesTexts leaves that text null when no item in the group added a deposit
            // price.
            boolean show_deposit_price = showDepositPrice && !F.isNullOrEmpty(texts.depositPrice);
            F.setViewVisibility(textlabel_total_deposit_price, show_deposit_price);
            F.setViewVisibility(text_total_deposit_price, show_deposit_price);

            if (show_deposit_price) {
                textlabel_total_deposit_price.setText(
                        String.format(
                                "%s: ",
                                context.getString(R.string.override_textTotalDepositPrice)));
                text_total_deposit_price.setText(texts.depositPrice);
            }
        }
    }

    void setGrandTotalFooter(View convertView) {
        Integer position = (Integer) convertView.getTag(R.id.position);
        if (position != null) {
            BasketArticle item = getItem(position);
            if (item != null) {
                setGrandTotalFooter(position, convertView, item);
            }
        }
    }

    void setGrandTotalFooter(int position, View convertView, BasketArticle item) {

        // The grand total appears only on the last list position and only when there is more than
        // one group. It sums every item in the list, using the same price flags as the group
        // footer.
        int groupsCount = F.count(groups);
        boolean showGrandTotalFooter = (groupsCount > 1 && position == getCount() - 1)
                && (showPurchasePrice || showSalesPrice);

        F.setViewVisibility(ViewHolder.get(convertView, R.id.grand_total_footer), showGrandTotalFooter);

        if (showGrandTotalFooter) {
            List<BasketArticle> groupItems = getItems();
            TotalPricesTexts texts = getTotalPricesTexts(groupItems);

            TextView labeltext_grand_total_purchase_price = ViewHolder.get(
                    convertView,
                    R.id.label_grand_total_purchase_price);
            TextView text_grand_total_purchase_price = ViewHolder.get(
                    convertView,
                    R.id.grand_total_purchase_price);

            F.setViewVisibility(labeltext_grand_total_purchase_price, showPurchasePrice);
            F.setViewVisibility(text_grand_total_purchase_price, showPurchasePrice);

            if (showPurchasePrice) {
                labeltext_grand_total_purchase_price.setText(String
                        .format("%s: ", context.getString(R.string.override_textTotalPurchasePrice)));
                text_grand_total_purchase_price.setText(texts.purchasePrice);
            }

            TextView labeltext_grand_total_sales_price = ViewHolder.get(
                    convertView,
                    R.id.label_grand_total_sales_price);
            TextView text_grand_total_sales_price = ViewHolder.get(
                    convertView,
                    R.id.grand_total_sales_price);
            F.setViewVisibility(labeltext_grand_total_sales_price, showSalesPrice);
            F.setViewVisibility(text_grand_total_sales_price, showSalesPrice);

            if (showSalesPrice) {
                labeltext_grand_total_sales_price.setText(String
                        .format("%s: ", context.getString(R.string.override_textTotalSalesPrice)));
                text_grand_total_sales_price.setText(texts.salesPrice);

            }

            TextView textlabel_grand_total_deposit_price = ViewHolder.get(
                    convertView,
                    R.id.label_grand_total_deposit_price);
            TextView text_grand_total_deposit_price = ViewHolder.get(
                    convertView,
                    R.id.grand_total_deposit_price);

            boolean show_deposit_price = showDepositPrice && !F.isNullOrEmpty(texts.depositPrice);
            F.setViewVisibility(textlabel_grand_total_deposit_price, show_deposit_price);
            F.setViewVisibility(text_grand_total_deposit_price, show_deposit_price);

            if (show_deposit_price) {
                textlabel_grand_total_deposit_price.setText(
                        String.format(
                                "%s: ",
                                context.getString(R.string.override_textTotalDepositPrice)));
                text_grand_total_deposit_price.setText(texts.depositPrice);
            }
        }
    }

    /**
     * Liste der Textdarstellungen für die Preise auf der Fußleiste
     */
    private static class TotalPricesTexts {
        /**
         * Formatted strings ready for display. A " - " placeholder stands for a missing or zero
         * total, and a null deposit string means no deposit line.
         */
        String purchasePrice;
        String salesPrice;
        String depositPrice;
    }

    /**
     * Liste der Preise auf der Fußleiste
     */
    private static class TotalPrices {
        /**
         * Raw sums built by getTotalPrices. A null entry means the items mixed currencies.
         */
        PriceValue purchasePrice;
        PriceValue salesPrice;
        PriceValue depositPrice;
    }

    /**
     * Turns the raw sums into display strings with the app's currency formatter. A purchase or
     * sales total that is null (mixed currencies) or exactly 0.0 becomes " - ". A deposit total is
     * formatted whenever it exists, even when it is zero.
     */
    TotalPricesTexts getTotalPricesTexts(final List<BasketArticle> groupItems) {

        TotalPricesTexts result = new TotalPricesTexts();

        TotalPrices total = getTotalPrices(groupItems);

        result.purchasePrice = " - ";
        if (total.purchasePrice != null && !total.purchasePrice.Value.equals(0.0)) {
            result.purchasePrice = appContext
                    .getCurrencyFormatter()
                    .format(total.purchasePrice.Value, total.purchasePrice.Currency);
        }

        result.salesPrice = " - ";
        if (total.salesPrice != null && !total.salesPrice.Value.equals(0.0)) {
            result.salesPrice = appContext
                    .getCurrencyFormatter()
                    .format(total.salesPrice.Value, total.salesPrice.Currency);
        }

        result.depositPrice = null;
        if (total.depositPrice != null) {
            result.depositPrice = appContext
                    .getCurrencyFormatter()
                    .format(total.depositPrice.Value, total.depositPrice.Currency);
        }

        return result;
    }

    /**
     * Adds up value × quantity / BatchSize for each item, using the ERP data cached for the item's
     * current quantity. Items without data are skipped. For example, a price of 10.0 per batch of
     * 5 at quantity 3 adds 6.0. The first currency seen is kept. A later different currency sets
     * that total to null, and it stays null for the rest of the loop.
     */
    TotalPrices getTotalPrices(List<BasketArticle> groupItems) {

        TotalPrices result = new TotalPrices();

        result.purchasePrice = new PriceValue(0.0, null, null);
        result.salesPrice = new PriceValue(0.0, null, null);
        // The deposit total starts with a null value rather than 0.0. This way "no deposit at all"
        // can be told apart from a real sum and turned into null at the end.
        result.depositPrice = new PriceValue(null, null, null);

        if (groupItems != null) {
            for (BasketArticle item : groupItems) {
                ErpData data = item.article.getErpData(item.quantity);
                if (data == null) {
                    continue;
                }

                // Items are added only when the matching show flag is on, so a hidden price type
                // stays at its 0.0 start value and is shown as " - ".
                if (data.PurchasePrice != null && data.PurchasePrice.Value != null && showPurchasePrice) {
                    if (result.purchasePrice != null) {
                        result.purchasePrice.Value += (1.0 * data.PurchasePrice.Value * item.quantity) / data.PurchasePrice.BatchSize;

                        if (result.purchasePrice.Currency == null) {
                            result.purchasePrice.Currency = data.PurchasePrice.Currency;
                        } else if (!F.equals(result.purchasePrice.Currency, data.PurchasePrice.Currency)) {
                            // nicht gleicher Currency
                            result.purchasePrice = null;
                        }
                    }
                }

                if (data.SalesPrice != null && data.SalesPrice.Value != null && showSalesPrice) {
                    if (result.salesPrice != null) {
                        result.salesPrice.Value += (1.0 * data.SalesPrice.Value * item.quantity) / data.SalesPrice.BatchSize;

                        if (result.salesPrice.Currency == null) {
                            result.salesPrice.Currency = data.SalesPrice.Currency;
                        } else if (!F.equals(result.salesPrice.Currency, data.SalesPrice.Currency)) {
                            // Unterschiedliche Währungen: die Summe darf
                            // nicht angezeigt werden
                            result.salesPrice = null;
                        }
                    }
                }

                if (data.DepositPrice != null && data.DepositPrice.Value != null && showDepositPrice) {
                    if (result.depositPrice != null) {
                        if (result.depositPrice.Value == null) {
                            result.depositPrice.Value = 0.0;
                        }
                        result.depositPrice.Value += (1.0 * data.DepositPrice.Value * item.quantity) / data.DepositPrice.BatchSize;

                        if (result.depositPrice.Currency == null) {
                            result.depositPrice.Currency = data.DepositPrice.Currency;
                        } else if (!F.equals(result.depositPrice.Currency, data.DepositPrice.Currency)) {
                            // Unterschiedliche Währungen: die Summe darf
                            // nicht angezeigt werden
                            result.depositPrice = null;
                        }
                    }
                }
            }
        }

        // No item contributed a deposit price, so no deposit total is reported and the footer line
        // stays hidden.
        if (result.depositPrice != null && result.depositPrice.Value == null) {
            result.depositPrice = null;
        }

        return result;
    }

    /**
     * The sales total over all items. It is null when the currencies differ and holds 0.0 when
     * nothing was added or sales prices are hidden.
     */
    public PriceValue getTotalPrice() {
        return getTotalPrices(getItems()).salesPrice;
    }

    /**
     * Wenn sich ein Artikel geändert hat, wird die Menge der zugehörigen
     * Pfandartikel angepasst
     */
    void refreshErpDepositArticles(GridView gv, HashSet<ArrayKey> ids, int quantity) {
        if (F.isNullOrEmpty(ids)) {
            return;
        }

        Set<ArrayKey> workingCopy = new HashSet<ArrayKey>(ids);

        int childCount = gv.getChildCount();
        for (int i = 0; i < childCount && workingCopy.size() > 0; i++) {
            View view = gv.getChildAt(i);
            if (view == null) {
                continue;
            }
            int position = gv.getPositionForView(view);
            if (position == GridView.INVALID_POSITION) {
                continue;
            }
            BasketArticle item = (BasketArticle) gv.getItemAtPosition(position);
            if (item == null) {
                continue;
            }

            for (Iterator<ArrayKey> itr = workingCopy.iterator(); itr.hasNext();) {
                if (item.Key.equals(itr.next())) {
                    item.setQuantity(quantity);

                    // Aktualisiere View
                    gv.getAdapter().getView(position, view, gv);
                    itr.remove();
                }
            }
        }

        // Auch nicht angezeigte Artikel aktualisieren
        int count = getCount();

        for (int i = 0; i < count && workingCopy.size() > 0; i++) {
            BasketArticle item = getItem(i);

            for (Iterator<ArrayKey> itr = workingCopy.iterator(); itr.hasNext();) {
                ArrayKey id = itr.next();
                if (!id.equals(item.Key)) {
                    continue;
                }

                item.setQuantity(quantity);
                itr.remove();
            }
        }
    }

    /**
     * Liest, ob wir aktuell einen ERP Fehler haben
     */
    public int getERPDataState() {
        return getERPDataState(null, true);
    }

    int getERPDataState(String locationId) {
        return getERPDataState(locationId, false);
    }

    /**
     * The order of checks decides the answer: the keyboard lock, then the division lock, then the
     * ERP data of the articles in the given location. The first article with no data gives BLOCKED
     * and the first with an exception gives ERROR, whichever comes first. A location-less check
     * that is not for the whole basket is BLOCKED in a multi-instance basket.
     */
    int getERPDataState(String locationId, boolean wholeBasket) {
        if (this.keyboardState != null) {
            return this.keyboardState;
        }

        if (this.divisionErrorState != null) {
            return this.divisionErrorState;
        }

        int count = getCount();

        for (int i = 0; i < count; i++) {
            BasketArticle item = getItem(i);
            if (item == null) {
                continue;
            }

            if (!Utils.nullSafeEquals(item.getLocationId(), locationId)) {
                continue;
            }

            ErpData data = item.article.getErpData(item.quantity);
            if (data == null) {
                return ERP_STATE_BLOCKED;
            }
            if (data.Exception != null) {
                return ERP_STATE_ERROR;
            }
        }

        if (!wholeBasket && locationId == null) {
            // Für den gesamte Warenkorb muss jede Lokation einzelt geprüft
            // werden
            if (this.multiInstanceBasket) {
                return ERP_STATE_BLOCKED;
            }
        }

        return ERP_STATE_VALID;
    }

    /**
     * Drops the cached ERP data only for articles whose data holds an exception. This way the next
     * binding with loading fetches them again. Then the whole list is rebound.
     */
    public void resetErrorState() {
        int count = getCount();

        for (int i = 0; i < count; i++) {
            BasketArticle item = getItem(i);

            if (item == null) {
                continue;
            }

            ErpData data = item.article.getErpData(item.quantity);

            if (data == null) {
                continue;
            }

            if (data.Exception == null) {
                continue;
            }

            // Lösche Daten, wenn es einen Fehler gegeben hat

            item.article.setErpData(null, item.quantity);
        }

        notifyDataSetChanged();
    }

    /**
     * Like resetErrorState(), but limited to articles of one location. Afterwards every attached
     * row of the given container reloads its ERP data, not just the rows of that location.
     */
    public void resetErrorState(ViewGroup parent, String locationId) {
        int count = getCount();

        for (int i = 0; i < count; i++) {
            BasketArticle item = getItem(i);

            if (item == null) {
                continue;
            }

            if (!Utils.nullSafeEquals(item.getLocationId(), locationId)) {
                continue;
            }

            ErpData data = item.article.getErpData(item.quantity);

            if (data == null) {
                continue;
            }

            if (data.Exception == null) {
                continue;
            }

            // Lösche Daten, wenn es einen Fehler gegeben hat

            item.article.setErpData(null, item.quantity);
        }

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            BasketArticle item = (BasketArticle) view.getTag(R.id.item);
            if (item == null) {
                continue;
            }

            refreshErp(view, item, true);
        }
    }

    /**
     * The item tag is set in setHeader. The host gets the location id and the group items that
     * getGroupItems returns for that item with position 0.
     */
    View.OnClickListener onOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BasketArticle item = (BasketArticle) view.getTag(R.id.item);
            if (onStockLocationOrder != null) {
                onStockLocationOrder.perform(item.getLocationId(), getGroupItems(item, 0));
            }
        }
    };

    /**
     * Both tags are set during binding: the container in getView and the location id in setHeader.
     */
    View.OnClickListener onRefreshPricesClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetErrorState(
                    (ViewGroup) view.getTag(R.id.container_view),
                    (String) view.getTag(R.id.locationId));
        }
    };

    /**
     * Dragging starts only on API level N or higher and only when the activity is in multi-window
     * mode. Otherwise it returns false, so the long press is not consumed. The clip holds the
     * basket module's transfer value for the article, typed as a URI list. The global flags let
     * another window receive it with read permission on the URI.
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || !((Activity) view.getContext()).isInMultiWindowMode()) {
                return false;
            }

            // Warenkorb Element wurde lange gedrückt
            BasketArticle item = (BasketArticle) view.getTag(R.id.item);

            ClipData dragData = new ClipData(
                    "",
                    new String[] { ClipDescription.MIMETYPE_TEXT_URILIST },
                    new ClipData.Item(
                            BasketModule.get(appContext)
                                    .getBasketArticleTransfer(context, item)));

            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

            // Starte Drag & Drop
            view.startDragAndDrop(dragData, myShadow, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION | View.DRAG_FLAG_GLOBAL_URI_READ);
            return true;
        }
    };

    /**
     * The validation icon is shown only for quantities that do not fit the division. Tapping it
     * shows a short explanatory toast.
     */
    View.OnClickListener onValidationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(
                    view.getContext(),
                    R.string.textInvalidQuantity,
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Treats the keyboard action as a picker change. Text that does not parse falls back to the
     * picker's current value, which gives an old and new value that are the same. The keyboard is
     * hidden, and the action is consumed by returning true.
     */
    TextView.OnEditorActionListener itemPickerInputActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            ItemPicker picker = (ItemPicker) v.getTag(R.id.container_view);
            int oldValue = picker.getCurrent();
            int value = F.defaultIfNull(F.toInteger(v.getText().toString()), oldValue);

            onPickerValueChangedListener.onChanged(picker, oldValue, value);

            Utils.hideSoftKeyboard(context);
            return true;
        }
    };

    View.OnClickListener onItemSelectedListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is null for disabled articles, so only enabled ones reach the host.
            if (onItemSelected != null) {
                BasketArticle item = (BasketArticle) view.getTag(R.id.item);
                if (item != null) {
                    onItemSelected.perform(item);
                }
            }

        }
    };

    // ItemPicker
    ItemPicker.OnChangedListener onPickerValueChangedListener = new ItemPicker.OnChangedListener() {
        @Override
        public void onChanged(ItemPicker picker, int oldVal, int newVal) {
            BasketArticle item = (BasketArticle) picker.getTag(R.id.item);
            View convertView = (View) picker.getTag(R.id.container_view);
            if (item == null || convertView == null) {
                return;
            }

            boolean quantiyChanged = item.setQuantity(newVal) && onItemQuantityChanged != null
                    ? F.defaultIfNull(onItemQuantityChanged.perform(item), false)
                    : false;

            if (quantiyChanged) {
                setOrderButtonsEnabled();

                // Wenn es Pfandartikel gibt, muss deren Menge angepasst
                // werden
                if (parent instanceof GridView) {
                    refreshErpDepositArticles((GridView) parent, item.DepositArticlesKeys, newVal);
                }

                refreshErp(convertView, item, true);

                setTotalFooter(convertView, item);

                if (onErpDataChanged != null) {
                    onErpDataChanged.perform(null);
                }
            }
            setItemPickerConstraints(convertView);
        }
    };

    View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BasketArticle item = (BasketArticle) view.getTag(R.id.item);
            // Deposit rows hide this button, and only an article taken from the tag is passed on.
            if (onItemDelete != null && item != null) {
                onItemDelete.perform(item);
            }
        }
    };

    /**
     * Generated articles and deposit articles are neither selectable nor highlighted, and they
     * show the info icon.
     */
    protected boolean isEnabled(BasketArticle item) {
        return !item.article.IsGenerated
                && !item.IsDepositArticle;
    }

    /**
     * The visibility of both buttons follows the ERP state of the row's location. Both footers are
     * then redrawn from the row's tags.
     */
    public void setOrderButtonsEnabled(View convertView, String locationId) {
        if (convertView != null) {
            int erpState = getERPDataState(locationId);
            F.setViewVisibility(
                    ViewHolder.get(convertView, R.id.order),
                    erpState == ERP_STATE_VALID);
            F.setViewVisibility(
                    ViewHolder.get(convertView, R.id.refreshPrices),
                    erpState == ERP_STATE_ERROR);

            setTotalFooter(convertView);
            setGrandTotalFooter(convertView);
        }
    }

    /**
     * Only the attached child views of parent are updated. Off-screen rows get their state when
     * they are next bound.
     */
    public void setOrderButtonsEnabled() {
        int parentCount = parent.getChildCount();

        for (int i = 0; i < parentCount; i++) {
            View convertView = parent.getChildAt(i);
            BasketArticle item = (BasketArticle) convertView.getTag(R.id.item);
            if (item != null) {
                setOrderButtonsEnabled(convertView, item.getLocationId());
            }
        }
    }

    /**
     * Shows the highlight hints from the data cached for the current quantity, then refreshes the
     * row's controller. The loaded listener is replaced on every call and is set only when loading
     * is requested. A recycled row's controller therefore keeps no listener from an earlier
     * binding.
     */
    void refreshErp(View convertView, BasketArticle item, boolean load) {

        final ErpData data = item.article.getErpData(item.quantity);
        setErpViews(convertView, data);

        ErpController controller = refreshErp(appContext, convertView, item, load, androidAware);
        if (controller != null) {
            controller.setOnErpInformationRequest(onErpInformationRequest);
            controller.setOnErpDataLoaded(load ? onErpDataLoadedListener : null);
        }
    }

    /**
     * Nach dem Laden der ERP-Daten werden Bestellbuttons und Summen
     * aktualisiert.
     */
    F.Action2<ErpController, ErpData> onErpDataLoadedListener = new F.Action2<ErpController, ErpData>() {

        @Override
        public void perform(ErpController controller, ErpData erpData) {
            setOrderButtonsEnabled();
            notifyDataSetChanged();
            if (onErpDataChanged != null) {
                onErpDataChanged.perform(null);
            }
        }
    };

    /**
     * Sends the article, its current quantity and its location to the row's controller. It returns
     * null when the row has no ERP layout.
     */
    static ErpController refreshErp(
            AppContext appContext,
            View convertView,
            BasketArticle item,
            boolean loadData,
            AndroidAware androidAware) {
        final ViewGroup layout = ViewHolder.get(convertView, R.id.erpLayout);
        ErpController erp = getErp(appContext, layout, androidAware);
        if (erp != null) {
            erp.refresh(ErpLightIn.fromArticle(item.article, item.getQuantity(), item.getLocationId()), loadData);
        }

        return erp;
    }

    /**
     * One BasketErpController per ERP layout is created on first use and kept in the layout's tag.
     * A recycled row therefore reuses the same controller.
     */
    static ErpController getErp(AppContext appContext, final ViewGroup layout, AndroidAware androidAware) {

        if (layout != null) {
            ErpController controller = (ErpController) layout.getTag(R.id.erpController);
            if (controller == null) {

                controller = new BasketErpController(appContext, layout, androidAware);
                layout.setTag(R.id.erpController, controller);
            }

            return controller;
        }

        return null;
    }
}
