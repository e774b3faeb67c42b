/*
 * Holds a vehicle type's number and display name and carries both through a Parcel; the Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;

/** A vehicle type: number (KTypNr) and display name. */
public class CatType implements Parcelable {

    public int TypeNr;
    public String Name;

    public CatType() {
    }

    public int getTypeNr() {
        return TypeNr;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CatalogType appends its own fields after these two, so this order and count must stay
        // fixed or every later field would be read from the wrong place.
        dest.writeInt(TypeNr);
        dest.writeString(Name);
    }

    protected CatType(Parcel in) {
        TypeNr = in.readInt();
        Name = in.readString();
    }

    public static final Creator<CatType> CREATOR = new Creator<CatType>() {
        @Override
        public CatType createFromParcel(Parcel in) {
            return new CatType(in);
        }

        @Override
        public CatType[] newArray(int size) {
            return new CatType[size];
        }
    };
}
