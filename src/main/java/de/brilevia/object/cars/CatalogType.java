package de.brilevia.object.cars;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A vehicle type of the catalog as the web service sends it (Gson maps the public fields by
 * name). Years are build years; a null YearTo means still built.
 */
public class CatalogType extends CatType {

    public int KHerNr;
    public String FuelType;
    public Integer YearFrom;
    public Integer YearTo;
    /** The type was found by a search, not picked along manufacturer, series and model. */
    public boolean FromSearch;
    public KTypData TypData;
    public Haynes_KTypData_V1 HaynesTypData;
    /** TypData has been loaded for this vehicle. */
    public boolean ExistsDataLoaded;

    public CatalogType() {
    }

    public int getKherNR() {
        return KHerNr;
    }

    public String getFuelType() {
        return FuelType;
    }

    public boolean fromSearch() {
        return FromSearch;
    }

    public KTypData getKTypData() {
        return TypData;
    }

    public Haynes_KTypData_V1 getHaynesKTypData() {
        return HaynesTypData;
    }

    /** A null year matches every type. */
    public boolean containsYear(Integer year) {
        return year == null || ((YearFrom == null || YearFrom <= year) && (YearTo == null || year <= YearTo));
    }

    int lastYear() {
        return YearTo != null ? YearTo : Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The build years of the types with the given fuel type (null: all), ascending. */
    public static List<Integer> getYears(List<CatalogType> types, String fuelType) {
        List<Integer> result = new ArrayList<>();
        if (types != null)
            for (CatalogType type : types)
                if (type.YearFrom != null && (fuelType == null || fuelType.equals(type.FuelType)))
                    for (int year = type.YearFrom; year <= type.lastYear(); year++)
                        if (!result.contains(year))
                            result.add(year);
        Collections.sort(result);
        return result;
    }

    /** The fuel types of the types built in the given year (null: all), sorted. */
    public static List<String> getFuelTypes(List<CatalogType> types, Integer year) {
        List<String> result = new ArrayList<>();
        if (types != null)
            for (CatalogType type : types)
                if (type.FuelType != null && type.containsYear(year) && !result.contains(type.FuelType))
                    result.add(type.FuelType);
        Collections.sort(result);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(KHerNr);
        dest.writeString(FuelType);
        dest.writeValue(YearFrom);
        dest.writeValue(YearTo);
        dest.writeInt(FromSearch ? 1 : 0);
        dest.writeValue(TypData);
        dest.writeValue(HaynesTypData);
        dest.writeInt(ExistsDataLoaded ? 1 : 0);
    }

    protected CatalogType(Parcel in) {
        super(in);
        ClassLoader cl = CatalogType.class.getClassLoader();
        KHerNr = in.readInt();
        FuelType = in.readString();
        YearFrom = (Integer) in.readValue(cl);
        YearTo = (Integer) in.readValue(cl);
        FromSearch = in.readInt() == 1;
        TypData = (KTypData) in.readValue(cl);
        HaynesTypData = (Haynes_KTypData_V1) in.readValue(cl);
        ExistsDataLoaded = in.readInt() == 1;
    }

    public static final Creator<CatalogType> CREATOR = new Creator<CatalogType>() {
        @Override
        public CatalogType createFromParcel(Parcel in) {
            return new CatalogType(in);
        }

        @Override
        public CatalogType[] newArray(int size) {
            return new CatalogType[size];
        }
    };
}
