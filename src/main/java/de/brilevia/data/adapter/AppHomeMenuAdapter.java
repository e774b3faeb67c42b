package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;

/** Tiles of the home grid; the grid's decoration and layout manager come from here. */
public class AppHomeMenuAdapter extends TecCat_RecyclerViewAdapter<AppHomeMenuItem> {

    public AppHomeMenuAdapter(Context context) {
        super(context);
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public RecyclerView.LayoutManager getGridLayoutManager(Context context) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void setupView(ViewHolder holder, int position, AppHomeMenuItem item) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
