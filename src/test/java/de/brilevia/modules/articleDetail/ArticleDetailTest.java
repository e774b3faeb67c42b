/*
 * Checks the article detail screen in a Robolectric run: every test signs in, opens the detail for
 * a hand-built article through ArticleDetailModule.start as an article list would, and then reads
 * the recycler view's texts or taps its rows and checks the intent, dialog or basket change that
 * follows. The static helpers walk the view tree depth-first: texts gathers visible texts, find
 * and row locate a label, tap climbs from a label to the ancestor that holds the click listener,
 * and picture picks out a downloaded bitmap. nextIntent consumes a started intent from the
 * application's shadow and gives null when none is left, so each tap's intent is read right after
 * that tap.
 */
package de.brilevia.modules.articleDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.GalleryActivity;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;

public class ArticleDetailTest extends AppTestCase {

    /**
     * Runs before each test, so every detail is opened by a user signed in as all/all.
     */
    @Before
    public void signIn() {
        signIn("all", "all");
    }

    /**
     * Sets only the number and name fields plus a fixed generic name; the tests expect the title
     * to join EArtNr and ArtBez with a space, so BO 803 and Front axle read "BO 803 Front axle",
     * and the gallery title to put GenBez in front, "Brake pad set - BO 803 Front axle".
     */
    public static Article article(String kArtNr, String eArtNr, String artBez) {
        Article article = new Article();
        article.KArtNr = kArtNr;
        article.EArtNr = eArtNr;
        article.ArtBez = artBez;
        article.GenBez = "Brake pad set";
        return article;
    }

    /** Opens the detail as an article list does, from an activity, and waits for detail and prices. */
    Activity open(Article article) throws Exception {
        // A bare, set-up activity plays the calling list, since start is given an activity to
        // launch the detail from.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments carry the Pkw catalog type and a TMA_State that ties the article to the
        // ArticleDetails module.
        appContext.getModule(ArticleDetailModule.class).start(appContext, list,
                ArticleDetailModule.getArgs(ECatalogType.Pkw, article, 10001, new TMA_State(TecCatModule.ArticleDetails, article), false));
        Activity detail = nextActivity();
        // Idling lets the detail and price requests finish, so callers can assert on the filled
        // rows right away.
        idle();
        return detail;
    }

