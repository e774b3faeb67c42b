/*
 * Holds the logged-in user's data in public fields whose names match the service's JSON members,
 * with getters around them. The lists, several strings and the map start non-null, so a new
 * instance answers checks with false or empty values. Rights are plain strings in Modules: has
 * matches a raw name, hasModule an EModule constant's name. The chosen ERP system is kept on the
 * device, cached in SelectedExternSys and stored as an id in the externSys preferences.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.SharedPreferences;

import de.brilevia.app.TeccatApp;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EModule;
import de.brilevia.modules.erp.repository.ws.data.Address_V1;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.repository.data.PaymentMode;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.repository.data.StockLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's data as the web service gives it (JSON member = field name). A new
 * instance (no login) has no modules and no catalogue rights.
 */
public class UserConfig {
    public String DisplayName;
    public String FltNr = "";
    public Long BinLkz;
    public String HKatNr = "";
    public String KatTyp;
    public String Currency;
    /** Rights and modules of the user: catalogue types by name (Pkw, Nkw, ...), EModule names and others. */
    public List<String> Modules = new ArrayList<>();
    /**
     * Keyed by ECatalogType name; read through getTreeNodeTreeID.
     */
    public Map<String, Integer> TreeNodeTreeIds = new HashMap<>();
    /**
     * The default empty string counts as allowed in loginAllowed.
     */
    public String LoginAllowed = "";
    public String DebugMode = "";
    public boolean DemoUser;
    public boolean AdminModule;
    public boolean ShowErp;
    public boolean CanSendOrder;
    public boolean MultiInstanceBasket;
    public boolean RepairTimesToBasket;
    public String OrderMode = "";
    public boolean OrderInfoTextMandatory;
    public boolean ShowShippingModes, ShowStockLocations, ShowPaymentModes;
    public boolean DvseErpStandardOrderMode;
    public boolean TMConnect;
    /**
     * These lists start empty so a new instance can be iterated; their getters hand out the same
     * lists.
     */
    public List<ShipmentMode> ShippingModes = new ArrayList<>();
    public List<StockLocation> StockLocations = new ArrayList<>();
    public List<PaymentMode> PaymentModes = new ArrayList<>();
    public List<Address_V1> DeliveryAddresses = new ArrayList<>();
    public List<CustomerUserModuleMainExternSystem_V2> ExternSystemsERP = new ArrayList<>();
    public List<CustomerUserModuleMainExternSystem_V2> InfoExternSystemsLinks = new ArrayList<>();
    /**
     * Boxed and without default, so null until the service sets it.
     */
    public Integer HomePageLinkIndex;
    /**
     * Cache for getSelectedExternSys, filled lazily from preferences.
     */
    public CustomerUserModuleMainExternSystem_V2 SelectedExternSys;
    public String TermsAndConditionsUrl;
    public String UserLogoUrl;
    public String ImpressumUrl;
    public List<String> PrivacyPolicyUrls = new ArrayList<>();
    public String DealerIconUrl;
    public boolean HideDealerPartNumber;
    public boolean ShowFeedback;
    public String FeedbackEmail;

    /**
     * Exact, case-sensitive list match; a null Modules list gives false rather than an exception.
     */
    boolean has(String module) {
        return Modules != null && Modules.contains(module);
    }

    /**
     * A module right must appear in Modules spelled exactly as the constant.
     */
    public boolean hasModule(EModule module) {
        return has(module.name());
    }

    public String getFltNr() { return FltNr; }

    public Long getBinLkz() { return BinLkz; }

    public String getHKatNr() { return HKatNr; }

    public String getKatTyp() { return KatTyp; }

    public Integer getTreeNodeTreeID(ECatalogType catalogType) {
        // A null map, a null catalogue type or a missing key all give null.
        return TreeNodeTreeIds == null || catalogType == null ? null : TreeNodeTreeIds.get(catalogType.name());
    }

    public String getLoginAllowed() { return LoginAllowed; }

    /** Login is allowed unless the service says "0". */
    public boolean loginAllowed() { return !"0".equals(LoginAllowed); }

    public String getDebugMode() { return DebugMode; }

    public boolean isDemoUser() { return DemoUser; }

    public boolean canAccessAdminModule() { return AdminModule; }

    public boolean getShowErp() { return ShowErp; }

    public String getOrderMode() { return OrderMode; }

    public boolean isOrderInfoTextMandatory() { return OrderInfoTextMandatory; }

    public boolean showShippingModes() { return ShowShippingModes; }

    public boolean showStockLocations() { return ShowStockLocations; }

    public boolean showPaymentModes() { return ShowPaymentModes; }

    public boolean isDVSE_ERP_StandardOrderMode() { return DvseErpStandardOrderMode; }

    public boolean isTMConnect() { return TMConnect; }

    public List<ShipmentMode> getShippingModes() { return ShippingModes; }

    public List<StockLocation> getStockLocations() { return StockLocations; }

    public List<PaymentMode> getPaymentModes() { return PaymentModes; }

    public List<Address_V1> getDeliveryAddresses() { return DeliveryAddresses; }

    public List<CustomerUserModuleMainExternSystem_V2> getExternSystemsERP() { return ExternSystemsERP; }

    /** The ERP system chosen in the settings; the device keeps its id, as the user data carries no choice. */
    public CustomerUserModuleMainExternSystem_V2 getSelectedExternSys() {
        // Runs only while nothing is cached, so once a system is found the preferences are no
        // longer read.
        if (SelectedExternSys == null) {
            // -1 stands for nothing stored.
            int id = externSysPreferences().getInt("selected", -1);
            // Id is unboxed for the comparison after the null check. Without a break the last
            // matching system wins, and a miss leaves the cache null so the lookup repeats on the
            // next call.
            for (CustomerUserModuleMainExternSystem_V2 externSys : ExternSystemsERP)
                if (externSys.Id != null && externSys.Id == id) SelectedExternSys = externSys;
        }
        return SelectedExternSys;
    }

    public void setSelectedExternSys(CustomerUserModuleMainExternSystem_V2 externSys) {
        SelectedExternSys = externSys;
        // externSys and its Id must be non-null, since the Id is unboxed for putInt.
        externSysPreferences().edit().putInt("selected", externSys.Id).apply();
    }

    static SharedPreferences externSysPreferences() {
        // Goes through the app's AppContext each time, so the app must be set up before any ERP
        // selection is read or written.
        return TeccatApp.getAppContext().getContext().getSharedPreferences("externSys", Context.MODE_PRIVATE);
    }

    public boolean hasRepairTimesFromAwDoc() { return hasModule(EModule.ShowAw); }

    /**
     * Autodata and HaynesPro are matched by raw name, unlike ShowAw above, which goes through
     * EModule.
     */
    public boolean hasRepairTimesFromAutodata() { return has("Autodata"); }

    public boolean hasHaynesProRepairTimesModule() { return has("HaynesPro"); }

    public String getTermsAndConditionsUrl() { return TermsAndConditionsUrl; }

    public String getUserLogoUrl() { return UserLogoUrl; }

    public String getImpressumUrl() { return ImpressumUrl; }

    public String getDealerIconUrl() { return DealerIconUrl; }

    public boolean getHideDealerPartNumber() { return HideDealerPartNumber; }

    public boolean getShowFeedback() { return ShowFeedback; }

    public String getFeedbackEmail() { return FeedbackEmail; }
}
