/*
 * Builds and runs an order-options form inside a dialog. It reads user and client config to decide
 * which sections to show: order note, shipping mode, stock location, payment mode, delivery
 * address and a terms link. It fills the spinners, validates the form and reports whether the
 * order can be submitted through an optional listener. show() first calls fromConfig; when no
 * section would appear, it passes an empty OrderOptions straight to the callback, and otherwise it
 * opens an OrderOptionsDialog. In that dialog, validation results enable or disable the positive
 * button, and a positive click hands getData() to the callback. The form's OrderOptions lives in
 * State and travels through a Bundle as a parcelable.
 */
package de.brilevia.modules.basket.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCatSpinnerListAdapter;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.erp.repository.ws.data.Address_V1;
import de.brilevia.repository.data.PaymentMode;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.view.ControllerDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ViewHolder;

import java.util.List;
import java.util.Locale;

import static de.brilevia.core.F.*;

/**
 * Controller whose state holds the OrderOptions that getData fills from the form.
 */
public class OrderOptionsController extends Controller<OrderOptionsController.State> {

    /**
     * Saves and restores Data under DATA_KEY as a parcelable.
     */
    public static class State extends ControllerState {

        static final String DATA_KEY = "DATA";

        /**
         * Set to an empty OrderOptions by getWrapperBundle, so it must be non-null before getData
         * writes into it.
         */
        OrderOptions Data;

        @Override
        public void fromBundle(Bundle bundle) {
            Data = bundle.getParcelable(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable(DATA_KEY, Data);
        }
    }

    /**
     * Optional listener for validation results; while it is null, results are dropped.
     * OrderOptionsDialog sets it to toggle the positive button.
     */
    F.Action<Boolean> onCanSubmitChanged;

    /**
     * These fields are read from config once in init and are used later by the section setters,
     * validate and the getters.
     */
    boolean showInfo;
    List<ShipmentMode> shippingModes;
    List<StockLocation> stockLocations;
    List<PaymentMode> paymentModes;
    List<Address_V1> deliveryAddresses;
    String  termsAndConditions;

    public OrderOptionsController(AppContext appContext, ViewGroup container, Bundle savedState) {
        super(appContext, container, savedState, State.class);
        init();
    }

    /**
     * Inflates the layout into the container and caches config values. It must run before
     * initEventListeners and any ViewHolder lookups, because those search the inflated views.
     */
    void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.order_options,container,true);

        Config config = appContext.getConfig();

        String orderMode = config.getUserConfig().getOrderMode();

        // Order modes "10" and "24" suppress the note section here. The spinner sections in this
        // class depend only on their list sizes.
        boolean ignoreOptions       = "10".equalsIgnoreCase(orderMode) || "24".equalsIgnoreCase(orderMode);
        showInfo                    = !ignoreOptions && (config.getClientConfig().getOrderInfoEnabled() || config.getUserConfig().isOrderInfoTextMandatory() );
        shippingModes               = config.getUserConfig().getShippingModes();
        stockLocations              = config.getUserConfig().getStockLocations();
        paymentModes                = config.getUserConfig().getPaymentModes();
        deliveryAddresses           = config.getUserConfig().getDeliveryAddresses();
        termsAndConditions          = config.getUserConfig().getTermsAndConditionsUrl();


        // Marks the note as required by appending " *" to its hint.
        if(appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
            TextView orderNote = ViewHolder.get(container, R.id.orderNote);
            orderNote.setHint(orderNote.getHint() + " *");
        }

