/*
 * Shows an article's reference numbers in a list dialog. A tap opens CatalogActivity with a
 * direct-search bundle for the tapped number in the given domain, using the catalogue type, type
 * and state taken from tmaState.
 */
package de.brilevia.modules.articleDetail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;

/** List of reference numbers of an article; a number starts a search in the given domain. */
public class ArticleReferenceScreen {

    /** Rows "number manufacturer"; a tap opens the article search for the number. */
    public static void start(final Context context, String title, final List<ArticleReference> references, final ArticleDirectSearchDomain domain, final TMA_State tmaState) {
        String[] rows = new String[references.size()];
        for (int i = 0; i < rows.length; i++) {
            ArticleReference reference = references.get(i);
            // A reference whose HerBez is null or empty shows only its number. Otherwise the
            // number and HerBez are joined by two spaces, so ArtNr "123" with HerBez "ABC" gives
            // "123  ABC".
            rows[i] = TextUtils.isEmpty(reference.HerBez) ? reference.ArtNr : String.format("%s  %s", reference.ArtNr, reference.HerBez);
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(rows, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String number = references.get(which).ArtNr;
                Intent intent = new Intent(context, CatalogActivity.class);
                // The tapped number is passed twice to the bundle factory. tmaState must not be
                // null, or the tap throws.
                intent.putExtras(ArticleDirectSearchController.createFragmentWrapperBundle(TeccatApp.getAppContext(), number, tmaState.catalogType, number, tmaState.type, domain, tmaState));
                context.startActivity(intent);
            }
        }).show();
    }
}
