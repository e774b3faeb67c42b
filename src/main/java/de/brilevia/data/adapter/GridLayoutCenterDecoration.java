package de.brilevia.data.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration of the link grid, which keeps the grid's cells centred in the RecyclerView.
 */
public class GridLayoutCenterDecoration extends RecyclerView.ItemDecoration {

    public GridLayoutCenterDecoration() {
    }
}
