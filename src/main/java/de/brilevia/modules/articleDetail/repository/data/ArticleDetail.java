/*
 * Holds the web service's article detail and moves it through a Parcel as one JSON string.
 * writeToParcel serializes the whole object with Gson, and CREATOR parses that string back into a
 * new ArticleDetail. Field names double as the JSON member names, so renaming one changes what
 * Gson writes and reads.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.cars.CatalogType;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of an article as the web service gives it (JSON member = field name); it travels in
 * bundles as its JSON.
 */
public class ArticleDetail implements Parcelable {
    public Article Article;
    public List<Article> PartsList;
    public List<Article> AccessoriesList;
    /** Vehicle types (cars) and motorcycles that use the article. */
    public ArrayList<CatalogType> Cars;
    public ArrayList<CatalogType> Bikes;
    public List<ArticleReference> UtilityNumbers;
    public List<ArticleReference> OEArticles;
    public List<ArticleReference> EanNumbers;
    public List<ArticleReference> AlternativeArticles;
    public List<ArticleReference> AlternativeNumbers;
    public List<ParentArticle> ParentArticles;
    public List<RemoteFile> PDFs;
    /** Image URLs. */
    public List<String> Pictures;
    public boolean HasAWData;
    public Boolean IsPartList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A default Gson leaves null fields out of the JSON, so they come back as null after the
        // round trip.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    public static final Creator<ArticleDetail> CREATOR = new Creator<ArticleDetail>() {
        @Override
        public ArticleDetail createFromParcel(Parcel source) {
            // A null string read from the Parcel makes Gson return null instead of an object.
            return new com.google.gson.Gson().fromJson(source.readString(), ArticleDetail.class);
        }

        @Override
        public ArticleDetail[] newArray(int size) {
            return new ArticleDetail[size];
        }
    };
}
