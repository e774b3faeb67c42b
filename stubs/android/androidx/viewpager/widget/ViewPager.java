// Stand-in for androidx.viewpager.widget.ViewPager: a FrameLayout that keeps the adapter's pages around the current
// one (offscreen limit at least 1) as children and shows only the current page; paging is by setCurrentItem (no swipe).
// Pages are made on the first layout after setAdapter, as the real pager does.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private static class Item {
        Object object;
        int position;
    }

    private final List<Item> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> adapterListeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private PagerAdapter adapter;
    private int current;
    private int limit = 1;
    private boolean laidOut;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        PagerAdapter old = adapter;
        if (old != null) {
            old.pagerObserver = null;
            old.startUpdate(this);
            for (Item ii : items)
                old.destroyItem(this, ii.position, ii.object);
            old.finishUpdate(this);
            items.clear();
            removeAllViews();
        }
        adapter = newAdapter;
        current = 0;
        if (newAdapter != null) {
            newAdapter.pagerObserver = observer;
            if (laidOut)
                populate();
            else
                requestLayout();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(adapterListeners))
            l.onAdapterChanged(this, old, newAdapter);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, laidOut);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored, so the page always changes at once with no animation, whereas
        // the library animates when it is true.
        setCurrentItemInternal(item, false);
    }

    public void setOffscreenPageLimit(int limit) {
        this.limit = Math.max(1, limit);
        if (laidOut)
            populate();
    }

    public int getOffscreenPageLimit() {
        return limit;
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    public void removeOnPageChangeListener(OnPageChangeListener l) {
        listeners.remove(l);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener l) {
        adapterListeners.add(l);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener l) {
        adapterListeners.remove(l);
    }

    private void setCurrentItemInternal(int item, boolean always) {
        if (adapter == null || adapter.getCount() <= 0)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        if (!changed && !always && !items.isEmpty())
            return;
        current = item;
        if (laidOut)
            populate();
        else
            requestLayout();
        if (changed) {
            List<OnPageChangeListener> all = new ArrayList<>();
            if (listener != null)
                all.add(listener);
            all.addAll(listeners);
            for (OnPageChangeListener l : all)
                l.onPageSelected(item);
            // Listeners never get onPageScrollStateChanged here, since nothing scrolls; the
            // library reports scroll states when it animates or is dragged.
            for (OnPageChangeListener l : all)
                l.onPageScrolled(item, 0f, 0);
        }
    }

    void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrent = current;
        adapter.startUpdate(this);
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item ii = it.next();
            int p = adapter.getItemPosition(ii.object);
            if (p == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
                if (ii.position == current)
                    newCurrent = Math.max(0, Math.min(current, count - 1));
            } else if (p != PagerAdapter.POSITION_UNCHANGED && p != ii.position) {
                if (ii.position == current)
                    newCurrent = p;
                ii.position = p;
            }
        }
        adapter.finishUpdate(this);
        setCurrentItemInternal(newCurrent, true);
        if (count == 0)
            populate();
    }

    private Item find(int position) {
        for (Item ii : items)
            if (ii.position == position)
                return ii;
        return null;
    }

    void populate() {
        if (adapter == null)
            return;
        int count = adapter.getCount();
        current = Math.max(0, Math.min(current, count - 1));
        adapter.startUpdate(this);
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item ii = it.next();
            if (ii.position >= count || Math.abs(ii.position - current) > limit) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = Math.max(0, current - limit); p <= Math.min(count - 1, current + limit); p++) {
            if (find(p) == null) {
                Item ii = new Item();
                ii.position = p;
                ii.object = adapter.instantiateItem(this, p);
                items.add(ii);
            }
        }
        Item cur = find(current);
        adapter.setPrimaryItem(this, current, cur == null ? null : cur.object);
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++)
            showPage(getChildAt(i));
    }

    private void showPage(View child) {
        Item cur = find(current);
        // Neighbouring pages stay as children but GONE, so they are neither measured nor drawn,
        // whereas the library lays them out beside the current page.
        child.setVisibility(cur != null && adapter.isViewFromObject(child, cur.object) ? VISIBLE : GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null)
            showPage(child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        laidOut = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
    }
}
