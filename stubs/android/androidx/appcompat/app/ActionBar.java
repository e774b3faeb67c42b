// Stand-in for androidx.appcompat.app.ActionBar: a thin delegate to the window's framework android.app.ActionBar
// (home/up still arrives as android.R.id.home in onOptionsItemSelected).
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Abstract in androidx; here a concrete class in which every method forwards straight to the
 * wrapped framework bar.
 */
public class ActionBar {
    public static final int DISPLAY_USE_LOGO = android.app.ActionBar.DISPLAY_USE_LOGO;
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayOptions(int options) {
        bar.setDisplayOptions(options);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        bar.setIcon(icon);
    }

    public void setLogo(int resId) {
        bar.setLogo(resId);
    }

    public void setLogo(Drawable logo) {
        bar.setLogo(logo);
    }

    public void setBackgroundDrawable(Drawable d) {
        bar.setBackgroundDrawable(d);
    }

    public void setCustomView(View view) {
        bar.setCustomView(view);
    }

    public View getCustomView() {
        return bar.getCustomView();
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }
}
