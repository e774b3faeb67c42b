/*
 * Stores an image reference in a Bundle under one fixed key as a Parcelable. The parcel form
 * writes the resource id and then the url, and the Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package de.brilevia.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** An image given by a drawable resource or by an url; travels in bundles. */
public class ImageDescriptor implements Parcelable {

    static final String KEY = "IMAGE_DESCRIPTOR";

    /**
     * The url constructor leaves this at 0, and the resource constructor leaves Url null.
     */
    public int DrawableRes;
    public String Url;

    public ImageDescriptor(int drawableRes) {
        this.DrawableRes = drawableRes;
    }

    public ImageDescriptor(String url) {
        this.Url = url;
    }

    /** A null descriptor removes the one in the bundle. */
    public static void toBundle(ImageDescriptor descriptor, Bundle bundle) {
        if (descriptor == null)
            bundle.remove(KEY);
        else
            bundle.putParcelable(KEY, descriptor);
    }

    public static ImageDescriptor fromBundle(Bundle bundle) {
        // A null bundle or a missing key gives null.
        return bundle == null ? null : bundle.getParcelable(KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; changing only one side would
        // scramble both fields.
        dest.writeInt(DrawableRes);
        dest.writeString(Url);
    }

    protected ImageDescriptor(Parcel in) {
        DrawableRes = in.readInt();
        Url = in.readString();
    }

    public static final Creator<ImageDescriptor> CREATOR = new Creator<ImageDescriptor>() {
        @Override
        public ImageDescriptor createFromParcel(Parcel in) {
            return new ImageDescriptor(in);
        }

        @Override
        public ImageDescriptor[] newArray(int size) {
            return new ImageDescriptor[size];
        }
    };
}
