package de.brilevia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged result (Gson maps the public fields by name): the items, the number of
 * pages and the number of items over all pages.
 */
public class PagedList<T> implements Parcelable {

    public List<T> Data;
    public int PageCount;
    public int MaxCount;

    public PagedList() {
    }

    public PagedList(List<T> data, int pageCount, int maxCount) {
        Data = data;
        PageCount = pageCount;
        MaxCount = maxCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Data);
        dest.writeInt(PageCount);
        dest.writeInt(MaxCount);
    }

    @SuppressWarnings("unchecked")
    protected PagedList(Parcel in) {
        Data = (List<T>) in.readValue(PagedList.class.getClassLoader());
        PageCount = in.readInt();
        MaxCount = in.readInt();
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<PagedList> CREATOR = new Creator<PagedList>() {
        @Override
        public PagedList createFromParcel(Parcel in) {
            return new PagedList(in);
        }

        @Override
        public PagedList[] newArray(int size) {
            return new PagedList[size];
        }
    };
}
