package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;

import java.util.List;

/**
 * Loads the articles of a vehicle type for generic articles, DAT section rows or a synonym query.
 */
public class GenArtArticleListLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    final ECatalogType catalogType;
    final CatType type;
    final List<Long> genArts;
    final List<SectionItem> gpsRows;
    final String synonymQuery;

    public GenArtArticleListLoader(ECatalogType catalogType, CatType type, List<Long> genArts, List<SectionItem> gpsRows, String synonymQuery) {
        this.catalogType = catalogType;
        this.type = type;
        this.genArts = genArts;
        this.gpsRows = gpsRows;
        this.synonymQuery = synonymQuery;
    }

    @Override
    public ArticleListResult run(Handler handler, ArticleListRequest request) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
