/*
 * Holds a page of universal article results with its GenArts, Einspeiser and criteria filter lists
 * and a page count, and parcels them with writeList and readArrayList in a fixed order. merge lets
 * one instance accumulate pages: articles are appended, while the filter lists and pageCount take
 * the newest page's values.
 */
package de.brilevia.modules.articles.universalArticleList.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.Article;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (or, after merge, all loaded pages) of the universal article list with the filter
 * values that fit the whole list.
 */
public class UniversalArticleListResult implements Parcelable {
    public List<Article> articles;
    public List<SelectedCriterion> genArts;
    public List<SelectedCriterion> einspeiser;
    public List<ArticleListCriterionFilterItem> criteria;
    public int pageCount;

    public UniversalArticleListResult() {
    }

    @SuppressWarnings("unchecked")
    UniversalArticleListResult(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        articles = in.readArrayList(loader);
        genArts = in.readArrayList(loader);
        einspeiser = in.readArrayList(loader);
        criteria = in.readArrayList(loader);
        pageCount = in.readInt();
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Appends the next page's articles; its filter values and page count replace these.
     */
    public void merge(UniversalArticleListResult next) {
        // A null page leaves this result unchanged.
        if (next == null) {
            return;
        }
        if (next.articles != null) {
            // If this result has no article list yet, one is created so the page can be appended.
            // For example, null plus a page of 20 articles gives 20, and the next page of 20 gives
            // 40.
            if (articles == null) {
                articles = new ArrayList<>();
            }
            articles.addAll(next.articles);
        }
        // These are replaced even when next holds null for them, so a page without filter lists
        // clears the earlier ones.
        genArts = next.genArts;
        einspeiser = next.einspeiser;
        criteria = next.criteria;
        pageCount = next.pageCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(articles);
        dest.writeList(genArts);
        dest.writeList(einspeiser);
        dest.writeList(criteria);
        dest.writeInt(pageCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UniversalArticleListResult> CREATOR = new Creator<UniversalArticleListResult>() {
        @Override
        public UniversalArticleListResult createFromParcel(Parcel source) {
            return new UniversalArticleListResult(source);
        }

        @Override
        public UniversalArticleListResult[] newArray(int size) {
            return new UniversalArticleListResult[size];
        }
    };
}
