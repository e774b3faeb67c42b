package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;

import java.util.List;

/** Loads the articles of an offer. */
public class ArticlesFromOfferDataLoader extends AsyncDataLoader<Void, List<Article>> {
    final String offerId;

    public ArticlesFromOfferDataLoader(String offerId) {
        this.offerId = offerId;
    }

    @Override
    protected List<Article> run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}
