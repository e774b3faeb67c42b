// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical ScrollView whose one child holds a view for every
// adapter position, laid out by the LayoutManager's orientation and span count (rows of cells for a grid), spaced by
// the item decorations' offsets. A change notice rebinds all positions, reusing the holders of the same view type.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's view, which extends ViewGroup and creates holders only for the items on
 * screen, this one is a ScrollView that creates and binds a holder for every adapter position.
 */
public class RecyclerView extends ScrollView {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private final Items items;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State(this);
    private Adapter adapter;
    private LayoutManager layout;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.scrollViewStyle);
        items = new Items(context);
        addView(items, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        if (layoutManager != null)
            layoutManager.recyclerView = this;
        items.requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null)
            adapter.attached.remove(this);
        holders.clear();
        adapter = newAdapter;
        if (newAdapter != null)
            newAdapter.attached.add(this);
        rebind();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        items.requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders)
            if (h.itemView == child)
                return h;
        // A view that is not an item view gives null here, whereas the library throws for a view
        // whose parent is another view group.
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.position;
    }

    @SuppressWarnings("unchecked")
    void rebind() {
        Map<Integer, List<ViewHolder>> pool = new HashMap<>();
        for (ViewHolder h : holders) {
            if (!pool.containsKey(h.itemViewType))
                pool.put(h.itemViewType, new ArrayList<ViewHolder>());
            pool.get(h.itemViewType).add(h);
        }
        holders.clear();
        items.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            List<ViewHolder> free = pool.get(type);
            ViewHolder h = free != null && !free.isEmpty() ? free.remove(0) : adapter.onCreateViewHolder(this, type);
            h.itemViewType = type;
            h.position = i;
            adapter.onBindViewHolder(h, i);
            holders.add(h);
            items.addView(h.itemView);
        }
    }

    /** Holds the item views and lays them out. */
    private final class Items extends ViewGroup {
        private int[] lefts = new int[0];
        private int[] tops = new int[0];

        Items(Context context) {
            super(context);
        }

        private int spec(int size) {
            return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            boolean vertical = layout == null || layout.orientation() == VERTICAL;
            int span = layout == null || !vertical ? 1 : Math.max(1, layout.spanCount());
            int cell = width / span;
            int n = getChildCount(), col = 0, x = 0, y = 0, line = 0;
            lefts = new int[n];
            tops = new int[n];
            Rect offsets = new Rect(), one = new Rect();
            for (int i = 0; i < n; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == GONE)
                    continue;
                // A span size above the span count is cut down to it here, and one below 1 is
                // raised to 1, whereas the library's GridLayoutManager throws for a size above the
                // span count.
                int s = vertical ? Math.max(1, Math.min(span, layout == null ? 1 : layout.spanSize(i))) : 1;
                if (col + s > span) {
                    y += line;
                    col = 0;
                    line = 0;
                }
                offsets.setEmpty();
                for (ItemDecoration d : decorations) {
                    one.setEmpty();
                    d.getItemOffsets(one, c, RecyclerView.this, state);
                    offsets.set(offsets.left + one.left, offsets.top + one.top, offsets.right + one.right, offsets.bottom + one.bottom);
                }
                MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
                int h = offsets.left + offsets.right + lp.leftMargin + lp.rightMargin;
                int v = offsets.top + offsets.bottom + lp.topMargin + lp.bottomMargin;
                c.measure(vertical ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(s * cell, MeasureSpec.EXACTLY), h, lp.width) : spec(lp.width),
                        spec(lp.height));
                lefts[i] = (vertical ? col * cell : x) + offsets.left + lp.leftMargin;
                tops[i] = y + offsets.top + lp.topMargin;
                if (vertical)
                    col += s;
                else
                    x += c.getMeasuredWidth() + h;
                line = Math.max(line, c.getMeasuredHeight() + v);
            }
            setMeasuredDimension(width, y + line);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() != GONE)
                    c.layout(lefts[i], tops[i], lefts[i] + c.getMeasuredWidth(), tops[i] + c.getMeasuredHeight());
            }
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(attached))
                rv.rebind();
        }

        /**
         * This notice and the two below ignore the position and rebuild every item without
         * animation, whereas the library updates only the given position.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public void requestLayout() {
            if (recyclerView != null)
                recyclerView.items.requestLayout();
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
        private final RecyclerView recyclerView;

        State(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public int getItemCount() {
            return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }
    }
}
