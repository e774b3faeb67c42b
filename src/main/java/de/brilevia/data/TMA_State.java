/*
 * copy() is the one place that carries every field across, and writeToParcel and the Parcel
 * constructor list the same eleven fields in the same order. A field added to this class has to go
 * into all three, or it is lost on copying or parcelling. The add methods change a copy, so
 * several screens can each extend a shared state on their own.
 */
package de.brilevia.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;

/**
 * Tracking state: where the user is (module, catalog, vehicle path, article) when an event is
 * reported to TMA_Events. The add* methods return an extended copy and leave this one unchanged.
 */
public class TMA_State implements Parcelable {

    /**
     * The same key is used for bundles and intent extras, so fromBundle can read the extras bundle
     * of an intent filled by toIntent.
     */
    static final String KEY = "TMA_STATE";

    public TecCatModule module;
    public ECatalogType catalogType;
    public KHer kHer;
    public KSeries kSeries;
    public KMod kMod;
    /**
     * Filled from a CatalogType in addType and addModule.
     */
    public CatType type;
    public Integer chassisId;
    public Integer year;
    public Article article;
    public ErpData erpData;
    public Item alternativeItem;

    public TMA_State() {
    }

    public TMA_State(TecCatModule module, Article article) {
        this(module, null, article, null);
    }

    public TMA_State(TecCatModule module, Article article, ErpData erpData) {
        this(module, null, article, erpData);
    }

    /**
     * Leaves the vehicle path fields, the year and alternativeItem null.
     */
    public TMA_State(TecCatModule module, ECatalogType catalogType, Article article, ErpData erpData) {
        this.module = module;
        this.catalogType = catalogType;
        this.article = article;
        this.erpData = erpData;
    }

    public TMA_State copy() {
        // Shallow copy: the article, ERP data and vehicle objects are shared with this state, and
        // only the state object itself is new.
        TMA_State c = new TMA_State(module, catalogType, article, erpData);
        c.kHer = kHer;
        c.kSeries = kSeries;
        c.kMod = kMod;
        c.type = type;
        c.chassisId = chassisId;
        c.year = year;
        c.alternativeItem = alternativeItem;
        return c;
    }

    /**
     * All three values replace the copied ones, nulls included.
     */
    public TMA_State addModel(KMod kMod, Integer chassisId, Integer year) {
        TMA_State c = copy();
        c.kMod = kMod;
        c.chassisId = chassisId;
        c.year = year;
        return c;
    }

    /**
     * A null year keeps the copied year, while any other value replaces it.
     */
    public TMA_State addType(CatalogType type, Integer year) {
        TMA_State c = copy();
        c.type = type;
        if (year != null)
            c.year = year;
        return c;
    }

    /**
     * Overloaded by the second parameter type, so a call with a literal null there is ambiguous
     * and needs a cast.
     */
    public TMA_State addModule(TecCatModule module, CatalogType type) {
        TMA_State c = copy();
        c.module = module;
        c.type = type;
        return c;
    }

    public TMA_State addModule(TecCatModule module, Article article) {
        TMA_State c = copy();
        c.module = module;
        c.article = article;
        return c;
    }

    public TMA_State addArticle(Article article) {
        // Clears erpData even when this state had some.
        return addArticle(article, null);
    }

    public TMA_State addArticle(Article article, ErpData erpData) {
        TMA_State c = copy();
        c.article = article;
        c.erpData = erpData;
        return c;
    }

    public TMA_State addArticle(TecCatModule module, Article article, ErpData erpData) {
        // The module is set after addArticle, so it overrides the copied module.
        TMA_State c = addArticle(article, erpData);
        c.module = module;
        return c;
    }

    public TMA_State addAlternativeArticle(TecCatModule module, Item alternativeItem, Article article, ErpData erpData) {
        // All four values land in one new copy.
        TMA_State c = addArticle(module, article, erpData);
        c.alternativeItem = alternativeItem;
        return c;
    }

    public static void toBundle(TMA_State state, Bundle bundle) {
        // No null check, so a null state is stored under the key as null rather than being
        // removed.
        bundle.putParcelable(KEY, state);
    }

    public static TMA_State fromBundle(Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(KEY);
    }

    public static void toIntent(TMA_State state, Intent intent) {
        intent.putExtra(KEY, state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue picks the encoding from the runtime type and also writes nulls; a field value
        // of a type it cannot marshal makes it throw.
        dest.writeValue(module);
        dest.writeValue(catalogType);
        dest.writeValue(kHer);
        dest.writeValue(kSeries);
        dest.writeValue(kMod);
        dest.writeValue(type);
        dest.writeValue(chassisId);
        dest.writeValue(year);
        dest.writeValue(article);
        dest.writeValue(erpData);
        dest.writeValue(alternativeItem);
    }

    protected TMA_State(Parcel in) {
        // This class's loader is passed so nested Parcelable and Serializable values can be
        // resolved while reading.
        ClassLoader cl = TMA_State.class.getClassLoader();
        // Reads mirror the write order exactly.
        module = (TecCatModule) in.readValue(cl);
        catalogType = (ECatalogType) in.readValue(cl);
        kHer = (KHer) in.readValue(cl);
        kSeries = (KSeries) in.readValue(cl);
        kMod = (KMod) in.readValue(cl);
        type = (CatType) in.readValue(cl);
        chassisId = (Integer) in.readValue(cl);
        year = (Integer) in.readValue(cl);
        article = (Article) in.readValue(cl);
        erpData = (ErpData) in.readValue(cl);
        alternativeItem = (Item) in.readValue(cl);
    }

    public static final Creator<TMA_State> CREATOR = new Creator<TMA_State>() {
        @Override
        public TMA_State createFromParcel(Parcel in) {
            return new TMA_State(in);
        }

        @Override
        public TMA_State[] newArray(int size) {
            return new TMA_State[size];
        }
    };
}
