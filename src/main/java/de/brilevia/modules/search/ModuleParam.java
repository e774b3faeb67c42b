/*
 * Carries the search query as a Parcelable; writeToParcel and CREATOR must keep the same field
 * order.
 */
package de.brilevia.modules.search;

import android.os.Parcel;

import de.brilevia.app.module.BaseModuleParam;

/** Start parameter of the search: the query text. */
public class ModuleParam extends BaseModuleParam {

    public String Query;

    public ModuleParam() {
    }

    public ModuleParam(String query) {
        this.Query = query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Query is the only field written; a new field needs a matching write here and a read in
        // createFromParcel.
        dest.writeString(Query);
    }

    public static final Creator<ModuleParam> CREATOR = new Creator<ModuleParam>() {
        @Override
        public ModuleParam createFromParcel(Parcel in) {
            // A null query written here is read back as null.
            return new ModuleParam(in.readString());
        }

        @Override
        public ModuleParam[] newArray(int size) {
            return new ModuleParam[size];
        }
    };
}
