/*
 * Holds an article's catalogue fields and keeps ERP data in a map keyed by quantity. The ERP map
 * is transient, so Java serialisation skips it, but the Parcel form carries it. writeToParcel
 * writes 18 field values in fixed order, then the map size and its pairs. The Parcel constructor
 * reads them back in exactly that order.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.common.hArtInfo.HArtInfo_V1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An article of the catalogue as the web service gives it (JSON member = field name), with the ERP
 * data loaded for it per quantity.
 */
public class Article implements Parcelable {
    public String KArtNr;
    public String EArtNr;
    public String ArtBez;
    public String GenBez;
    public Long GenArtNr;
    public Integer EinspNr;
    public String EinspBez;
    public String Thumb;
    public Boolean ExistsZub;
    public Boolean ExistsStckl;
    public boolean IsGenerated;
    public ArticleOptions Options;
    public List<ArticleAttribute> Attributes;
    public List<ArticleAttribute> VehicleAttributes;
    public List<ArticleInfo> Infos;
    public List<ArticleInfo> VehicleInfos;
    public List<HArtInfo_V1> HArtInformationen;
    public List<HArtInfo_V1> HArtVknInformationen;

    /**
     * The accessors check for null, so a missing map behaves like an empty one.
     */
    transient Map<Integer, ErpData> erpData = new HashMap<>();

    public Article() {
    }

    public ErpData getErpData(int quantity) {
        // Returns null both when there is no map and when nothing is stored for that quantity.
        return erpData == null ? null : erpData.get(quantity);
    }

    public void setErpData(ErpData data, int quantity) {
        if (erpData == null) erpData = new HashMap<>();
        // Passing null data clears that quantity: setErpData(null, 5) drops the entry for 5.
        if (data == null) erpData.remove(quantity);
        else erpData.put(quantity, data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the wire format; the Parcel constructor must read the same 18
        // fields in the same order.
        Object[] values = {KArtNr, EArtNr, ArtBez, GenBez, GenArtNr, EinspNr, EinspBez, Thumb, ExistsZub, ExistsStckl, IsGenerated,
                Options, Attributes, VehicleAttributes, Infos, VehicleInfos, HArtInformationen, HArtVknInformationen};
        for (Object value : values) dest.writeValue(value);
        // The size goes first so the reader knows how many quantity/data pairs follow; a null map
        // is written as 0 pairs.
        dest.writeInt(erpData == null ? 0 : erpData.size());
        if (erpData != null)
            for (Map.Entry<Integer, ErpData> entry : erpData.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeValue(entry.getValue());
            }
    }

    @SuppressWarnings("unchecked")
    protected Article(Parcel in) {
        // The class loader lets readValue rebuild the app's own Parcelable and list element types.
        ClassLoader loader = Article.class.getClassLoader();
        KArtNr = (String) in.readValue(loader);
        EArtNr = (String) in.readValue(loader);
        ArtBez = (String) in.readValue(loader);
        GenBez = (String) in.readValue(loader);
        GenArtNr = (Long) in.readValue(loader);
        EinspNr = (Integer) in.readValue(loader);
        EinspBez = (String) in.readValue(loader);
        Thumb = (String) in.readValue(loader);
        ExistsZub = (Boolean) in.readValue(loader);
        ExistsStckl = (Boolean) in.readValue(loader);
        IsGenerated = (Boolean) in.readValue(loader);
        Options = (ArticleOptions) in.readValue(loader);
        Attributes = (List<ArticleAttribute>) in.readValue(loader);
        VehicleAttributes = (List<ArticleAttribute>) in.readValue(loader);
        Infos = (List<ArticleInfo>) in.readValue(loader);
        VehicleInfos = (List<ArticleInfo>) in.readValue(loader);
        HArtInformationen = (List<HArtInfo_V1>) in.readValue(loader);
        HArtVknInformationen = (List<HArtInfo_V1>) in.readValue(loader);
        // Reads the number of pairs, then counts down. erpData is already a new map here because
        // field initialisers run before this body.
        for (int i = in.readInt(); i > 0; i--) {
            int quantity = in.readInt();
            erpData.put(quantity, (ErpData) in.readValue(loader));
        }
    }

    /**
     * Android uses this to rebuild articles and arrays of them from a Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
