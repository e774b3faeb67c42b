package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.brilevia.core.F;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;

import java.util.List;

/**
 * Grid tiles of the vehicle types, each with a menu button; while the next page loads, or after it
 * failed, a last tile shows progress or a retry button. Images fall back to the model, then the
 * manufacturer logo.
 */
public class TypeAdapter extends TecCat_ListAdapter<CatalogType> {

    final ECatalogType catalogType;
    final String kModThumb;
    final String kModKherThumb;
    final String kHerThumb;
    F.Function3<View, CatalogType, ImageDescriptor, Boolean> menuClick;
    F.Action<Void> onRetryRequested;

    public TypeAdapter(Context context, List<CatalogType> items, ECatalogType catalogType, String kModThumb, String kModKherThumb, String kHerThumb) {
        super(context, 0, items);
        this.catalogType = catalogType;
        this.kModThumb = kModThumb;
        this.kModKherThumb = kModKherThumb;
        this.kHerThumb = kHerThumb;
    }

    /** Called with the tile's anchor view, type and image when its menu button is tapped. */
    public void setMenuClick(F.Function3<View, CatalogType, ImageDescriptor, Boolean> menuClick) {
        this.menuClick = menuClick;
    }

    /** Called when the retry tile of a failed page is tapped. */
    public void setOnRetryRequested(F.Action<Void> onRetryRequested) {
        this.onRetryRequested = onRetryRequested;
    }

    public void setLoading(boolean loading) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setError(Exception exception) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public ImageDescriptor getImage(CatalogType item, int position) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void destroy(GridView gridView) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
