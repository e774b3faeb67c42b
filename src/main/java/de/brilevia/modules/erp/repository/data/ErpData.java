package de.brilevia.modules.erp.repository.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import de.brilevia.enums.erp.EErpAvailabilityStatus;

/**
 * ERP answer for one article and quantity: prices, availability, hints and the full ERP item.
 * Parcelled as JSON; a load error (Exception) is not parcelled.
 */
public class ErpData implements Parcelable {
    public Item Item;
    public transient Exception Exception;
    public PriceValue PurchasePrice;
    public PriceValue SalesPrice;
    public PriceValue PromotionPrice;
    public PriceValue DepositPrice;
    public EErpAvailabilityStatus Availability;
    public String AvailDescription;
    public String AvailIconUrl;
    /** The ERP information is complete, so the information dialog can show it. */
    public boolean IsCompleteHint;
    public String Memo;
    public String MemoHint;
    public String StatusInformationHint;
    /** Quantities must be multiples of this; null or less than 1 means 1. */
    public Integer QuantityDivision;

    public String getMemoHint() {
        return MemoHint;
    }

    public String getStatusInformationHint(Context context) {
        return StatusInformationHint;
    }

    public int getQuantityDivision() {
        return QuantityDivision != null && QuantityDivision > 0 ? QuantityDivision : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ErpData> CREATOR = new Creator<ErpData>() {
        @Override
        public ErpData createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ErpData.class);
        }

        @Override
        public ErpData[] newArray(int size) {
            return new ErpData[size];
        }
    };
}
