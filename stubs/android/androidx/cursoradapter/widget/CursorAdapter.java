// Stand-in for androidx.cursoradapter.widget.CursorAdapter: the framework android.widget.CursorAdapter (so it also
// fits the framework SearchView's setSuggestionsAdapter).
package androidx.cursoradapter.widget;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAdapter extends android.widget.CursorAdapter {
    public CursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
