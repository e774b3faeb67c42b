package de.brilevia.ui.view;

import android.os.Bundle;

import java.util.List;

import de.brilevia.app.AppContext;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatType;

/** List of the parent articles of an article. */
public class ParentArticleListController {

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, List<?> parentArticles, CatType type, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
