package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A model series of one manufacturer as the web service sends it (Gson maps the public fields by
 * name). Build years run from YearFrom to YearTo; a null YearTo means still built.
 */
public class KSeries implements Parcelable {

    public Integer Nr;
    public String Name;
    public String Thumb;
    public List<Integer> Chassis;
    public Integer YearFrom;
    public Integer YearTo;

    public KSeries() {
    }

    /** True when the series has the chassis and was built in the year; a null value matches. */
    public boolean containsItem(Integer chassisId, Integer year) {
        return (chassisId == null || (Chassis != null && Chassis.contains(chassisId)))
                && (year == null || ((YearFrom == null || year >= YearFrom) && (YearTo == null || year <= YearTo)));
    }

    /** Distinct chassis ids of the series matching the year and chassis (null: any). */
    public static List<Integer> getChassis(List<KSeries> items, Integer year, Integer chassisId) {
        List<Integer> result = new ArrayList<>();
        if (items != null)
            for (KSeries item : items)
                if (item.containsItem(chassisId, year) && item.Chassis != null)
                    for (Integer id : item.Chassis)
                        if (id != null && !result.contains(id))
                            result.add(id);
        return result;
    }

    /** Build years of the series with the given chassis (null: all), newest first. */
    public static List<Integer> getYears(List<KSeries> items, Integer chassisId) {
        List<Integer> result = new ArrayList<>();
        if (items != null)
            for (KSeries item : items)
                if (item.containsItem(chassisId, null) && item.YearFrom != null) {
                    int last = item.YearTo != null ? item.YearTo : Calendar.getInstance().get(Calendar.YEAR);
                    for (int y = item.YearFrom; y <= last; y++)
                        if (!result.contains(y))
                            result.add(y);
                }
        Collections.sort(result, Collections.<Integer>reverseOrder());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Nr);
        dest.writeString(Name);
        dest.writeString(Thumb);
        dest.writeValue(Chassis);
        dest.writeValue(YearFrom);
        dest.writeValue(YearTo);
    }

    @SuppressWarnings("unchecked")
    protected KSeries(Parcel in) {
        ClassLoader cl = KSeries.class.getClassLoader();
        Nr = (Integer) in.readValue(cl);
        Name = in.readString();
        Thumb = in.readString();
        Chassis = (List<Integer>) in.readValue(cl);
        YearFrom = (Integer) in.readValue(cl);
        YearTo = (Integer) in.readValue(cl);
    }

    public static final Creator<KSeries> CREATOR = new Creator<KSeries>() {
        @Override
        public KSeries createFromParcel(Parcel in) {
            return new KSeries(in);
        }

        @Override
        public KSeries[] newArray(int size) {
            return new KSeries[size];
        }
    };
}
