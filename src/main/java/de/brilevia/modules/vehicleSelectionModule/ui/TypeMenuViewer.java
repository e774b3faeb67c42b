/*
 * Builds the list of actions available for one selected vehicle and starts the matching module
 * when the user picks one. The actions appear either as a grid of tiles in a RecyclerView or,
 * through Popup, as items of a popup menu. State carries a ModuleParam (vehicle, catalog type, TMA
 * state) plus a year filter and a vehicle image, all written to and read from a Bundle. refresh()
 * first makes sure the vehicle's availability flags are loaded, then showData() asks each has…
 * predicate, fills the adapter and reports the list to the registered callback. Every start…
 * method records the vehicle in the selection history before passing module-specific arguments to
 * its module.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.ModuleControllerState;
import de.brilevia.core.F;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.adapter.AutoFitGridLayoutManager;
import de.brilevia.data.adapter.GridLayoutCenterDecoration;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.DatModule;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.fastCalculator.FastCalculatorModule;
import de.brilevia.modules.haynesPro.HaynesProModule;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.topGenArts.TopGenArtsModule;
import de.brilevia.modules.vehicleDetail.VehicleDetailModule;
import de.brilevia.modules.vehicleSelectionModule.Helper;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.repository.KTypeLoaderHelper;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.Haynes_KTypData_V1;
import de.brilevia.object.cars.KTypData;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.PopupMenuHelper;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.EurotaxCategories;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.SimpleAndroidAware;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller typed on its own State; instances are built from a Bundle made by one of the
 * getWrapperBundle overloads.
 */
public class TypeMenuViewer extends  AndroidAwareController<TypeMenuViewer.State>
{
    /**
     * One constant per action link. getLinkItems adds them in this same order, so the grid shows
     * them in declaration order.
     */
    public enum LinkType {
        Top10GenArts, Eurotax, DAT, RepairTimes, ServiceData, AutoData, HaynesInspection, HaynesTechnical, FastCalculator
        , Details
    }

    /**
     * Set by refresh(Action) and called with the visible links after each showData; refresh()
     * without an argument keeps whatever callback was stored before.
     */
    F.Action<List<LinkType>> onDataLoded;
    RecyclerView recyclerView;
    Adapter adapter;
    /**
     * Cached once in init; most predicates read this, while hasAutoData asks the config again on
     * each call.
     */
    boolean isTablet;
    /**
     * Optional hook that wraps the loader used by refresh; when it is null, getUIDataLoader falls
     * back to the base controller's loader.
     */
    public F.Function<IDataLoader, IDataLoader> UIDataLoaderProvider;

    public TypeMenuViewer(AppContext appContext, ViewGroup container, Bundle state, AndroidAware appContainer) {
        super( appContext, container, state, State.class, appContainer);
        // The view is built straight away in the constructor, so the container passed in must be
        // usable at this point.
        init();
    }


    /**
     * Inflates the link layout into the container and sets up a grid whose layout manager receives
     * a 150 dp cell width converted to pixels. The adapter has to exist before initEventListeners,
     * because the click listener is attached to it.
     */
    void init(){
        isTablet = appContext.getConfig().isTablet();
        ViewDataLoader.wrapContainer(R.layout.product_group_selector_link, container);
        recyclerView = container.findViewById(R.id.recyclerView);

        adapter = new Adapter(getContext());

        recyclerView.setLayoutManager(new AutoFitGridLayoutManager(recyclerView, F.convertDpToPixel(getContext(), 150)));
        recyclerView.addItemDecoration(new GridLayoutCenterDecoration());
        recyclerView.setAdapter(adapter);
        initEventListeners();

    }

    void initEventListeners(){
        adapter.setOnItemClickListener(new TecCat_RecyclerViewAdapter.OnItemClickListener<LinkType>() {
            @Override
            public void onItemClick(View view, int position, LinkType item) {
                // Looks the link up again through adapter.getItem(position) rather than using the
                // item argument, then passes the clicked tile view on so modules that take a view
                // can use it.
                onItemSelected(adapter.getItem(position), view);
            }
        });
    }

