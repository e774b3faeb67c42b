package de.brilevia.object.parts;

import de.brilevia.object.common.Einspeiser_V1;
import de.brilevia.object.common.GenArt_V1;

import java.util.List;

/**
 * Answer of GetGenArtListSyn_V3: the generic articles (and their suppliers) found for a synonym
 * on a vehicle.
 */
public class GetGenArtListSynOut_V3 {
    public List<GenArt_V1> GenArts;
    public List<Einspeiser_V1> Einspeiser;
}
