package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.AsyncDataLoader;

/** Searches vehicle types of a catalogue by text. */
public class VehicleSearchDataLoader extends AsyncDataLoader<Void, VehicleSearchResult> {
    final String search;
    final ECatalogType catalogType;

    public VehicleSearchDataLoader(String search, ECatalogType catalogType) {
        this.search = search;
        this.catalogType = catalogType;
    }

    @Override
    protected VehicleSearchResult run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}