    /**
     * Maps a link to its start method. Only Top10GenArts, ServiceData, both Haynes links and
     * Details forward the view, because only their modules' argument builders take one.
     */
    void onItemSelected(LinkType linkType, View view){
        switch(linkType){
            default: return;
            case Top10GenArts: startTopGenArts(view); break;
            case Eurotax: startEurotax(); break;
            case DAT: startGraphicalPartSearch(); break;
            case RepairTimes: startRepairtimes(); break;
            case ServiceData: startServieData(view); break;
            case AutoData: this.startAutodata(); break;
            case HaynesInspection: this.startHaynesProInspection(view); break;
            case HaynesTechnical: this.startHaynesProTechnical(view);break;
            case FastCalculator:this.startFastCalculator();break;
            case Details: startTypeDetail(view); break;
        }
    }

    /**
     * Produces "<HaynesPro text> - <inspection text>"; the popup uses it as the title of the
     * Haynes inspection menu item.
     */
    String getHaynesInspectionTitle(){
        return String.format("%s - %s",getString(R.string.textHaynesPro), getString(R.string.textInspectionData));
    }

    String getHaynesTechnicalTitle(){
        return String.format("%s - %s",getString(R.string.textHaynesPro), getString(R.string.textTechnicalData));
    }

    /**
     * Haynes links are offered only on tablets. A missing vehicle, missing Haynes data or a null
     * flag all count as false.
     */
    boolean hasHaynesInspectionData()
    {
        if(!isTablet)  return false;

        Haynes_KTypData_V1 kTypData = state.getHaynesKTypData();
        if(kTypData == null)return false;
        return F.defaultIfNull(kTypData.HasHaynesProInspectionData,false);
    }
    boolean hasHaynesTechnicalData()
    {
        if(!isTablet)  return false;
        Haynes_KTypData_V1 kTypData = state.getHaynesKTypData();
        if(kTypData == null)return false;
        return F.defaultIfNull(kTypData.HasHaynesProTechnicalData,false);
    }
    /**
     * Offered on any device, unlike most other links; a null vehicle or null flag yields false.
     */
    boolean hasTopTenGenArts()
    {
        KTypData kTypData = state.getKTypData();
        if(kTypData == null)return false;
        return F.defaultIfNull(kTypData.HasTopGenArts,false);
    }

    boolean hasEurotax() {
        if (!isTablet) {
            return false;
        }
        KTypData kTypData = state.getKTypData();
        if (kTypData == null) {
            return false;
        }
        return F.defaultIfNull(kTypData.HasEurotaxGpi, false);
    }

    boolean hasGraphicalPartSearch() {
        if (!isTablet) {
            return false;
        }
        KTypData kTypData = state.getKTypData();
        if (kTypData == null) {
            return false;
        }
        return F.defaultIfNull(kTypData.HasDatGpi, false);
    }

    /**
     * Because && binds tighter than ||, AwDoc repair times count on any device, while AutoData
     * repair times count only on tablets. Example: on a phone with HasAwDocRepairTimes=false and
     * HasAutoDataRepairTimes=true, the result is false.
     */
    boolean hasRepairTimes() {
        KTypData kTypData = state.getKTypData();
        if(kTypData == null) {
            return false;
        }
        return (F.defaultIfNull(kTypData.HasAwDocRepairTimes,false) ||
                isTablet && F.defaultIfNull(kTypData.HasAutoDataRepairTimes,false));
    }

    boolean hasServiceData() {
        KTypData kTypData = state.getKTypData();
        if(kTypData == null) {
            return false;
        }
        return F.defaultIfNull(kTypData.HasHaynesProServiceData, false);
    }

