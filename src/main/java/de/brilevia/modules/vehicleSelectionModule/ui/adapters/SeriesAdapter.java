/*
 * Fills the series grid through TypeAdapter's shared helpers. Each tile shows an image, the series
 * name and its build years.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.teccat.core.R;

import java.util.List;

/**
 * Grid tiles of the series of a manufacturer; a series without image shows the manufacturer logo.
 */
public class SeriesAdapter extends TecCat_ListAdapter<KSeries> {

    /**
     * Manufacturer thumb, passed in by the caller and used as the image fallback.
     */
    final String kHerThumb;
    final ECatalogType catalogType;

    public SeriesAdapter(Context context, List<KSeries> items, String kHerThumb, ECatalogType catalogType) {
        super(context, R.layout.vehicle_selection_item, items);
        this.kHerThumb = kHerThumb;
        this.catalogType = catalogType;
    }

    /** The image shown on the series' tile. */
    public ImageDescriptor getImage(KSeries item) {
        // Order of preference is the series thumb, then the manufacturer thumb, then the catalog
        // icon.
        return TypeAdapter.getImage(catalogType, item.Thumb, kHerThumb);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KSeries item = getItem(position);
        // The title is the series Name. The years follow getYearsText, so YearFrom 2005 with
        // YearTo 2011 gives "2005 - 2011".
        return TypeAdapter.bind(super.getView(position, convertView, parent), getImage(item), item.Name,
                TypeAdapter.getYearsText(item.YearFrom, item.YearTo));
    }
}
