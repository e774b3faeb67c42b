package de.brilevia.repository.data;

import de.brilevia.object.cars.CatalogType;

import java.util.ArrayList;
import java.util.List;

/** Vehicle types found by a text search. */
public class VehicleSearchResult {
    public List<CatalogType> Types = new ArrayList<>();
    public int MaxCount;
}
