package de.brilevia.repository.converters;

import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.object.Article;

/** Makes an article from an ERP item. */
public class ArticleConverter {

    public static Article convert(Item item) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
