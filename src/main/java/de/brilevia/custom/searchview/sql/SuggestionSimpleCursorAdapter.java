/*
 * Binds each cursor row to Android's built-in one-line list item, putting the row's suggestion
 * column into its text1 view. CursorAdapter needs an _id column in the cursor.
 */
package de.brilevia.custom.searchview.sql;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/** Shows the "suggestion" column of the suggestion rows, one line each. */
public class SuggestionSimpleCursorAdapter extends CursorAdapter {
    public SuggestionSimpleCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 turn off both auto-requery and content observer registration.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passes parent for the layout params and false so the inflater does not attach the view;
        // the list attaches it.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("suggestion")));
    }
}
