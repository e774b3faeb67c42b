// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose drawer children (a child with a start/end
// layout_gravity, or any child after the first, the content) are hidden until opened and then drawn over the content;
// a touch outside an open drawer closes it. Listeners hear each open and close.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike androidx, a drawer shows or hides at once without sliding; listeners get one
 * onDrawerSlide at offset 1 or 0, and onDrawerStateChanged is never called.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private DrawerListener listener;
    private final List<View> open = new ArrayList<>();
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int side(View child) {
        int g = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return g == -1 ? 0 : Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT || indexOfChild(child) > 0;
    }

    /**
     * With no drawer on that side, the first drawer found is used; androidx finds none, and
     * opening or closing by gravity then throws IllegalArgumentException.
     */
    private View findDrawer(int gravity) {
        int want = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        View any = null;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (!isDrawerView(c))
                continue;
            if (side(c) == want)
                return c;
            if (any == null)
                any = c;
        }
        return any;
    }

    /**
     * The setDrawerListener listener is kept apart and heard first; androidx puts it in the list
     * after the listeners already added.
     */
    private List<DrawerListener> listeners() {
        List<DrawerListener> all = new ArrayList<>(listeners);
        if (listener != null)
            all.add(0, listener);
        return all;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child) && !open.contains(child))
            child.setVisibility(GONE);
    }

    public void openDrawer(View drawerView) {
        if (open.contains(drawerView))
            return;
        open.add(drawerView);
        drawerView.setVisibility(VISIBLE);
        for (DrawerListener l : listeners()) {
            l.onDrawerSlide(drawerView, 1f);
            l.onDrawerOpened(drawerView);
        }
    }

    public void openDrawer(int gravity) {
        View v = findDrawer(gravity);
        if (v != null)
            openDrawer(v);
    }

    public void closeDrawer(View drawerView) {
        if (!open.remove(drawerView))
            return;
        drawerView.setVisibility(GONE);
        for (DrawerListener l : listeners()) {
            l.onDrawerSlide(drawerView, 0f);
            l.onDrawerClosed(drawerView);
        }
    }

    public void closeDrawer(int gravity) {
        View v = findDrawer(gravity);
        if (v != null)
            closeDrawer(v);
    }

    public void closeDrawers() {
        for (View v : new ArrayList<>(open))
            closeDrawer(v);
    }

    public boolean isDrawerOpen(View drawer) {
        return open.contains(drawer);
    }

    public boolean isDrawerOpen(int gravity) {
        View v = findDrawer(gravity);
        return v != null && isDrawerOpen(v);
    }

    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * One mode is kept for all edges, so getDrawerLockMode ignores its gravity; locked open opens
     * only the start drawer, where androidx opens each edge's drawer.
     */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED)
            closeDrawers();
        else if (lockMode == LOCK_MODE_LOCKED_OPEN)
            openDrawer(Gravity.START);
    }

    public int getDrawerLockMode(int gravity) {
        return lockMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !open.isEmpty() && lockMode != LOCK_MODE_LOCKED_OPEN) {
            for (View v : open)
                if (ev.getX() >= v.getLeft() && ev.getX() < v.getRight() && ev.getY() >= v.getTop() && ev.getY() < v.getBottom())
                    return super.onInterceptTouchEvent(ev);
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams)
            return new LayoutParams((FrameLayout.LayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
