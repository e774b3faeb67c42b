package de.brilevia.modules.productGroupSelector;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;

/** Product group trees of a vehicle, of the universal parts or of the tools catalog. */
public class ProductGroupSelectorModule extends AppModule {

    public ProductGroupSelectorModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getArgs(ECatalogType catalogType, CatalogType vehicle, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static Object getUniversalArgs() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static Object getToolsArgs() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
