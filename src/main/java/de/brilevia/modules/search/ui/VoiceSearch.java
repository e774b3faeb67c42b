package de.brilevia.modules.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.List;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.SearchModule;

/**
 * Speech input for the search: start asks onStartIntent to start the recognizer activity (intent,
 * request code); its result, given to onActivityResult, arrives at onResponse as a query.
 */
public class VoiceSearch {

    static final int VOICE_REQUEST = 10;

    final Context context;
    F.Function2<Intent, Integer, Boolean> onStartIntent;
    F.Action<ModuleParam> onResponse;
    AppContext appContext;
    boolean startSearch;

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
        this.appContext = appContext;
        this.startSearch = startSearch;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (onStartIntent != null)
            onStartIntent.perform(intent, VOICE_REQUEST);
    }

    /** The first recognised text; a cancelled recognition gives nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VOICE_REQUEST || resultCode != Activity.RESULT_OK || data == null)
            return;
        List<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        ModuleParam param = new ModuleParam(texts == null || texts.isEmpty() ? null : texts.get(0));
        if (startSearch)
            appContext.getModule(SearchModule.class).start(appContext, context, param);
        else
            F.Actions.perform(onResponse, param);
    }
}
