/*
 * Describes one page of the universal article list together with the selected GenArts, Einspeiser
 * and criteria. It moves through a Parcel: writeToParcel writes the two ints and then the three
 * lists, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package de.brilevia.modules.articles.universalArticleList.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;

import java.util.List;

/**
 * One page request of the universal article list with the user's filter selections.
 */
public class UniversalArticleListRequest implements Parcelable {
    /** 0-based. */
    public int PageIndex;
    public int PageSize;
    public List<SelectedCriterion> selectedGenArts;
    public List<SelectedCriterion> selectedEinspeiser;
    public List<ArticleListCriterionFilterItem> selectedCriteria;

    /**
     * The three selection lists start as null. writeList writes a null list, and readArrayList
     * reads it back as null.
     */
    public UniversalArticleListRequest(int pageIndex, int pageSize) {
        this.PageIndex = pageIndex;
        this.PageSize = pageSize;
    }

    @SuppressWarnings("unchecked")
    UniversalArticleListRequest(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        PageIndex = in.readInt();
        PageSize = in.readInt();
        // readArrayList yields ArrayList instances whatever list type was set before parceling. It
        // uses the class loader to rebuild the elements.
        selectedGenArts = in.readArrayList(loader);
        selectedEinspeiser = in.readArrayList(loader);
        selectedCriteria = in.readArrayList(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PageIndex);
        dest.writeInt(PageSize);
        dest.writeList(selectedGenArts);
        dest.writeList(selectedEinspeiser);
        dest.writeList(selectedCriteria);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UniversalArticleListRequest> CREATOR = new Creator<UniversalArticleListRequest>() {
        @Override
        public UniversalArticleListRequest createFromParcel(Parcel source) {
            return new UniversalArticleListRequest(source);
        }

        @Override
        public UniversalArticleListRequest[] newArray(int size) {
            return new UniversalArticleListRequest[size];
        }
    };
}
