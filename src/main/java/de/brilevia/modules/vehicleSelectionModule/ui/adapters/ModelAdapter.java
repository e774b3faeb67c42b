/*
 * Fills the model grid through TypeAdapter's shared helpers. Each tile shows an image, the model
 * name and its build years.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KMod;
import de.brilevia.teccat.core.R;

import java.util.List;

/**
 * Grid tiles of the models; a model without image shows the manufacturer logo.
 */
public class ModelAdapter extends TecCat_ListAdapter<KMod> {

    /**
     * Thumb of the manufacturer, used when a model has no image.
     */
    final String kHerThumb;
    final ECatalogType catalogType;

    public ModelAdapter(Context context, List<KMod> items, String kHerThumb, ECatalogType catalogType) {
        super(context, R.layout.vehicle_selection_item, items);
        this.kHerThumb = kHerThumb;
        this.catalogType = catalogType;
    }

    /** The image shown on the model's tile. */
    public ImageDescriptor getImage(KMod item) {
        // Order of preference is the model thumb, then the manufacturer thumb, then the catalog
        // icon.
        return TypeAdapter.getImage(catalogType, item.Thumb, kHerThumb);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KMod item = getItem(position);
        // A model running from 2005 with no end year shows "2005 -". Without a start year the
        // second line is hidden.
        return TypeAdapter.bind(super.getView(position, convertView, parent), getImage(item), item.Bez,
                TypeAdapter.getYearsText(item.YearFrom, item.YearTo));
    }
}