    /**
     * Tablet only, and true when either the AutoData service flag or the AutoData tech flag is
     * set.
     */
    boolean hasAutoData() {
        if (!appContext.getConfig().isTablet()) {
            return false;
        }

        KTypData kTypData = state.getKTypData();
        if(kTypData == null) {
            return false;
        }
        return (F.defaultIfNull(kTypData.HasAutoDataServiceData, false) ||
                F.defaultIfNull(kTypData.HasAutoDataTechData, false));
    }

    /**
     * True whenever a tablet has a Haynes data object, no matter what its flags say; the popup
     * uses this only to decide whether to retitle the Haynes menu items.
     */
    boolean hasHaynesData() {
        if(!isTablet)  return false;
        Haynes_KTypData_V1 kTypData = state.getHaynesKTypData();
        if(kTypData == null) {
            return false;
        }
        return true;
    }


    /**
     * Depends on the app configuration alone, not on the vehicle, so it never returns false just
     * because the vehicle lacks data.
     */
    boolean hasFastCalculator(){ return appContext.getConfig().hasFastCalculator();}

    /**
     * Every start method needs state.Param.Vehicle to be non-null. This one first fires the
     * vehicle-details event with the TMA state extended by the VehicleDetails module. It uses the
     * vehicle name as the title, unless the vehicle did not come from a search and the context is
     * a CatalogActivity, which then builds the title text.
     */
    void startTypeDetail(View view)
    {
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        appContext.getEvents().vehicleDetailsFormCall(state.Param.tmaState.addModule(TecCatModule.VehicleDetails,vehicle));

        String title = vehicle.getName();
        if (!vehicle.fromSearch() && getContext() instanceof CatalogActivity) {
            title = ((CatalogActivity) getContext()).createTypeDetailText(vehicle, " ");
        }
        Object args = VehicleDetailModule.getArgs(view, state.Param.catalogType, vehicle, title, "");
        appContext.getModule(VehicleDetailModule.class).start(appContext, getContext(), args);
    }

    /**
     * Extends the TMA state with the HaynesPro service-data module and passes type number, name
     * and the clicked view to ServiceDataModule.
     */
    void startServieData(View view){
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        Object bundle = ServiceDataModule.getArgs(vehicle.getTypeNr(),vehicle.getName(),
                state.Param.tmaState.addModule(TecCatModule.ServiceData_HAYNESPRO,vehicle),
                view);
        ServiceDataModule.get(appContext).start(appContext, getContext(), bundle);
    }

    /**
     * Unlike the Haynes and fast-calculator starts, this passes a null year filter to addType. It
     * also forwards the list of repair-time sources computed from the vehicle's flags.
     */
    void startRepairtimes(){
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        Object bundle = RepairTimesModule.getArgs(state.Param.catalogType, vehicle.getTypeNr(), vehicle.getName(),
                getAvailableRepairTimes(vehicle), state.Param.tmaState.addType(vehicle, null));
        RepairTimesModule.get(appContext).start(appContext, getContext(), bundle);
    }

    /**
     * Builds the source list from the vehicle's own KTypData, which must not be null here. The
     * AwDoc flag adds 2 and the AutoData flag adds 1, in that order, and no tablet check is
     * applied. Example: both flags true gives [2, 1]; only AutoData gives [1].
     */
    List<Integer> getAvailableRepairTimes(CatalogType vehicle) {
        List<Integer> sources = new ArrayList<>();
        KTypData ktypData = vehicle.getKTypData();
        if (F.defaultIfNull(ktypData.HasAwDocRepairTimes, false)) {
            sources.add(2);
        }

        if (F.defaultIfNull(ktypData.HasAutoDataRepairTimes, false)) {
            sources.add(1);
        }

        return sources;
    }

    /**
     * Extends the TMA state with the AutoData service-data module and starts AutoDataModule with
     * catalog type, type number and name.
     */
    void startAutodata(){
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        Object bundle = AutoDataModule.getArgs(state.Param.catalogType,
                vehicle.getTypeNr(), vehicle.getName(),state.Param.tmaState.addModule(TecCatModule.ServiceData_AUTODATA,vehicle));
        AutoDataModule.get(appContext).start(appContext, getContext(), bundle );
    }