    /**
     * Collects depth-first in child order; a view that is not VISIBLE is skipped with its whole
     * subtree, while empty texts are kept, unlike in the basket tests' texts.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * Pre-order search for the first TextView whose whole text equals the given one; unlike texts
     * it ignores visibility, and it returns null when nothing matches.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static View row(Activity activity, String text) {
        // Searches only the recycler view and returns the matching label itself, not the row; tap
        // climbs from there to the clickable row.
        return find(activity.findViewById(R.id.recyclerView), text);
    }

    /** The click listener sits on the row's root, the view the list holds. */
    static void tap(View view) {
        // Climbs from the label through its parents until one has a click listener; the idle after
        // the click lets any request it starts complete.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The first picture downloaded into an image view. */
    static Bitmap picture(View view) {
        // Only a BitmapDrawable exactly 64 pixels wide counts, the width the gallery test expects
        // of the downloaded picture; other images in the tree are passed over.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 64)
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap found = picture(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    public static Intent nextIntent() {
        // Yields null once no started activity is left, which ends the draining loop in the PDF
        // test.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailShowsItsRowsInOrderWithErpPrices() throws Exception {
        Activity detail = open(article("1001", "BO 803", "Front axle"));
        List<String> texts = texts(detail.findViewById(R.id.recyclerView));
        // The price is formatted with the app's own currency formatter, so the check follows its
        // formatting rather than a fixed string.
        String[] expected = {"BO 803 Front axle", appContext.getCurrencyFormatter().format(24.9, "EUR"), "Buy",
                "Observe the fitting instructions of the vehicle maker.", "Article information", "Width", "131.0 mm",
                "Vehicle information", "Fitting position", "Front axle", "ERP information", "Accessories", "Vehicles",
                "Utility numbers", "Reference numbers", "EAN numbers", "Replaced parts", "Alternative numbers",
                "Repair times", "Parent articles", "Show alternatives", "Documents", "Fitting instructions", "brake-pads.pdf"};
        // Each expected text must appear after the previous match, so order is checked without the
        // rows being adjacent; e.g. the title at index 0 sets at to 0, the price is then searched
        // from index 1, and finding it at offset 2 of that sublist sets at to 0 + 2 + 1 = 3.
        int at = -1;
        for (String text : expected) {
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue(text + " after position " + at + " in " + texts, next >= 0);
            at += next + 1;
        }
        // Opening the detail records the article in the history under its title, which is the
        // first key there.
        assertEquals("BO 803 Front axle", appContext.getHistory().getAllArticleHistory().keySet().iterator().next());
    }

    @Test
    public void linkRowOpensItsAddressAndLongAttributeExpands() throws Exception {
        Activity detail = open(article("1002", "AT 816", "Rear axle"));
        // For article 1002 the Fitting instructions row is a link whose tap yields a view intent
        // for its address, while for 1001 the same label is a PDF download.
        tap(row(detail, "Fitting instructions"));
        Intent link = nextIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/fitting/pads.pdf", link.getDataString());

        // The value TextView is a sibling of the Width label under the same row parent; it starts
        // clamped to two lines and a tap lifts the limit to Integer.MAX_VALUE.
        TextView value = ((ViewGroup) row(detail, "Width").getParent()).findViewById(R.id.value);
        assertEquals(2, value.getMaxLines());
        tap(value);
        assertEquals(Integer.MAX_VALUE, value.getMaxLines());
    }

    @Test
    public void actionRowsOpenTheirScreens() throws Exception {
        Activity detail = open(article("1001", "BO 803", "Front axle"));
        // ERP information opens both from its row and from the erpPrices button.
        tap(row(detail, "ERP information"));
        assertEquals(ErpInformation.Activity.class.getName(), nextIntent().getComponent().getClassName());
        detail.findViewById(R.id.erpPrices).performClick();
        assertEquals(ErpInformation.Activity.class.getName(), nextIntent().getComponent().getClassName());

        tap(row(detail, "Accessories"));
        Intent accessories = nextIntent();
        assertEquals(CatalogActivity.class.getName(), accessories.getComponent().getClassName());
        assertEquals("BO 803 Front axle - Accessories", accessories.getStringExtra("title"));

        tap(row(detail, "Parent articles"));
        assertEquals("BO 803 Front axle - Parent articles", nextIntent().getStringExtra("title"));

        tap(row(detail, "Vehicles"));
        assertEquals(CatalogActivity.class.getName(), nextIntent().getComponent().getClassName());

        tap(row(detail, "Show alternatives"));
        Intent search = nextIntent();
        // The alternatives search is named by its fragment class in the intent, and the title
        // repeats the row label.
        assertEquals(ArticleDirectSearchController.ArticleDirectSearch.class.getName(), search.getStringExtra("fragmentClassKey"));
        assertEquals("Show alternatives", search.getStringExtra("title"));

        tap(row(detail, "Reference numbers"));
        // Reference numbers open a list dialog rather than a new screen; its first entry joins the
        // number and the maker with two spaces.
        AlertDialog references = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("34 11 6 794 917  BMW", references.getListView().getAdapter().getItem(0));
    }

    @Test
    public void pdfRowDownloadsAndOpensTheFileOrReportsTheError() throws Exception {
        Activity detail = open(article("1001", "BO 803", "Front axle"));
        tap(row(detail, "Fitting instructions"));
        Intent pdf = nextIntent();
        // The PDF is written to a non-empty local file and offered by MIME type; resolveActivity
        // returning null shows that no activity of the app itself claims it.
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new File(pdf.getData().getPath()).length() > 0);
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pdf, 0)); // a viewer outside the app

        tap(row(detail, "Safety data sheet"));
        // A failed download reports its HTTP status in a dialog, and the loop then drains every
        // started intent to check that none is a view intent.
        assertEquals("Error (404)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Intent next; (next = nextIntent()) != null; )
            assertNotEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void headerImageOpensTheGalleryAndBuyAddsToTheBasket() throws Exception {
        Activity detail = open(article("1001", "BO 803", "Front axle"));
        detail.findViewById(R.id.image).performClick();
        Intent gallery = nextIntent();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Brake pad set - BO 803 Front axle", gallery.getStringExtra("title"));
        // The gallery gets its picture addresses from the stub server, the header picture first.
        assertEquals(server.url() + "files/brake-pads.png", gallery.getStringArrayListExtra("pictures").get(0));
        // Building the gallery from the captured intent and idling lets it download the picture,
        // which picture then finds by its 64-pixel width.
        GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        idle();
        assertEquals(64, picture(shown.getWindow().getDecorView()).getWidth());

        detail.findViewById(R.id.btnAddToBasket).performClick();
        // The Buy button adds exactly one basket item, the opened article by its KArtNr.
        assertEquals(1, BasketModule.get(appContext).getBasket().getItemCount());
        assertEquals("1001", BasketModule.get(appContext).getBasket().getItems().get(0).article.KArtNr);
    }

    @Test
    public void historyOpensTheArticleAgain() throws Exception {
        open(article("1001", "BO 803", "Front axle"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 is the only history entry, the article opened just before, so restoring it
        // starts a new detail activity.
        ArticleDetailModule.restoreFromHistory(appContext, home, 0);
        Activity again = nextActivity();
        assertTrue(again instanceof ArticleDetailScreen.ArticleDetailActivity);
        idle();
        assertNotNull(row(again, "BO 803 Front axle"));
    }

    @Test
    public void priceRequestErrorShowsTheMessage() throws Exception {
        // The stub's ERP data holds an Error for article 1089, as the basket refresh test shows,
        // so opening its detail alone raises the price request error dialog.
        open(article("1089", "HA 686", "Socket set"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error: Price request", shadowOf(error).getTitle().toString());
        assertEquals("The ERP cannot price this article at the moment", shadowOf(error).getMessage().toString());
    }
}
