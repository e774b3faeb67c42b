/*
 * Draws one circle per page of an attached ViewPager and fills the circle of the current page.
 * setViewPager stores the pager and registers a page listener that only forces a redraw. onDraw
 * reads the page count and current item from the pager on every pass, so the row matches the pager
 * whenever it is drawn.
 */
package de.brilevia.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per pager page; the circle of the current page is filled.
 */
public class CirclePageIndicator extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ViewPager pager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager that has an adapter is attached.
        if (pager == null || pager.getAdapter() == null)
            return;
        int count = pager.getAdapter().getCount();
        // The radius is a quarter of the height, centres are three radii apart and the row is
        // centred: width 200, height 40 and 3 pages give radius 10, step 30, left 70, so the
        // centres are at 70, 100 and 130.
        float radius = getHeight() / 4f, step = radius * 3, left = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
