package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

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
    boolean loading;
    Exception error;

    public TypeAdapter(Context context, List<CatalogType> items, ECatalogType catalogType, String kModThumb, String kModKherThumb, String kHerThumb) {
        super(context, R.layout.vehicle_selection_item, items);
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
        this.loading = loading;
        if (loading)
            error = null;
        notifyDataSetChanged();
    }

    public void setError(Exception exception) {
        error = exception;
        loading = false;
        notifyDataSetChanged();
    }

    public ImageDescriptor getImage(CatalogType item, int position) {
        return getImage(catalogType, kModThumb, kModKherThumb, kHerThumb);
    }

    public void destroy(GridView gridView) {
        gridView.setAdapter(null);
        menuClick = null;
        onRetryRequested = null;
    }

    /** The types, and the progress or retry tile while the next page loads or after it failed. */
    @Override
    public int getCount() {
        return super.getCount() + (loading || error != null ? 1 : 0);
    }

    @Override
    public CatalogType getItem(int position) {
        return position < super.getCount() ? super.getItem(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    protected boolean isEnabled(CatalogType item) {
        return item != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= super.getCount()) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.vehicle_selection_more_item, parent, false);
            F.setViewVisibility(view.findViewById(R.id.progressBar), error == null);
            View retry = view.findViewById(R.id.vehicle_retry);
            F.setViewVisibility(retry, error != null);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    F.Actions.perform(onRetryRequested, null);
                }
            });
            return view;
        }
        final CatalogType item = getItem(position);
        final ImageDescriptor image = getImage(item, position);
        View view = bind(super.getView(position, convertView, parent), image, item.getName(),
                Utils.joinNotNullOrEmpty(", ", item.getFuelType(), getYearsText(item.YearFrom, item.YearTo)));
        final View menu = view.findViewById(R.id.vehicle_type_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClick != null)
                    menuClick.perform(menu, item, image);
            }
        });
        return view;
    }

    /** The first thumb there is, else the catalog's icon. */
    public static ImageDescriptor getImage(ECatalogType catalogType, String... thumbs) {
        for (String thumb : thumbs)
            if (thumb != null)
                return new ImageDescriptor(thumb);
        return new ImageDescriptor(Utils.getCatalogItemIcon(catalogType));
    }

    /** "2005 - 2011"; an open end shows as "2005 -". */
    public static String getYearsText(Integer from, Integer to) {
        return from == null ? null : from + " -" + (to != null ? " " + to : "");
    }

    /** Fills a tile of vehicle_selection_item; a null text hides its line. */
    public static View bind(View view, ImageDescriptor image, String title, String text) {
        ImageLoader.load(image, (ImageView) view.findViewById(R.id.image));
        ((TextView) view.findViewById(R.id.title)).setText(title);
        F.setTextOrHide((TextView) view.findViewById(R.id.text), text);
        return view;
    }
}
