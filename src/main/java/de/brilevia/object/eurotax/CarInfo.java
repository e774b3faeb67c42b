/*
 * Holds one Eurotax car with its ids, manufacturer, type name and the file names of its
 * mechanical, body and interior graphics, and copies these fields one by one through a Parcel.
 */
package de.brilevia.object.eurotax;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Eurotax car of a vehicle type, with the files of its three main graphics (Gson maps the
 * public fields by name).
 */
public class CarInfo implements Parcelable {

    public Long CarID;
    public Long MmtGrpID;
    public String Manufacturer;
    public String TypBez;
    public String MechGraphicFile;
    public String BodyGraphicFile;
    public String InteriorGraphicFile;

    public CarInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ids are boxed Longs written with writeValue so a null id survives the trip;
        // writeString also keeps null strings.
        dest.writeValue(CarID);
        dest.writeValue(MmtGrpID);
        dest.writeString(Manufacturer);
        dest.writeString(TypBez);
        dest.writeString(MechGraphicFile);
        dest.writeString(BodyGraphicFile);
        dest.writeString(InteriorGraphicFile);
    }

    /**
     * Reads in exactly the write order: both ids, then manufacturer, type name and the three
     * graphic files; since the five strings share a type, a swap would go unnoticed and put one
     * value into another field.
     */
    protected CarInfo(Parcel in) {
        ClassLoader cl = CarInfo.class.getClassLoader();
        CarID = (Long) in.readValue(cl);
        MmtGrpID = (Long) in.readValue(cl);
        Manufacturer = in.readString();
        TypBez = in.readString();
        MechGraphicFile = in.readString();
        BodyGraphicFile = in.readString();
        InteriorGraphicFile = in.readString();
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
