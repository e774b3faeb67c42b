/*
 * Builds a scrollable row of icons from a ViewPager's adapter and keeps the highlight in step with
 * the pager. setViewPager rebuilds the row, points each icon's tap at its page, and registers a
 * page listener that calls highlight. highlight dims every icon except the current one, so the
 * icons and the pages must keep the same indexes.
 */
package de.brilevia.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of icons, one per pager page; the icon of the current page is highlighted and tapping an
 * icon shows its page.
 */
public class IconPageIndicator extends HorizontalScrollView {

    /** The adapter of the pager gives each page's icon. */
    public interface IconPagerAdapter {
        int getIconResId(int index);
    }

    final LinearLayout icons;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        icons = new LinearLayout(context);
        addView(icons);
    }

    public void setViewPager(final ViewPager pager, int initialPosition) {
        PagerAdapter adapter = pager.getAdapter();
        // Icons from an earlier call are dropped so the row holds one icon per page of this
        // adapter.
        icons.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            // The pager's adapter must implement IconPagerAdapter, or this cast throws
            // ClassCastException.
            icon.setImageResource(((IconPagerAdapter) adapter).getIconResId(i));
            icon.setContentDescription(adapter.getPageTitle(i));
            icon.setPadding(16, 8, 16, 8);
            // A per-iteration copy of i is needed because the lambda can only capture an
            // effectively final value.
            final int page = i;
            icon.setOnClickListener(v -> pager.setCurrentItem(page));
            icons.addView(icon);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        pager.setCurrentItem(initialPosition);
        // The highlight follows getCurrentItem rather than initialPosition, because ViewPager
        // clamps an out-of-range position.
        highlight(pager.getCurrentItem());
    }

    void highlight(int position) {
        for (int i = 0; i < icons.getChildCount(); i++) {
            icons.getChildAt(i).setSelected(i == position);
            // The current icon is fully opaque and every other icon is drawn at 40% alpha.
            icons.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
