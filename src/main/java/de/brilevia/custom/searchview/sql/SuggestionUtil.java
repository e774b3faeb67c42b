package de.brilevia.custom.searchview.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import androidx.appcompat.widget.SearchView;

public class SuggestionUtil {
    /**
     * Get the suggestion string at the given position of the suggestions list
     * @param searchView the searchView view
     * @param position the suggestions list position;
     */
    public static String getSuggestion(SearchView searchView, int position) {
        // Expects the adapter's items to be SQLite cursors positioned at the row, with a
        // "suggestion" column.
        SQLiteCursor cursor = (SQLiteCursor) searchView.getSuggestionsAdapter().getItem(position);
        return cursor.getString(cursor.getColumnIndex("suggestion"));
    }


    public static boolean add(SuggestionDatabase mSuggestionsDatabase, String query) {
        long result = mSuggestionsDatabase.insertSuggestion(query);
        // A result of -1 is treated as a failed insert.
        return  result != -1 ;
    }



    /**
     * Change the list of suggestions
     * @param query the string typed into the searchView
     */
    public static boolean setSuggestion(Context context, SuggestionDatabase mSuggestionsDatabase, SearchView mSearchView, String query){
        Cursor mCursor = mSuggestionsDatabase.getSuggestions(query);

        // With no matches, the adapter already on the search view is kept and false is returned.
        if (mCursor.getCount() != 0) {
            Cursor previous = mSearchView.getSuggestionsAdapter() == null ? null : mSearchView.getSuggestionsAdapter().getCursor();
            SuggestionSimpleCursorAdapter mSuggestionAdapter = new SuggestionSimpleCursorAdapter(context, mCursor);
            mSearchView.setSuggestionsAdapter(mSuggestionAdapter);
            // the replaced adapter's cursor is no longer shown
            if (previous != null)
                previous.close();
            return true;
        }
        mCursor.close();
        return false;
    }
}
