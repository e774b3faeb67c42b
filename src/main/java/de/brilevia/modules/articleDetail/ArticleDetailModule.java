package de.brilevia.modules.articleDetail;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.object.Article;
import de.brilevia.repository.IDataLoader;

/** Article detail screen (ArticleDetailScreen) and its data. */
public class ArticleDetailModule extends AppModule {

    public ArticleDetailModule(AppContext appContext) {
        super(appContext);
    }

    public IDataLoader<Void, ArticleDetail> getDataLoader(ModuleParam param) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** canAddToBasket is true when the basket opens the article. */
    public static Object getArgs(ECatalogType catalogType, Article article, Integer kTypNr, TMA_State tmaState, boolean canAddToBasket) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Opens the article stored at position of the article history. */
    public static void restoreFromHistory(AppContext appContext, Context context, int position) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
