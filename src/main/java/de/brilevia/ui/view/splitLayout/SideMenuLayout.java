package de.brilevia.ui.view.splitLayout;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

/**
 * Phone split: the first view fills the container, the second view is a side menu that slides in
 * from the gravity side; an icon at the top of that side opens and closes it.
 */
public class SideMenuLayout extends SplitLayout {

    final int gravity;
    final int iconRes;
    final ImageView icon;

    public SideMenuLayout(AppContext appContext, ViewGroup container, int gravity, int iconRes) {
        super(appContext, container);
        this.gravity = gravity;
        this.iconRes = iconRes;
        int size = F.convertDpToPixel(container.getContext(), 48);

        firstView = new FrameLayout(container.getContext());
        container.addView(firstView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        secondView = new FrameLayout(container.getContext());
        secondView.setBackgroundColor(Color.WHITE);
        secondView.setVisibility(View.GONE);
        secondView.setPadding(0, size, 0, 0); // its rows start below the icon
        container.addView(secondView, new FrameLayout.LayoutParams(F.convertDpToPixel(container.getContext(), 280),
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));

        icon = new ImageView(container.getContext());
        icon.setId(R.id.side_menu_toggle);
        icon.setImageResource(iconRes);
        icon.setContentDescription(container.getContext().getString(R.string.vehicle_filter_menu));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!isOpen());
            }
        });
        container.addView(icon, new FrameLayout.LayoutParams(size, size, gravity | Gravity.TOP));
    }

    public boolean isOpen() {
        return secondView.getVisibility() == View.VISIBLE;
    }

    public void setOpen(boolean open) {
        F.setViewVisibility(secondView, open);
    }

    /** A disabled side menu cannot be opened and its icon is hidden. */
    public void setEnabled(boolean enabled) {
        F.setViewVisibility(icon, enabled);
        if (!enabled)
            setOpen(false);
    }
}
