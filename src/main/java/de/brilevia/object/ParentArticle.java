package de.brilevia.object;

import android.os.Parcel;

/** An article that holds the shown article as a part (e.g. a kit). */
public class ParentArticle extends Article {
    public ParentArticle() {
    }

    protected ParentArticle(Parcel in) {
        super(in);
    }

    public static final Creator<ParentArticle> CREATOR = new Creator<ParentArticle>() {
        @Override
        public ParentArticle createFromParcel(Parcel source) {
            return new ParentArticle(source);
        }

        @Override
        public ParentArticle[] newArray(int size) {
            return new ParentArticle[size];
        }
    };
}
