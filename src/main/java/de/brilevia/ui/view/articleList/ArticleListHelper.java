/*
 * Reports filter use in the classic and universal article lists to the app's event tracker, with
 * an article count and the three filter keywords.
 */
package de.brilevia.ui.view.articleList;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;

/**
 * Tracking events of the article lists.
 */
public class ArticleListHelper {

    /**
     * The search texts typed into the criteria, product-group and manufacturer filters.
     */
    public static class EventKeywords {
        public final String criteriaKeyword;
        public final String genArtKeyword;
        public final String supplierKeyword;

        /**
         * Holds the three search texts for one event, in the order the event calls pass them on.
         */
        public EventKeywords(String criteriaKeyword, String genArtKeyword, String supplierKeyword) {
            this.criteriaKeyword = criteriaKeyword;
            this.genArtKeyword = genArtKeyword;
            this.supplierKeyword = supplierKeyword;
        }
    }

    public static void ArticleListFilterEvent(AppContext appContext, TMA_State tmaState, ArticleListRequest request, ArticleListResult result, EventKeywords keywords) {
        // The count is the ArticleCount the result reports.
        appContext.getEvents().articleListFilter(tmaState, result.ArticleCount, keywords.criteriaKeyword, keywords.genArtKeyword, keywords.supplierKeyword);
    }

    public static void UniversalArticleListFilterEvent(AppContext appContext, TMA_State tmaState, UniversalArticleListRequest request, UniversalArticleListResult result, EventKeywords keywords) {
        // Here the count is the number of entries in the result's articles list, taken with
        // F.count.
        appContext.getEvents().universalArticleListFilter(tmaState, F.count(result.articles), keywords.criteriaKeyword, keywords.genArtKeyword, keywords.supplierKeyword);
    }
}
