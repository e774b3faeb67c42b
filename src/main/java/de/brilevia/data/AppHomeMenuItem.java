package de.brilevia.data;

import de.brilevia.enums.ECatalogType;

/** A tile of the home grid (AppHomeMenu). */
public class AppHomeMenuItem {

    public enum PhoneSalesType {
        Info,
        Admin
    }

    public String Title;
    public int DrawableRes;

    public AppHomeMenuItem(String title, int drawableRes) {
        this.Title = title;
        this.DrawableRes = drawableRes;
    }

    /** Opens a catalog. */
    public static class CatalogItem extends AppHomeMenuItem {
        public ECatalogType CatalogType;

        public CatalogItem(ECatalogType catalogType, String title, int drawableRes) {
            super(title, drawableRes);
            this.CatalogType = catalogType;
        }
    }

    /** Opens the extern links (Info) or the phone sales admin (Admin). */
    public static class PhoneSalesItem extends AppHomeMenuItem {
        public PhoneSalesType Type;

        public PhoneSalesItem(PhoneSalesType type, String title, int drawableRes) {
            super(title, drawableRes);
            this.Type = type;
        }
    }
}
