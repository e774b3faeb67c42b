package de.brilevia.object.eurotax;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One sub graphic of a Eurotax main graphic, with its parts (Gson maps the public fields by name).
 */
public class GraphicSub implements Parcelable {

    /** A selectable part of the graphic: its link in the graphic and its generic article. */
    public static class Part implements Serializable {
        public String Link;
        public String Description;
        public Long GenArtNr;

        @Override
        public String toString() {
            return Description;
        }
    }

    public Long GraphicID;
    public String Description;
    public ArrayList<Part> Parts;

    public GraphicSub() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(GraphicID);
        dest.writeString(Description);
        dest.writeSerializable(Parts);
    }

    @SuppressWarnings("unchecked")
    protected GraphicSub(Parcel in) {
        GraphicID = (Long) in.readValue(GraphicSub.class.getClassLoader());
        Description = in.readString();
        Parts = (ArrayList<Part>) in.readSerializable();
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