        initEventListeners();
    }

    void initEventListeners(){

        // Each change of the confirmation box revalidates with displayError true and reports the
        // result.
        CheckBox checkbox_confirmation =   ViewHolder.get(container,R.id.checkbox_confirmation);

        checkbox_confirmation.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                onCanSubmitChanged(validate(true));
            }
        });

        // The watcher is only attached when the note is mandatory. It then revalidates on every
        // text change, so the submit button follows the typing.
        if(appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
            EditText orderNote =   ViewHolder.get(container,R.id.orderNote);

            orderNote.addTextChangedListener(new TaggedListeners.SimpleTextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onCanSubmitChanged(validate(true));
                }
            });
        }

        TextView message =   ViewHolder.get(container,R.id.message_confirmation);
        // Lets the anchor that setTermsAndConditions puts into this text view respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns false when a terms URL is set and the box is unchecked, or when the note is shown,
     * mandatory and blank after trimming; otherwise it returns true. The checkbox failure never
     * shows an error. Because the terms check runs first, an unchecked box returns before the note
     * gets an error, even if the note is empty.
     */
    boolean validate(boolean displayError){

        if(!TextUtils.isEmpty(termsAndConditions)) {

            CheckBox checkbox_confirmation =   ViewHolder.get(container,R.id.checkbox_confirmation);

            if(checkbox_confirmation.isChecked() == false)
                return false;
        }

        if(showInfo){
            if(appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
                EditText orderNote =   ViewHolder.get(container,R.id.orderNote);

                String  info  = F.defaultIfNull(F.toString(orderNote.getText()), "").trim();

                // For example, a note of "   " trims to "" and fails here. With displayError it
                // also shows the fill-in message on the field.
                if(isNullOrEmpty(info)) {

                    if(displayError)
                        orderNote.setError(getString(R.string.textFillInOrderMemo));

                    return false;
                }
            }
        }

        return true;
    }

   /**
    * Forwards the result to the listener only when one is set.
    */
   void onCanSubmitChanged(boolean canSubmit){

       if(onCanSubmitChanged != null)
           onCanSubmitChanged.perform(canSubmit);
   }

    @Override
    public void refresh() {

        showData();
    }

    /**
     * Updates every section, then validates without showing errors so the initial submit state is
     * right without marking untouched fields.
     */
    void showData()
    {

        setOrderInfo();
        setShippingModes();
        setStockLocations();
        setPaymentModes();
        setDeliveryAddresses();
        setTermsAndConditions();

        onCanSubmitChanged(validate(false));
    }

    void setOrderInfo(){

        boolean isVisible = showInfo;
        View v = container.findViewById(R.id.orderInfoContainer);

        setViewVisibility(v, isVisible);
    }

    void setShippingModes(){

        // The section only shows with two or more modes. With exactly one, getSelectedShippingMode
        // returns it without the spinner, and with none it returns null.
        boolean isVisible = count(shippingModes) > 1;
        View v = container.findViewById(R.id.orderShippingModesContainer);

        setViewVisibility(v, isVisible);
        if(isVisible == false)
            return;

        // Finds the index of the mode flagged IsDefault, which is then preselected in the spinner.
        // The second predicate argument is unused.
        int selectedIdx = indexOf(shippingModes, null, new Function2<ShipmentMode, Object, Boolean>() {
            @Override
            public Boolean perform(ShipmentMode shipmentMode, Object o) {
                return shipmentMode.IsDefault;
            }
        });

        Spinner spinner = ViewHolder.get(container, R.id.shippingModes);
        // Each spinner row is labelled by the mode's Description.
        spinner.setAdapter(new TecCatSpinnerListAdapter<ShipmentMode>(getContext(),shippingModes, new Function<ShipmentMode, String>() {
            @Override
            public String perform(ShipmentMode shipmentMode) {
                return shipmentMode.Description;
            }
        }));

        spinner.setSelection(selectedIdx);

    }

    void setStockLocations(){

        boolean isVisible = count(stockLocations) > 1;
        View v = container.findViewById(R.id.orderStockLocationsContainer);

        // A multi-instance basket hides stock locations regardless of how many exist.
        if(appContext.getConfig().hasMultiInstanceBasket())
            isVisible = false;

        setViewVisibility(v, isVisible);
        if(isVisible == false)
            return;

        // No explicit selection is set, so the spinner starts at its first item.
        Spinner spinner = ViewHolder.get(container, R.id.stockLocations);
        spinner.setAdapter(new TecCatSpinnerListAdapter<StockLocation>(getContext(),stockLocations, new Function<StockLocation, String>() {
            @Override
            public String perform(StockLocation model) {
                return model.Description;
            }
        }));
    }

    void setPaymentModes(){

        boolean isVisible = count(paymentModes) > 1;
        View v = container.findViewById(R.id.orderPaymentModesContainer);

        setViewVisibility(v, isVisible);
        if(isVisible == false)
            return;

        // The payment mode flagged IsDefault becomes the preselected spinner entry.
        int selectedIdx = indexOf(paymentModes, null, new Function2<PaymentMode, Object, Boolean>() {
            @Override
            public Boolean perform(PaymentMode paymentMode, Object o) {
                return paymentMode.IsDefault;
            }
        });


        Spinner spinner = ViewHolder.get(container, R.id.paymentModes);
        spinner.setAdapter(new TecCatSpinnerListAdapter<PaymentMode>(getContext(),paymentModes, new Function<PaymentMode, String>() {
            @Override
            public String perform(PaymentMode model) {
                return model.Description;
            }
        }));

        spinner.setSelection(selectedIdx);
    }

    void setDeliveryAddresses(){

        // Shown only with two or more addresses; each row joins Street, ZipCode and City with
        // spaces.
        boolean isVisible = F.count(deliveryAddresses) > 1;
        View v = container.findViewById(R.id.orderDeliveryAddressContainer);

        setViewVisibility(v, isVisible);
        if(isVisible == false)
            return;

        Spinner spinner = ViewHolder.get(container, R.id.deliveryAddress);
        spinner.setAdapter(new TecCatSpinnerListAdapter<Address_V1>(getContext(),deliveryAddresses, new Function<Address_V1, String>() {
            @Override
            public String perform(Address_V1 model) {
                return Utils.joinNotNullOrEmpty(" ", model.Street, model.ZipCode, model.City);
            }
        }));

        // Preselects the first address.
        spinner.setSelection(0);
    }

    void setTermsAndConditions(){

        // The same non-empty URL check makes validate require the confirmation box, so the box is
        // only required when it is visible.
        boolean isVisible = !TextUtils.isEmpty(termsAndConditions);
        View v = container.findViewById(R.id.orderConfrimationContainer);

        setViewVisibility(v, isVisible);
        if(isVisible == false)
            return;

            TextView message =   ViewHolder.get(container,R.id.message_confirmation);

            // Builds an HTML anchor with the URL as href and the localized terms label as text.
            // The fixed Locale.US keeps the formatting independent of the device locale.
            message.setText(Html.fromHtml(String.format(Locale.US, "<a href=\"%s\">%s</a>",termsAndConditions, getString(R.string.textTermsAndConditions))));


    }

    /**
     * Copies the current form values into state.Data and returns that same instance, so repeated
     * calls overwrite and return one object.
     */
    public OrderOptions getData(){

        EditText orderNote =      ViewHolder.get(container,R.id.orderNote);

        state.Data.Info            = F.toString(orderNote.getText());
        // Each getter returns null when its list is empty, the single item when the list has one
        // entry, and otherwise the spinner's current selection.
        state.Data.StockLocation   = getSelectedStockLocationValue();
        state.Data.ShippingMode    = getSelectedShippingModeValue();
        state.Data.PaymentMode     = getSelectedPaymentModeValue();
        state.Data.DeliveryAddress  = getSelectedDeliveryAddress();


        return  state.Data;
    }

    String getSelectedStockLocationValue(){

        StockLocation chosen = getSelectedStockLocation();

        return chosen != null? chosen.Value : null;
    }

    /**
     * With one location the hidden spinner is bypassed. For example, a list of [A] returns A, and
     * an empty or null list gives count 0 and returns null.
     */
    StockLocation getSelectedStockLocation(){

        int count = count(stockLocations);

        if(count == 0)
            return null;

        if(count == 1)
            return stockLocations.get(0);

        Spinner spinner = ViewHolder.get(container, R.id.stockLocations);

        // Reached only with two or more locations; the spinner's items are the StockLocation
        // objects given to its adapter.
        return (StockLocation) spinner.getSelectedItem();
    }

    String getSelectedShippingModeValue(){
        ShipmentMode chosen = getSelectedShippingMode();
        return chosen != null? chosen.Value : null;
    }

    ShipmentMode getSelectedShippingMode(){

        int count = count(shippingModes);

        if(count == 0)
            return null;

        if(count == 1)
            return shippingModes.get(0);

        Spinner spinner = ViewHolder.get(container, R.id.shippingModes);
        return (ShipmentMode) spinner.getSelectedItem();
    }

    String getSelectedPaymentModeValue(){

        PaymentMode chosen = getSelectedPaymentMode();
        return chosen != null? chosen.Value : null;
    }

    PaymentMode getSelectedPaymentMode(){

        int count = count(paymentModes);

        if(count == 0)
            return null;

        if(count == 1)
            return paymentModes.get(0);

        Spinner spinner = ViewHolder.get(container, R.id.paymentModes);
        return (PaymentMode) spinner.getSelectedItem();
    }

    Address_V1 getSelectedDeliveryAddress(){

        int count = count(deliveryAddresses);

        if(count == 0)
            return null;

        if(count == 1)
            return deliveryAddresses.get(0);

        // The cast holds because the adapter was built from the Address_V1 list.
        Spinner spinner = ViewHolder.get(container, R.id.deliveryAddress);

        return (Address_V1) spinner.getSelectedItem();
    }

    @Override
    protected void onDestroy() {
        // Posts a request to hide the soft keyboard when the controller goes away.
        Utils.postHideSoftKeyboard(getContext(), 10);
    }


    // Returns ready-made options when no dialog is needed, otherwise null
    static OrderOptions fromConfig(Config config){

        // Returns null as soon as any section would be shown, which makes show() open the dialog.
        // For example, mode "10" with no terms URL leaves every flag false and returns an empty
        // OrderOptions. The terms flag ignores the order mode, so mode "24" with a URL still opens
        // the dialog.
        String orderMode = config.getUserConfig().getOrderMode();

        boolean ignoreOptions       = "10".equalsIgnoreCase(orderMode) || "24".equalsIgnoreCase(orderMode);
        boolean showInfo            = !ignoreOptions && (config.getClientConfig().getOrderInfoEnabled() || config.getUserConfig().isOrderInfoTextMandatory() );
        boolean showShippingModes   = !ignoreOptions && config.hasMultiInstanceBasket() == false && config.getUserConfig().showShippingModes() ;
        boolean showStockLocations  = !ignoreOptions && config.hasMultiInstanceBasket() == false && config.getUserConfig().showStockLocations() ;
        boolean showPaymentModes    = !ignoreOptions && config.getUserConfig().showPaymentModes();
        boolean showDeliveryAddresses = !ignoreOptions && F.count(config.getUserConfig().getDeliveryAddresses()) > 1;
        boolean showTermsAndConditions =  !TextUtils.isEmpty(config.getUserConfig().getTermsAndConditionsUrl());

        if(showInfo || showShippingModes || showStockLocations || showPaymentModes || showDeliveryAddresses || showTermsAndConditions)
            return null;

        return new OrderOptions();
    }

    /**
     * Seeds the dialog's bundle with a State holding an empty OrderOptions, so the controller's
     * state.Data exists before getData writes into it.
     */
    public static Bundle getWrapperBundle(AppContext appContext){

        Bundle bundle = new Bundle();

        State state = new State();
        state.Data = new OrderOptions();
        toBundle(state, bundle, OrderOptionsController.class);

        return bundle;
    }

    /**
     * Either calls onClose right away with config-derived options or opens the dialog, whose
     * buttons and dismissal later report to onClose.
     */
    public static void show(AppContext appContext, Context ctx, final F.Action<OrderOptions> onClose){

        OrderOptions options = fromConfig(appContext.getConfig());
        if(options != null){
            onClose.perform(options);
        }
        else{

            OrderOptionsDialog dialog = new OrderOptionsDialog(onClose);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.textCreateOrder);

            dialog.show(ctx, builder, getWrapperBundle(appContext));
        }
    }

    /**
     * Dialog host that wires the controller's validation to its positive button and delivers the
     * result once through callback.
     */
    public static class OrderOptionsDialog extends ControllerDialog<OrderOptionsController>{

        /**
         * Cleared after the first report so that a click followed by dismissal cannot report
         * twice.
         */
        F.Action<OrderOptions> callback;

        public OrderOptionsDialog(F.Action<OrderOptions> callback){
            this.callback = callback;
        }

        @Override
        protected OrderOptionsController createController(AppContext appContext, ViewGroup container, Bundle savedState) {

            OrderOptionsController ctrl =  new OrderOptionsController(appContext, container, savedState);
            // Enables the positive button when the form is valid and disables it otherwise, using
            // the dialog created by the base class.
            ctrl.onCanSubmitChanged = new F.Action<Boolean>() {
                @Override
                public void perform(Boolean param) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(param);
                }
            };
            return ctrl;
        }

        @Override
        protected void onPreShow(AlertDialog.Builder builder) {


            // Both buttons share one listener. The order label is upper-cased with the device's
            // default locale.
            builder.setPositiveButton(builder.getContext().getString(R.string.textBestellen).toUpperCase(), onClickListener);
            builder.setNegativeButton(R.string.textCancel, onClickListener);
        }

        DialogInterface.OnClickListener onClickListener = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:

                        // The controller may be absent, in which case no data is reported from
                        // this click. Once the data is sent, the callback is cleared so the
                        // dismissal that follows does not report null.
                        if (callback != null && controller != null) {
                            callback.perform(controller.getData());
                            callback = null;
                        }
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        // callback is still set here, so when onDismissDialog runs it reports null
                        // for the cancel.
                        OrderOptionsDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        protected void onDismissDialog(AlertDialog dialog) {

            // Reports null only if the positive click has not already consumed the callback and a
            // controller exists. Clearing the callback afterwards makes any later dismissal a
            // no-op.
            if(callback != null && controller != null)
                callback.perform(null);

            callback = null;

        }
    }

}
