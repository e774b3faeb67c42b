/*
 * Holds eight nullable flags naming which data modules have data for a vehicle type and moves them
 * through a Parcel; CatalogType keeps it as TypData and writes it with writeValue.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Which data modules have data for a vehicle type, as the web service sends it (Gson maps the
 * public fields by name). A null flag means unknown and counts as no data.
 */
public class KTypData implements Parcelable, Serializable {

    public Boolean HasTopGenArts;
    public Boolean HasEurotaxGpi;
    public Boolean HasDatGpi;
    public Boolean HasAwDocRepairTimes;
    public Boolean HasAutoDataRepairTimes;
    public Boolean HasHaynesProServiceData;
    public Boolean HasAutoDataServiceData;
    public Boolean HasAutoDataTechData;

    public KTypData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array fixes the write order, and the Parcel constructor reads the same eight fields
        // in the same sequence; adding, removing or reordering a flag means changing both places,
        // or values land in the wrong fields.
        for (Boolean b : new Boolean[]{HasTopGenArts, HasEurotaxGpi, HasDatGpi, HasAwDocRepairTimes,
                HasAutoDataRepairTimes, HasHaynesProServiceData, HasAutoDataServiceData, HasAutoDataTechData})
            dest.writeValue(b);
    }

    protected KTypData(Parcel in) {
        // The class loader is handed to each readValue call, which rebuilds the boxed Boolean or
        // returns null where null was written.
        ClassLoader cl = KTypData.class.getClassLoader();
        HasTopGenArts = (Boolean) in.readValue(cl);
        HasEurotaxGpi = (Boolean) in.readValue(cl);
        HasDatGpi = (Boolean) in.readValue(cl);
        HasAwDocRepairTimes = (Boolean) in.readValue(cl);
        HasAutoDataRepairTimes = (Boolean) in.readValue(cl);
        HasHaynesProServiceData = (Boolean) in.readValue(cl);
        HasAutoDataServiceData = (Boolean) in.readValue(cl);
        HasAutoDataTechData = (Boolean) in.readValue(cl);
    }

    public static final Creator<KTypData> CREATOR = new Creator<KTypData>() {
        @Override
        public KTypData createFromParcel(Parcel in) {
            return new KTypData(in);
        }

        @Override
        public KTypData[] newArray(int size) {
            return new KTypData[size];
        }
    };
}
