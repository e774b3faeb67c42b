package de.brilevia.modules.search.ui;

import android.content.Context;
import android.content.Intent;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.search.ModuleParam;

/**
 * Speech input for the search: start asks onStartIntent to start the recognizer activity (intent,
 * request code); its result, given to onActivityResult, arrives at onResponse as a query.
 */
public class VoiceSearch {

    final Context context;
    F.Function2<Intent, Integer, Boolean> onStartIntent;
    F.Action<ModuleParam> onResponse;

    public VoiceSearch(Context context) {
        this.context = context;
    }

    public void setOnStartIntent(F.Function2<Intent, Integer, Boolean> onStartIntent) {
        this.onStartIntent = onStartIntent;
    }

    public void setOnResponse(F.Action<ModuleParam> onResponse) {
        this.onResponse = onResponse;
    }

    /** startSearch: open the search with the result instead of reporting it. */
    public void start(AppContext appContext, Context context, boolean startSearch) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
