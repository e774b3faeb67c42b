/*
 * Carries a page index and an optional page size and passes them through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is what the platform uses to rebuild the object.
 */
package de.brilevia.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks a paged loader for the page PageIndex (0-based) of PageSize items; a null size leaves it to
 * the loader.
 */
public class PagedRequest implements Parcelable {

    public int PageIndex;
    public Integer PageSize;

    public PagedRequest(int pageIndex, Integer pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PageIndex);
        // writeValue, unlike writeInt, can carry a null size; the Parcel constructor reads it back
        // with readValue in the same position.
        dest.writeValue(PageSize);
    }

    protected PagedRequest(Parcel in) {
        PageIndex = in.readInt();
        PageSize = (Integer) in.readValue(PagedRequest.class.getClassLoader());
    }

    public static final Creator<PagedRequest> CREATOR = new Creator<PagedRequest>() {
        @Override
        public PagedRequest createFromParcel(Parcel in) {
            return new PagedRequest(in);
        }

        @Override
        public PagedRequest[] newArray(int size) {
            return new PagedRequest[size];
        }
    };
}
