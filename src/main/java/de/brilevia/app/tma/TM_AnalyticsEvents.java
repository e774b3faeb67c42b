package de.brilevia.app.tma;

import android.util.Log;

import de.brilevia.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Analytics of the app: each event is logged and kept in memory (no analytics service here). */
public class TM_AnalyticsEvents extends TMA_Events {
    final AppContext appContext;
    final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    public TM_AnalyticsEvents(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    protected void track(String name, List<Object> values) {
        String line = name + " " + values;
        recorded.add(line);
        Log.i("TMA", line);
    }

    /** The events sent so far, oldest first. */
    public List<String> getRecorded() {
        return new ArrayList<>(recorded);
    }
}
