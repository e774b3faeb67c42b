package de.brilevia.data.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose column count follows the width of its RecyclerView: as many columns of
 * columnWidth pixels as fit, at least one.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    final int columnWidth;

    public AutoFitGridLayoutManager(RecyclerView recyclerView, int columnWidth) {
        super(recyclerView.getContext(), 1);
        this.columnWidth = columnWidth;
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left - v.getPaddingLeft() - v.getPaddingRight();
                if (width > 0 && AutoFitGridLayoutManager.this.columnWidth > 0)
                    setSpanCount(Math.max(1, width / AutoFitGridLayoutManager.this.columnWidth));
            }
        });
    }
}
