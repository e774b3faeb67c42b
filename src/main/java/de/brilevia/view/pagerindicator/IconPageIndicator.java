package de.brilevia.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of icons, one per pager page; the icon of the current page is highlighted and tapping an
 * icon shows its page.
 */
public class IconPageIndicator extends HorizontalScrollView {

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int initialPosition) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
