package de.brilevia.object.eurotax;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sub graphic of a Eurotax main graphic (Gson maps the public fields by name).
 */
public class GraphicSub implements Parcelable {

    public Long GraphicID;

    public GraphicSub() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(GraphicID);
    }

    protected GraphicSub(Parcel in) {
        GraphicID = (Long) in.readValue(GraphicSub.class.getClassLoader());
    }

    public static final Creator<GraphicSub> CREATOR = new Creator<GraphicSub>() {
        @Override
        public GraphicSub createFromParcel(Parcel in) {
            return new GraphicSub(in);
        }

        @Override
        public GraphicSub[] newArray(int size) {
            return new GraphicSub[size];
        }
    };
}
