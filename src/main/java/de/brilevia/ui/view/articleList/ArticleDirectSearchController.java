package de.brilevia.ui.view.articleList;

import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatType;

/** Article list of a direct search (article numbers in a search domain). */
public class ArticleDirectSearchController {

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, String search, CatType type, ArticleDirectSearchDomain domain, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
