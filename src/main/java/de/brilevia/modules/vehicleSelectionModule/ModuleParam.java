package de.brilevia.modules.vehicleSelectionModule;

import android.os.Parcel;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.BaseModuleParam;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.object.cars.KTypData;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;

/**
 * Start parameter and running selection of the vehicle selection: catalog, the manufacturer,
 * series, model and type picked so far, and the search or article the selection started from.
 */
public class ModuleParam extends BaseModuleParam {

    /** The selection started from a vehicle search. */
    public static class SearchParams {
        public String query;
        public String title;
        /** A type already found by the search; the selection then starts at the types. */
        public KTypData kTypeData;
    }

    /** The selection lists the vehicles of an article. */
    public static class ArticleParams {
        public String artNr;
        /** The type numbers of the vehicles the article fits; the selection offers only these. */
        public ArrayList<Integer> typeNrs;
    }

    public ECatalogType catalogType;
    public KHer kHer;
    public KSeries kSeries;
    public KMod kMod;
    public CatalogType Vehicle;
    public TMA_State tmaState;
    public SearchParams searchParams;
    public ArticleParams articleParams;

    public ModuleParam() {
    }

    /** A shallow copy: the fields can be set without changing this parameter. */
    public ModuleParam copy() {
        ModuleParam c = new ModuleParam();
        c.catalogType = catalogType;
        c.kHer = kHer;
        c.kSeries = kSeries;
        c.kMod = kMod;
        c.Vehicle = Vehicle;
        c.tmaState = tmaState;
        c.searchParams = searchParams;
        c.articleParams = articleParams;
        return c;
    }

    /** Title of the manufacturer step: the search's title, else the catalog's name. */
    public String getTitleForManufacturers(AppContext appContext) {
        if (searchParams != null)
            return searchParams.title;
        if (catalogType == null)
            return appContext.getString(R.string.textKataloge);
        switch (catalogType) {
            case Pkw:
                return appContext.getString(R.string.textPkw);
            case Nkw:
                return appContext.getString(R.string.textNkw);
            case Lcv:
                return appContext.getString(R.string.textLcv);
            case Motorcycle:
                return appContext.getString(R.string.textMotorcycle);
            case Universal:
                return appContext.getString(R.string.textUniversalParts);
            case Tools:
                return appContext.getString(R.string.textWorkshopEquipment);
            default:
                return appContext.getString(R.string.textKataloge);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(catalogType);
        dest.writeValue(kHer);
        dest.writeValue(kSeries);
        dest.writeValue(kMod);
        dest.writeValue(Vehicle);
        dest.writeValue(tmaState);
        dest.writeInt(searchParams != null ? 1 : 0);
        if (searchParams != null) {
            dest.writeString(searchParams.query);
            dest.writeString(searchParams.title);
            dest.writeValue(searchParams.kTypeData);
        }
        dest.writeString(articleParams != null ? articleParams.artNr : null);
        dest.writeInt(articleParams != null ? 1 : 0);
        dest.writeValue(articleParams != null ? articleParams.typeNrs : null);
    }

    protected ModuleParam(Parcel in) {
        ClassLoader cl = ModuleParam.class.getClassLoader();
        catalogType = (ECatalogType) in.readValue(cl);
        kHer = (KHer) in.readValue(cl);
        kSeries = (KSeries) in.readValue(cl);
        kMod = (KMod) in.readValue(cl);
        Vehicle = (CatalogType) in.readValue(cl);
        tmaState = (TMA_State) in.readValue(cl);
        if (in.readInt() == 1) {
            searchParams = new SearchParams();
            searchParams.query = in.readString();
            searchParams.title = in.readString();
            searchParams.kTypeData = (KTypData) in.readValue(cl);
        }
        String artNr = in.readString();
        boolean isArticle = in.readInt() == 1;
        @SuppressWarnings("unchecked")
        ArrayList<Integer> typeNrs = (ArrayList<Integer>) in.readValue(cl);
        if (isArticle) {
            articleParams = new ArticleParams();
            articleParams.artNr = artNr;
            articleParams.typeNrs = typeNrs;
        }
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
