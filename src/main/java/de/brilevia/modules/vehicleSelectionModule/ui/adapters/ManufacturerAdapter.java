package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;

import java.util.List;

/**
 * Grid tiles of the manufacturers: logo and name.
 */
public class ManufacturerAdapter extends TecCat_ListAdapter<KHer> {

    final int columnCount;
    final ECatalogType catalogType;

    public ManufacturerAdapter(Context context, List<KHer> items, int columnCount, ECatalogType catalogType) {
        super(context, 0, items);
        this.columnCount = columnCount;
        this.catalogType = catalogType;
    }

    /** The image shown on the manufacturer's tile. */
    public ImageDescriptor getImage(KHer item) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
