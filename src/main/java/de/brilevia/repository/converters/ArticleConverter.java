package de.brilevia.repository.converters;

import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.object.Article;

/** Makes an article from an ERP item. */
public class ArticleConverter {

    /** The trader's number is the article's KArtNr, the part number its EArtNr. */
    public static Article convert(Item item) {
        Article article = new Article();
        article.KArtNr = item.TraderPartNr;
        article.EArtNr = item.PartNr;
        return article;
    }
}
