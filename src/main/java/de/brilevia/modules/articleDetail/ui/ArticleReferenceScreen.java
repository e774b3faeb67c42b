package de.brilevia.modules.articleDetail.ui;

import android.content.Context;

import java.util.List;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;

/** List of reference numbers of an article; a number starts a search in the given domain. */
public class ArticleReferenceScreen {

    public static void start(Context context, String title, List<ArticleReference> references, ArticleDirectSearchDomain domain, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
