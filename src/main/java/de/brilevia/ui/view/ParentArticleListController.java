package de.brilevia.ui.view;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.app.AppContext;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.ui.view.articleList.ArticleListController;

/** List of the parent articles of an article. */
public class ParentArticleListController {

    /** The parent articles are articles: the article list shows them as they are. */
    @SuppressWarnings("unchecked")
    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, List<?> parentArticles, CatType type, TMA_State tmaState) {
        return ArticleListController.createFragmentWrapperBundle(appContext, title, catalogType, new ArrayList<>((List<Article>) parentArticles), type, tmaState);
    }
}
