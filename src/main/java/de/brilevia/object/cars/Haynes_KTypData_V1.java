/*
 * Carries two nullable flags telling whether HaynesPro inspection and technical data exist for a
 * vehicle type; CatalogType writes it into its own parcel with writeValue and reads it back with
 * readValue.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Which HaynesPro data exists for a vehicle type (Gson maps the public fields by name). A null
 * flag counts as no data.
 */
public class Haynes_KTypData_V1 implements Parcelable, Serializable {

    public Boolean HasHaynesProInspectionData;
    public Boolean HasHaynesProTechnicalData;

    public Haynes_KTypData_V1() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null flag as null, unlike writeInt, so an unsent flag comes back as
        // null; the Parcel constructor must read the two flags in this same order.
        dest.writeValue(HasHaynesProInspectionData);
        dest.writeValue(HasHaynesProTechnicalData);
    }

    protected Haynes_KTypData_V1(Parcel in) {
        ClassLoader cl = Haynes_KTypData_V1.class.getClassLoader();
        HasHaynesProInspectionData = (Boolean) in.readValue(cl);
        HasHaynesProTechnicalData = (Boolean) in.readValue(cl);
    }

    public static final Creator<Haynes_KTypData_V1> CREATOR = new Creator<Haynes_KTypData_V1>() {
        @Override
        public Haynes_KTypData_V1 createFromParcel(Parcel in) {
            return new Haynes_KTypData_V1(in);
        }

        @Override
        public Haynes_KTypData_V1[] newArray(int size) {
            return new Haynes_KTypData_V1[size];
        }
    };
}
