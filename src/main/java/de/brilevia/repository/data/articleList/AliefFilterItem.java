package de.brilevia.repository.data.articleList;

import android.content.Context;

import de.brilevia.teccat.core.R;

/**
 * The one item of the extended-assortment (Alief) filter: checked means the extended assortment
 * is included.
 */
public class AliefFilterItem {
    public String Bez;
    public boolean Checked;

    public AliefFilterItem(Context context, boolean checked) {
        this.Bez = context.getString(R.string.textExtendedAssortment);
        this.Checked = checked;
    }

    public boolean isChecked() {
        return Checked;
    }
}
