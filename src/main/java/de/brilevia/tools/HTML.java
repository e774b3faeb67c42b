package de.brilevia.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Turns an HTML fragment into styled text. An img source is a drawable resource id, e.g.
 * {@code <img src='2131165290'/>}; other sources are left out.
 */
public class HTML {

    public static CharSequence getFormattedHTML(final Context context, String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
            try {
                Drawable drawable = context.getDrawable(Integer.parseInt(source.trim()));
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            } catch (RuntimeException e) {
                return null;
            }
        }, null);
    }
}