    /**
     * Starts the DAT module with catalog type, type number and a TMA state extended by the DAT
     * module key.
     */
    void startGraphicalPartSearch() {
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        Object args = DatModule.getArgs(state.Param.catalogType, vehicle.getTypeNr(), state.Param.tmaState.addModule(TecCatModule.DAT,vehicle));
        DatModule.get(appContext).start(appContext, getContext(), args);
    }

    /**
     * Shows the Eurotax category picker first; the Activity is launched only later, from the
     * callback, once a car id has been chosen. The type number, manufacturer number and title are
     * captured here as finals so the callback uses the values from this moment.
     */
    void startEurotax() {
        final CatalogType item = state.Param.Vehicle;
        saveHistory(item);
        final int ktyp_id = item.getTypeNr();
        final int kher_nr = item.getKherNR();
        final String title = getString(R.string.textEurotaxTitle) + " - " + item.getName();

        Utils.Action<Long> action = new Utils.Action<Long>() {
            @Override
            public void perform(Long carId) {
                // The extras keys are read by EurotaxMainActivity. The Eurotax event is fired and
                // the extended TMA state is written into the intent before the activity starts.
                Intent intent = new Intent(getContext(), EurotaxMainActivity.class);
                intent.putExtra("catalogType", state.Param.catalogType);
                intent.putExtra("title", title);
                intent.putExtra("KTYPNR", ktyp_id);
                intent.putExtra("KHERNR", kher_nr);
                intent.putExtra("CAR_ID", carId);

                appContext.getEvents().eurotax_GPI_ModuleCall(state.Param.tmaState.addModule(TecCatModule.EUROTAX,item), carId);
                TMA_State.toIntent(state.Param.tmaState.addModule(TecCatModule.EUROTAX,item), intent);
                getContext().startActivity(intent);
            }
        };

        EurotaxCategories.show(getContext(), ktyp_id, getString(R.string.textDetailSelection), action);
    }

    /**
     * Passes the TMA state extended by the Top10GenericArticles key, the clicked view, the catalog
     * type and the vehicle to TopGenArtsModule.
     */
    void startTopGenArts(View view){
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        Object args = TopGenArtsModule.getArgs(
                state.Param.tmaState.addModule(TecCatModule.Top10GenericArticles,vehicle),
                view
                ,state.Param.catalogType
                ,vehicle);
        appContext.getModule(TopGenArtsModule.class)
                .start(appContext, getContext(), args);
    }


    /**
     * The Haynes starts and startFastCalculator add the vehicle together with the currently
     * selected year filter to the TMA state.
     */
    void startHaynesProInspection(View view)
    {
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        TMA_State tma_state = state.Param.tmaState.addType(vehicle, state.selectedYearFilter);
        HaynesProModule module = appContext.getModule(HaynesProModule.class);
        Object args = HaynesProModule.getInspectionArgs(state.Param.catalogType, vehicle.getTypeNr(), vehicle, tma_state, view);
        module.start(appContext, getContext(), args);
    }

    /**
     * Same path as the inspection start, but builds the technical-data arguments of
     * HaynesProModule.
     */
    void startHaynesProTechnical(View view)
    {
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        TMA_State tma_state = state.Param.tmaState.addType(vehicle, state.selectedYearFilter);
        HaynesProModule module = appContext.getModule(HaynesProModule.class);
        Object args = HaynesProModule.getTechnicalArgs(state.Param.catalogType, vehicle.getTypeNr(), vehicle, tma_state, view);
        module.start(appContext, getContext(), args);
    }

