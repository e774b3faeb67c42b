package de.brilevia.custom.searchview.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Earlier search texts of the user, offered as suggestions (column "suggestion"). */
public class SuggestionDatabase extends SQLiteOpenHelper {
    static final String TABLE = "suggestions";

    public SuggestionDatabase(Context context) {
        super(context, "searchview_suggestions.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row id of the stored text; -1 when it could not be stored (e.g. it is there already). */
    public long insertSuggestion(String text) {
        ContentValues values = new ContentValues();
        values.put("suggestion", text);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Stored texts starting with the query, newest first. */
    public Cursor getSuggestions(String query) {
        return getReadableDatabase().query(TABLE, new String[]{"_id", "suggestion"}, "suggestion LIKE ?",
                new String[]{(query == null ? "" : query) + "%"}, null, null, "_id DESC");
    }

    /** Removes every stored text. */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
