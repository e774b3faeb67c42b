package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A vehicle model as the web service sends it (Gson maps the public fields by name). Build years
 * run from YearFrom to YearTo; a null YearTo means the model is still built.
 */
public class KMod implements Parcelable {

    public Integer KModNr;
    public String Bez;
    /** Vehicle kind of the model; 1 is a passenger car. */
    public Integer FzgTyp;
    public String Thumb;
    /** Logo url of the model's manufacturer. */
    public String KherThumb;
    public List<Integer> Chassis;
    public Integer YearFrom;
    public Integer YearTo;

    public KMod() {
    }

    public boolean containsChassis(Integer chassisId) {
        return chassisId == null || (Chassis != null && Chassis.contains(chassisId));
    }

    public boolean containsYear(Integer year) {
        return containsYear(YearFrom, YearTo, year);
    }

    /** Chassis ids of the models built in the given year (null: all), distinct. */
    public static List<Integer> getChassis(List<KMod> items, Integer year) {
        List<Integer> result = new ArrayList<>();
        if (items != null)
            for (KMod item : items)
                if (item.containsYear(year) && item.Chassis != null)
                    for (Integer id : item.Chassis)
                        if (id != null && !result.contains(id))
                            result.add(id);
        return result;
    }

    /** Build years of the models with the given chassis (null: all), newest first. */
    public static List<Integer> getYears(List<KMod> items, Integer chassisId) {
        List<Integer> result = new ArrayList<>();
        if (items != null)
            for (KMod item : items)
                if (item.containsChassis(chassisId))
                    addYears(result, item.YearFrom, item.YearTo);
        Collections.sort(result, Collections.<Integer>reverseOrder());
        return result;
    }

    public static String getThumb(KMod kMod) {
        return kMod != null ? kMod.Thumb : null;
    }

    public static String getKherThumb(KMod kMod) {
        return kMod != null ? kMod.KherThumb : null;
    }

    /** A null bound is open; a null year matches. */
    static boolean containsYear(Integer from, Integer to, Integer year) {
        return year == null || ((from == null || year >= from) && (to == null || year <= to));
    }

    /** Adds every year from..to (to defaults to this year) not yet in the list. */
    static void addYears(List<Integer> years, Integer from, Integer to) {
        if (from == null)
            return;
        int last = to != null ? to : Calendar.getInstance().get(Calendar.YEAR);
        for (int y = from; y <= last; y++)
            if (!years.contains(y))
                years.add(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(KModNr);
        dest.writeString(Bez);
        dest.writeValue(FzgTyp);
        dest.writeString(Thumb);
        dest.writeString(KherThumb);
        dest.writeValue(Chassis);
        dest.writeValue(YearFrom);
        dest.writeValue(YearTo);
    }

    @SuppressWarnings("unchecked")
    protected KMod(Parcel in) {
        ClassLoader cl = KMod.class.getClassLoader();
        KModNr = (Integer) in.readValue(cl);
        Bez = in.readString();
        FzgTyp = (Integer) in.readValue(cl);
        Thumb = in.readString();
        KherThumb = in.readString();
        Chassis = (List<Integer>) in.readValue(cl);
        YearFrom = (Integer) in.readValue(cl);
        YearTo = (Integer) in.readValue(cl);
    }

    public static final Creator<KMod> CREATOR = new Creator<KMod>() {
        @Override
        public KMod createFromParcel(Parcel in) {
            return new KMod(in);
        }

        @Override
        public KMod[] newArray(int size) {
            return new KMod[size];
        }
    };
}