    /**
     * Gets the module instance from the app context and hands it the vehicle and a TMA state that
     * includes the year filter.
     */
    void startFastCalculator(){
        CatalogType vehicle = state.Param.Vehicle;
        saveHistory(vehicle);
        TMA_State tma_state = state.Param.tmaState.addType(vehicle, state.selectedYearFilter);
        FastCalculatorModule module = appContext.getModule(FastCalculatorModule.class);
        Object args = FastCalculatorModule.getArgs(vehicle, tma_state);
        module.start(appContext, getContext(), args);
    }


    /**
     * Hands the selection module the parameter, vehicle, year filter, vehicle image and a TMA
     * state with the year filter, passing false for its boolean argument.
     */
    void saveHistory(CatalogType vehicle){
        VehicleSelectionModule module = appContext.getModule(VehicleSelectionModule.class);
        module.saveHistory(getContext(), state.Param, vehicle, state.selectedYearFilter, false, state.vehicleImage, state.Param.tmaState.addType(vehicle,state.selectedYearFilter));
    }


    /**
     * Lets an outside owner, through UIDataLoaderProvider, replace or wrap the loader that refresh
     * uses.
     */
    @Override
    public <TState, TData> IDataLoader<TState, TData> getUIDataLoader(IDataLoader<TState, TData> provider) {
        if(UIDataLoaderProvider != null){
            return UIDataLoaderProvider.perform(provider);
        }
        return super.getUIDataLoader(provider);
    }

    /**
     * Stores the callback before refreshing, so showData can report to it even when no loading is
     * needed.
     */
    public void refresh(F.Action<List<LinkType>> onDataLoaded) {
        onDataLoded = onDataLoaded;
        refresh();
    }

    /**
     * If the vehicle's availability flags were already loaded, the links are shown at once.
     * Otherwise the enrich loader fills the vehicle's data first.
     */
    @Override
    public void refresh() {

        if (state.Param.Vehicle.ExistsDataLoaded) {
            showData();
            return;
        }

        // Enrich the vehicle with its available data before showing the links
        getUIDataLoader(KTypeLoaderHelper.getEnrichWithExistsKtypDataLoader()).load(
                KTypeLoaderHelper.getEnrichWithExistsKtypDataLoaderArgs(state.Param.catalogType, state.Param.Vehicle), new LoaderCallback<CatalogType>() {
                    @Override
                    public void perform(F.AsyncResult<CatalogType> result) {
                        // The flag becomes true only on success, so a failed load is tried again
                        // on the next refresh. showData still runs, using whatever flags the
                        // vehicle already has.
                        state.Param.Vehicle.ExistsDataLoaded = result.Exception == null;
                        showData();
                    }

                });

    }

    /**
     * Replaces all adapter items with the freshly computed links, then reports the same list to
     * the stored callback.
     */
    void showData() {
        List<LinkType> items = getLinkItems();
        adapter.setItems(items, true);
        F.Actions.perform(onDataLoded, items);
    }

    /**
     * Capacity is sized to all LinkType constants, the largest possible result. Details is always
     * last, because hasDetails always returns true.
     */
    List<LinkType> getLinkItems(){
        ArrayList<LinkType> options = new ArrayList<>(LinkType.values().length);
        if (hasTopTenGenArts()) {
            options.add(LinkType.Top10GenArts);
        }
        if (hasEurotax()) {
            options.add(LinkType.Eurotax);
        }
        if(hasGraphicalPartSearch()){
            options.add(LinkType.DAT);
        }
        if (hasRepairTimes()) {
            options.add(LinkType.RepairTimes);
        }
        if (hasServiceData()) {
            options.add(LinkType.ServiceData);
        }
        if (hasAutoData()) {
            options.add(LinkType.AutoData);
        }
        if (hasHaynesInspectionData()) {
            options.add(LinkType.HaynesInspection);

        }
        if (hasHaynesTechnicalData()) {
            options.add(LinkType.HaynesTechnical);
        }
        if (hasFastCalculator())
            options.add(LinkType.FastCalculator);
        if(hasDetails()){
            options.add(LinkType.Details);
        }
        return options;
    }

