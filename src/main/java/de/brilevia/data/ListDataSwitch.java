package de.brilevia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Several lists of the same rows (for example favourites and all), keyed by set index; one of them
 * is current. Set 1 is the primary set.
 */
public class ListDataSwitch<T> implements Parcelable {

    Map<Integer, List<T>> source;
    Integer current;

    public ListDataSwitch(Map<Integer, List<T>> source, Integer current) {
        this.source = source;
        this.current = current;
    }

    /** The rows of the current set; null for a null switch. */
    public static <T> List<T> getData(ListDataSwitch<T> dataSwitch) {
        if (dataSwitch == null || dataSwitch.source == null)
            return null;
        return dataSwitch.source.get(dataSwitch.current);
    }

    public Map<Integer, List<T>> getSource() {
        return source;
    }

    public Integer getCurrent() {
        return current;
    }

    public boolean hasMultiple() {
        return source != null && source.size() > 1;
    }

    /** Advances to the next data set, after the last one back to the first. */
    public void next() {
        if (source == null || source.isEmpty())
            return;
        List<Integer> keys = new ArrayList<>(source.keySet());
        int i = keys.indexOf(current);
        current = keys.get((i + 1) % keys.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(current);
        dest.writeInt(source == null ? -1 : source.size());
        if (source != null)
            for (Map.Entry<Integer, List<T>> e : source.entrySet()) {
                dest.writeValue(e.getKey());
                dest.writeValue(e.getValue());
            }
    }

    @SuppressWarnings("unchecked")
    protected ListDataSwitch(Parcel in) {
        ClassLoader cl = ListDataSwitch.class.getClassLoader();
        current = (Integer) in.readValue(cl);
        int size = in.readInt();
        if (size >= 0) {
            source = new LinkedHashMap<>();
            for (int i = 0; i < size; i++)
                source.put((Integer) in.readValue(cl), (List<T>) in.readValue(cl));
        }
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<ListDataSwitch> CREATOR = new Creator<ListDataSwitch>() {
        @Override
        public ListDataSwitch createFromParcel(Parcel in) {
            return new ListDataSwitch(in);
        }

        @Override
        public ListDataSwitch[] newArray(int size) {
            return new ListDataSwitch[size];
        }
    };
}
