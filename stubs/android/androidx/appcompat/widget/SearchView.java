// Stand-in for androidx.appcompat.widget.SearchView: the framework android.widget.SearchView (OnQueryTextListener,
// setQuery, iconified states, suggestions CursorAdapter are its own). Its magnifier icon also answers to the app's
// R.id.search_mag_icon, as appcompat's does, and its text field to R.id.search_src_text.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.searchViewStyle);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int framework = getResources().getIdentifier("search_mag_icon", "id", "android");
        int app = getResources().getIdentifier("search_mag_icon", "id", context.getPackageName());
        View icon = framework == 0 ? null : findViewById(framework);
        if (icon != null && app != 0)
            icon.setId(app);
        framework = getResources().getIdentifier("search_src_text", "id", "android");
        app = getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        View text = framework == 0 ? null : findViewById(framework);
        if (text != null && app != 0)
            text.setId(app);
    }
}
