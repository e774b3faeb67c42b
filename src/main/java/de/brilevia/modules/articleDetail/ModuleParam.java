/*
 * Carries the start arguments of the article detail through a Parcel: writeToParcel writes the
 * four object fields with writeValue and the two flags as 1 or 0, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package de.brilevia.modules.articleDetail;

import android.os.Parcel;

import de.brilevia.app.module.BaseModuleParam;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;

/** Start parameter of the article detail: the article and where it was opened from. */
public class ModuleParam extends BaseModuleParam {

    public Article article;
    public ECatalogType catalogType;
    /** Vehicle type the article was found for, may be null. */
    public Integer kTypNr;
    public TMA_State tmaState;
    public boolean showActions;
    public boolean canAddToBasket;

    public ModuleParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(article);
        dest.writeValue(catalogType);
        dest.writeValue(kTypNr);
        dest.writeValue(tmaState);
        dest.writeInt(showActions ? 1 : 0);
        dest.writeInt(canAddToBasket ? 1 : 0);
    }

    protected ModuleParam(Parcel in) {
        // readValue needs the app's class loader to rebuild the article and state objects. The
        // read order must match writeToParcel exactly, or fields would take each other's values.
        ClassLoader cl = ModuleParam.class.getClassLoader();
        article = (Article) in.readValue(cl);
        catalogType = (ECatalogType) in.readValue(cl);
        kTypNr = (Integer) in.readValue(cl);
        tmaState = (TMA_State) in.readValue(cl);
        // Any stored int other than 1 reads back as false.
        showActions = in.readInt() == 1;
        canAddToBasket = in.readInt() == 1;
    }

    public static final Creator<ModuleParam> CREATOR = new Creator<ModuleParam>() {
        @Override
        public ModuleParam createFromParcel(Parcel in) {
            return new ModuleParam(in);
        }

        @Override
        public ModuleParam[] newArray(int size) {
            return new ModuleParam[size];
        }
    };
}
