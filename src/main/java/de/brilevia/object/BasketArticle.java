/*
 * Represents one basket line as a Parcelable. The full constructor sets key, article, ERP data,
 * quantity and location. QuantityDivision stays 1 and the deposit fields keep their defaults.
 * writeToParcel and the Parcel constructor handle the nine fields in the same order, so both must
 * change together.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.tools.ArrayKey;

import java.util.HashSet;

/**
 * A position of the parts basket: the article, its quantity, the stock location it is ordered
 * from (multi-instance basket) and, for articles that bring deposit articles along, the keys of
 * those deposit positions, which follow the article's quantity.
 */
public class BasketArticle implements Parcelable {
    public ArrayKey Key;
    public Article article;
    public ErpData ErpData;
    public int quantity;
    /**
     * The default of 1 lets any quantity count as a multiple.
     */
    public int QuantityDivision = 1;
    public String LocationId;
    public String LocationTitle;
    public boolean IsDepositArticle;
    /**
     * Keys of the deposit positions tied to this article; null when it has none.
     */
    public HashSet<ArrayKey> DepositArticlesKeys;

    public BasketArticle() {
    }

    /**
     * The deposit flag and keys are left unset here and must be assigned afterwards.
     */
    public BasketArticle(ArrayKey key, Article article, ErpData erpData, int quantity, String locationId, String locationTitle) {
        this.Key = key;
        this.article = article;
        this.ErpData = erpData;
        this.quantity = quantity;
        this.LocationId = locationId;
        this.LocationTitle = locationTitle;
    }

    public String getLocationId() {
        return LocationId;
    }

    public String getLocationTitle() {
        return LocationTitle;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns true when the quantity changed.
     */
    public boolean setQuantity(int quantity) {
        // Returning false on an unchanged value lets callers skip follow-up work.
        if (this.quantity == quantity) {
            return false;
        }
        this.quantity = quantity;
        return true;
    }

    /**
     * The quantity must be a multiple of this value.
     */
    public int getQuantityDivision() {
        return QuantityDivision;
    }

    @SuppressWarnings("unchecked")
    protected BasketArticle(Parcel in) {
        // The class loader lets readValue rebuild ArrayKey, Article and ErpData.
        ClassLoader loader = getClass().getClassLoader();
        Key = (ArrayKey) in.readValue(loader);
        article = (Article) in.readValue(loader);
        ErpData = (ErpData) in.readValue(loader);
        quantity = in.readInt();
        QuantityDivision = in.readInt();
        LocationId = in.readString();
        LocationTitle = in.readString();
        // The flag travels as an int: 1 for true, 0 for false.
        IsDepositArticle = in.readInt() != 0;
        // Read with readValue like the key and article, so a null set comes back as null.
        DepositArticlesKeys = (HashSet<ArrayKey>) in.readValue(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Key);
        dest.writeValue(article);
        dest.writeValue(ErpData);
        dest.writeInt(quantity);
        dest.writeInt(QuantityDivision);
        dest.writeString(LocationId);
        dest.writeString(LocationTitle);
        // Written as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(IsDepositArticle ? 1 : 0);
        dest.writeValue(DepositArticlesKeys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild basket lines and arrays of them from a Parcel.
     */
    public static final Creator<BasketArticle> CREATOR = new Creator<BasketArticle>() {
        @Override
        public BasketArticle createFromParcel(Parcel in) {
            return new BasketArticle(in);
        }

        @Override
        public BasketArticle[] newArray(int size) {
            return new BasketArticle[size];
        }
    };
}
