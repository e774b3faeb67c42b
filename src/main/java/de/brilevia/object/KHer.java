package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle manufacturer as the web service sends it (Gson maps the public fields by name).
 */
public class KHer implements Parcelable {

    public Integer KHerNr;
    public String Bez;
    /** Logo url; null when the manufacturer has none. */
    public String Thumb;
    /** Ids of the chassis (body types) built by this manufacturer. */
    public List<Integer> Chassis;

    public KHer() {
    }

    public Integer getKHERNR() {
        return KHerNr;
    }

    public boolean containsChassis(Integer chassisId) {
        return chassisId == null || (Chassis != null && Chassis.contains(chassisId));
    }

    /**
     * The distinct chassis ids of all rows, in the order they first appear.
     */
    public static List<Integer> getChassis(List<KHer> items) {
        List<Integer> result = new ArrayList<>();
        if (items != null)
            for (KHer item : items)
                if (item.Chassis != null)
                    for (Integer id : item.Chassis)
                        if (id != null && !result.contains(id))
                            result.add(id);
        return result;
    }

    public static String getThumb(KHer kHer) {
        return kHer != null ? kHer.Thumb : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(KHerNr);
        dest.writeString(Bez);
        dest.writeString(Thumb);
        dest.writeValue(Chassis);
    }

    @SuppressWarnings("unchecked")
    protected KHer(Parcel in) {
        ClassLoader cl = KHer.class.getClassLoader();
        KHerNr = (Integer) in.readValue(cl);
        Bez = in.readString();
        Thumb = in.readString();
        Chassis = (List<Integer>) in.readValue(cl);
    }

    public static final Creator<KHer> CREATOR = new Creator<KHer>() {
        @Override
        public KHer createFromParcel(Parcel in) {
            return new KHer(in);
        }

        @Override
        public KHer[] newArray(int size) {
            return new KHer[size];
        }
    };
}