    /**
     * Drops the reference to the caller's callback when the controller is destroyed.
     */
    @Override
    protected void onDestroy() {
        onDataLoded = null;
    }

    /**
     * One tile per LinkType; Helper supplies both the label text and the icon resource for each
     * link.
     */
    class Adapter extends TecCat_RecyclerViewAdapter<LinkType> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(ViewGroup parent, int viewType) {
            // Passes false as the attach flag, leaving it to the RecyclerView to add the tile to
            // the parent.
            return inflater.inflate(R.layout.product_group_selector_link_item, parent, false);
        }

        @Override
        protected void setupView(ViewHolder holder, int position, LinkType item) {
            String text = Helper.INSTANCE.getText(TypeMenuViewer.this.getContext(), item);
            ((TextView) holder.getView(R.id.text)).setText(text);
            int resId = Helper.INSTANCE.getImageResId(item);
            ((ImageView) holder.getView(R.id.image)).setImageResource(resId);
        }

    }

    /**
     * Convenience overload that starts from a new, empty ModuleParam.
     */
    public static Bundle getWrapperBundle(ECatalogType catalogType, CatalogType vehicle, TMA_State tmaState, Integer selectedYearFilter, ImageDescriptor vehicleImage) {
        return getWrapperBundle(new ModuleParam(), catalogType, vehicle, tmaState, selectedYearFilter, vehicleImage);
    }

    /**
     * Fills the given param's catalog type, vehicle and TMA state, overwriting any earlier values,
     * and sends a null title.
     */
    public static Bundle getWrapperBundle(ModuleParam param, ECatalogType catalogType, CatalogType vehicle, TMA_State tmaState, Integer selectedYearFilter, ImageDescriptor vehicleImage) {
        param.catalogType = catalogType;
        param.Vehicle = vehicle;
        param.tmaState = tmaState;
        return getWrapperBundle(param, selectedYearFilter, vehicleImage, null);
    }

    /**
     * Puts the year filter and image into a new State, wraps it with the param under this
     * controller class, then adds the title under the key "title". The title is null when called
     * from the public overloads.
     */
    static Bundle getWrapperBundle(ModuleParam param, Integer selectedYearFilter, ImageDescriptor vehicleImage, String title) {

        State state = new State();
        state.selectedYearFilter = selectedYearFilter;
        state.vehicleImage = vehicleImage;

        Bundle wrapperBundle = ModuleControllerState.getWrapperBundle(state, param, TypeMenuViewer.class);
        wrapperBundle.putString("title", title);
        return wrapperBundle;

    }

    /**
     * Holds the controller's own values beside the ModuleParam. toBundle and fromBundle must stay
     * symmetric for the year filter and image to survive a round trip.
     */
    public static class State extends ModuleControllerState<ModuleParam> {

        Integer selectedYearFilter;
        ImageDescriptor vehicleImage;
        static final String SELECTED_YEAR_FILTER_KEY = "SELECTED_YEAR_FILTER";

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // The current value is passed as the fallback, so a bundle without the key keeps the
            // existing year filter.
            selectedYearFilter = F.getInteger(bundle, SELECTED_YEAR_FILTER_KEY, selectedYearFilter);
            vehicleImage = ImageDescriptor.fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            F.putInteger(bundle, SELECTED_YEAR_FILTER_KEY, selectedYearFilter);
            ImageDescriptor.toBundle(vehicleImage, bundle);
        }

        /**
         * Null-safe access. The has… predicates depend on this returning null when there is no
         * vehicle, so they can simply answer false.
         */
        KTypData getKTypData(){
            return Param.Vehicle != null ? Param.Vehicle.getKTypData() : null;
        }


        Haynes_KTypData_V1 getHaynesKTypData(){

            return Param.Vehicle != null ? Param.Vehicle.getHaynesKTypData() : null;
        }
    }

    /**
     * The details link is offered for every vehicle.
     */
    boolean hasDetails(){
        return true;
    }

    /**
     * Opens the same actions as a popup menu anchored to a view. It builds a separate controller
     * on a fresh container and reuses its predicates and start methods.
     */
    public static class Popup
    {
        public static void show(final AppContext appContext, final Context context, final ModuleParam param, Integer selectedYearFilter, ImageDescriptor vehicleImage, String title,  final View anchor){
            Bundle args = getWrapperBundle(param, selectedYearFilter, vehicleImage, title);
            final TypeMenuViewer detailsMenu = new TypeMenuViewer(appContext, Controller.createContainer(context), args, new SimpleAndroidAware());
            PopupMenuHelper.show(context, anchor, R.menu.details, detailsMenu
                    , new F.Action2<Menu, TypeMenuViewer>() {
                        @Override
                        public void perform(Menu menu, TypeMenuViewer controller) {
                            // The Haynes items get a new title and visibility only when Haynes
                            // data exists; otherwise this code leaves them as the menu resource
                            // defines them.
                            menu.findItem(R.id.action_details).setVisible(controller.hasDetails());
                            if(controller.hasHaynesData()) {
                                MenuItem itemInspection = menu.findItem(R.id.action_haynes_inspection);
                                itemInspection.setTitle(controller.getHaynesInspectionTitle());
                                itemInspection.setVisible(controller.hasHaynesInspectionData());
                                MenuItem itemTechnical = menu.findItem(R.id.action_haynes_technical);
                                itemTechnical.setTitle(controller.getHaynesTechnicalTitle());
                                itemTechnical.setVisible(controller.hasHaynesTechnicalData());
                            }

                            menu.findItem(R.id.action_top_gen_arts).setVisible(controller.hasTopTenGenArts());
                            menu.findItem(R.id.action_eurotax).setVisible(controller.hasEurotax());
                            menu.findItem(R.id.action_graphical).setVisible(controller.hasGraphicalPartSearch());
                            menu.findItem(R.id.action_repairtimes).setVisible(controller.hasRepairTimes());
                            menu.findItem(R.id.action_servicedata).setVisible(controller.hasServiceData());
                            menu.findItem(R.id.action_autodata).setVisible(controller.hasAutoData());
                            menu.findItem(R.id.action_fast_calculator).setVisible(controller.hasFastCalculator());


                        }
                    }
                    , new F.Function2<MenuItem, TypeMenuViewer, Boolean>(){
                        @Override
                        public Boolean perform(MenuItem item, TypeMenuViewer controller){

                            // Returns true for each handled item; false means the click was not
                            // consumed by this menu.
                            int id = item.getItemId();
                            if (id == R.id.action_details) {
                                // The anchor view stands in for the clicked tile, so view-based
                                // modules get the view the menu was shown from.
                                controller.startTypeDetail(anchor );
                                return true;
                            }
                            if(id == R.id.action_servicedata) {
                                controller.startServieData(anchor);
                                return true;
                            }
                            if(id == R.id.action_repairtimes) {
                                controller.startRepairtimes();
                                return true;
                            }
                            if(id == R.id.action_autodata) {
                                controller.startAutodata();
                                return true;
                            }
                            if(id == R.id.action_graphical) {
                                controller.startGraphicalPartSearch();
                                return true;
                            }
                            if(id == R.id.action_eurotax) {
                                controller.startEurotax();
                                return true;
                            }
                            if(id == R.id.action_top_gen_arts) {
                                controller.startTopGenArts(anchor);
                                return true;
                            }
                            if(id == R.id.action_haynes_inspection) {
                                controller.startHaynesProInspection(anchor);
                                return true;
                            }
                            if(id == R.id.action_haynes_technical) {
                                controller.startHaynesProTechnical(anchor);
                                return true;
                            }
                            if(id == R.id.action_fast_calculator) {
                                controller.startFastCalculator();
                                return true;
                            }
                            return false;
                        }
                    }
            );
        }
    }
}
