/*
 * Answers what the current user may see and do, mostly by looking up names in the user's module
 * list. Some checks combine that with the build's ClientConfig or the stored AppConfig. Every
 * check fetches the user data through user(), which asks Config anew, so a Rights object never
 * needs rebuilding after login or logout. A catalogue right is a module entry equal to the
 * ECatalogType constant's name.
 */
package de.brilevia.config;

import de.brilevia.app.AppContext;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen.ProductGroupScreenType;

import java.util.List;

/** What the user may see and do, derived from the user's data and the build's configuration. */
public class Rights {
    final Config config;

    public Rights(Config config) {
        this.config = config;
    }

    /**
     * Not cached: holding the UserConfig here would keep a logged-out user's rights.
     */
    UserConfig user() {
        return config.getUserConfig();
    }

    public boolean allowLogin() { return user().loginAllowed(); }

    public boolean accessCatalog(ECatalogType catalogType) {
        // A null type is denied without touching the user data.
        return catalogType != null && user().has(catalogType.name());
    }

    public boolean accessAnyOf(ECatalogType... catalogTypes) {
        // Stops at the first granted type; with no arguments the result is false.
        for (ECatalogType catalogType : catalogTypes)
            if (accessCatalog(catalogType)) return true;
        return false;
    }

    public boolean accessOffers() { return user().hasModule(EModule.Offers); }

    public boolean accessPhoneSales() { return user().has("PhoneSales"); }

    public boolean accessCIS() { return user().has("CIS"); }

    public boolean isAutoPartner() { return user().has("AutoPartner"); }

    public boolean isAutoCat() { return user().has("AutoCat"); }

    public boolean isMatthies() { return user().has("Matthies"); }

    /** Searching needs at least one catalogue. */
    public boolean showSearch(AppContext appContext) { return accessAnyOf(ECatalogType.values()); }

    public boolean showFastClick(ECatalogType catalogType) {
        // Both the catalogue right and that catalogue's stored screen type must match.
        return accessCatalog(catalogType) && config.getAppConfig().getProductGroupScreenType(catalogType) == ProductGroupScreenType.FastClick;
    }

    public boolean showAssortmentFilter() { return user().has("AssortmentFilter"); }

    /** Articles with ERP data that loaded without error can go into the basket. */
    public boolean canAddToBasket(ErpData erpData) {
        return config.canSendOrder() && erpData != null && erpData.Exception == null;
    }

    public boolean canAddToBasket(Location location) { return config.canSendOrder() && location != null; }

    public boolean canAddToBasketWithoutPrices(ErpLightIn erpLightIn) {
        return config.canSendOrder() && config.getClientConfig().getAddToBasketWithoutPrices();
    }

    /**
     * A null erpLightIn is refused before ShowErp is read.
     */
    public boolean canLoadErpInformation(ErpLightIn erpLightIn) { return erpLightIn != null && user().getShowErp(); }

    public List<CustomerUserModuleMainExternSystem_V2> getInfoExternSystemsLinks() { return user().InfoExternSystemsLinks; }

    public boolean hasStartLink() { return config.getClientConfig().hasStartLink; }

    /**
     * Null for a fresh UserConfig, since the field has no default.
     */
    public Integer getHomePageLinkIndex() { return user().HomePageLinkIndex; }
}
