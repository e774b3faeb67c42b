package de.brilevia.object.common;

import de.brilevia.teccat.core.R;

/**
 * Modification states set by the wholesaler (IMS) on article data.
 */
public class EImsModState {

    public enum EImsModState_V1 {
        NotModified(0),
        Added(R.drawable.ims_added),
        Modified(R.drawable.ims_modified),
        Removed(R.drawable.ims_removed);

        /** Icon shown before the value, 0 for none. */
        public final int ImageResId;

        EImsModState_V1(int imageResId) {
            this.ImageResId = imageResId;
        }
    }
}
