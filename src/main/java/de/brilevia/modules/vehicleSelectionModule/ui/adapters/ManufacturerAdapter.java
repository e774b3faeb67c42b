/*
 * Fills the manufacturer grid. Each tile is inflated by the base adapter from
 * vehicle_selection_item and filled through TypeAdapter.bind. The image is the manufacturer's
 * thumb or the catalog icon, and the title is the name.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;
import de.brilevia.teccat.core.R;

import java.util.List;

/**
 * Grid tiles of the manufacturers: logo and name.
 */
public class ManufacturerAdapter extends TecCat_ListAdapter<KHer> {

    final int columnCount;
    final ECatalogType catalogType;

    public ManufacturerAdapter(Context context, List<KHer> items, int columnCount, ECatalogType catalogType) {
        super(context, R.layout.vehicle_selection_item, items);
        this.columnCount = columnCount;
        this.catalogType = catalogType;
    }

    /** The image shown on the manufacturer's tile. */
    public ImageDescriptor getImage(KHer item) {
        // Uses the thumb from KHer.getThumb if there is one, otherwise the icon of the catalog
        // type.
        return TypeAdapter.getImage(catalogType, KHer.getThumb(item));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KHer item = getItem(position);
        // The null text hides the tile's second line, so manufacturer tiles show only the name.
        return TypeAdapter.bind(super.getView(position, convertView, parent), getImage(item), item.Bez, null);
    }
}
