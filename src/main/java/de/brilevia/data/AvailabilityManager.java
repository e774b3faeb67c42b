package de.brilevia.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.teccat.core.R;

/** Local availability icons, used when the ERP gives no icon of its own. */
public class AvailabilityManager {
    private final Context context;

    public AvailabilityManager(Context context) {
        this.context = context;
    }

    /** The icon as a bitmap (the drawables must be bitmaps); null status counts as unbekannt. */
    public Bitmap get(EErpAvailabilityStatus status) {
        return BitmapFactory.decodeResource(context.getResources(), getImageResource(status));
    }

    public int getImageResource(EErpAvailabilityStatus status) {
        if (status == null)
            return R.drawable.erp_avail_unknown;
        switch (status) {
            case verfuegbar:
                return R.drawable.erp_avail_yes;
            case teilweiseVerfuegbar:
                return R.drawable.erp_avail_partly;
            case nichtVerfuegbar:
                return R.drawable.erp_avail_no;
            default:
                return R.drawable.erp_avail_unknown;
        }
    }
}
