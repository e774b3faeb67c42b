/*
 * Binds home menu items to grid tiles: each tile is inflated from app_home_menu_item and shows the
 * item's drawable and title. The adapter also hands out the grid's layout manager and a
 * GridLayoutCenterDecoration, which the caller attaches to its RecyclerView.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.teccat.core.R;

/** Tiles of the home grid; the grid's decoration and layout manager come from here. */
public class AppHomeMenuAdapter extends TecCat_RecyclerViewAdapter<AppHomeMenuItem> {

    public AppHomeMenuAdapter(Context context) {
        super(context);
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return new GridLayoutCenterDecoration();
    }

    public RecyclerView.LayoutManager getGridLayoutManager(Context context) {
        // The column count is read from the home_grid_column_count integer resource on each call,
        // so it can differ by configuration; every call builds a new manager.
        return new GridLayoutManager(context, context.getResources().getInteger(R.integer.home_grid_column_count));
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the tile itself.
        return inflater.inflate(R.layout.app_home_menu_item, parent, false);
    }

    @Override
    protected void setupView(ViewHolder holder, int position, AppHomeMenuItem item) {
        ((ImageView) holder.getView(R.id.image)).setImageResource(item.DrawableRes);
        ((TextView) holder.getView(R.id.title)).setText(item.Title);
    }
}
