package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;

import java.util.List;

/** Rows of the navigation drawer, drawn by NavigationDrawerItemType; the basket row shows the basket. */
public class NavigationDrawerMenuAdapter extends TecCat_RecyclerViewAdapter<NavigationDrawerMenuItem> {

    final AppContext appContext;

    public NavigationDrawerMenuAdapter(AppContext appContext, Context context, List<NavigationDrawerMenuItem> items) {
        super(context);
        this.appContext = appContext;
        this.items = items;
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void setupView(ViewHolder holder, int position, NavigationDrawerMenuItem item) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
