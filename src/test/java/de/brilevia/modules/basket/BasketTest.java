/*
 * Tests the basket against the stub server: articles are read from its JSON data and added
 * straight to the app's basket, then BasketPage is built and its rows, totals and buttons are
 * checked. Prices follow from the stub data, where article 1001 costs €39.90 each and 1002 costs
 * €39.52, and the totals below add up from these. The last test uses a bare Basket to count
 * listener calls.
 */
package de.brilevia.modules.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.modules.basket.ui.BasketPage;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.stubserver.StubServer;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.view.ItemPicker;

/** A tall phone, so that every basket row is laid out. */
@Config(qualifiers = "w360dp-h1400dp-normal-port")
public class BasketTest extends AppTestCase {

    @Test
    public void addedArticlesShowWithPricesAndTotals() {
        signIn("meyer", "meyer");
        Basket basket = BasketModule.get(appContext).getBasket();
        basket.add(article(server, "1001"), null, 2);
        basket.add(article(server, "1002"), null, 1);
        BasketPage page = open();
        GridView grid = grid(page);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("BO 803 Front axle", text(grid.getChildAt(0), R.id.middleText));
        List<String> texts = texts(page.getWindow().getDecorView());
        // €79.80 is 2 × €39.90 for 1001, the article total €119.32 adds €39.52 for 1002, and
        // repair times stay €0.00.
        assertTrue(texts.toString(), texts.containsAll(List.of("€79.80", "Articles", "€119.32", "Repair times", "€0.00", "Total")));
        // Nothing blocks ordering here, so the order button is shown, unlike in the division and
        // ERP error tests.
        assertTrue(page.findViewById(R.id.order).isShown());
    }

    @Test
    public void aRowShowsItsPricesAndAvailabilityWithinItsWidth() {
        signIn("meyer", "meyer");
        BasketModule.get(appContext).getBasket().add(article(server, "1001"), null, 2);
        View row = grid(open()).getChildAt(0);
        View availability = row.findViewById(R.id.verfuegbar_image);
        int[] at = new int[2];
        availability.getLocationInWindow(at);
        // The availability icon's right edge, measured in window coordinates, must not pass the
        // row's width.
        assertTrue(at[0] + availability.getWidth() <= row.getWidth());
    }

    @Test
    public void aQuantityChangeAndADeleteUpdateTheBasketAndItsTotals() {
        signIn("meyer", "meyer");
        Basket basket = BasketModule.get(appContext).getBasket();
        basket.add(article(server, "1001"), null, 2);
        basket.add(article(server, "1002"), null, 1);
        BasketPage page = open();
        ItemPicker picker = grid(page).getChildAt(0).findViewById(R.id.itemPicker);
        // Child 2 of the ItemPicker raises the quantity by one, here from 2 to 3, making the total
        // 3 × €39.90 + €39.52 = €159.22.
        picker.getChildAt(2).performClick();
        idle();
        assertEquals(3, basket.getItems().get(0).quantity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("€159.22"));

        // The keyboard is closed: the focus is outside the basket (else the tap only closes the keyboard).
        page.findViewById(R.id.totalsContainer).findViewById(R.id.listView).setFocusable(true);
        page.findViewById(R.id.totalsContainer).findViewById(R.id.listView).requestFocus();
        grid(page).getChildAt(1).findViewById(R.id.delete_button).performClick();
        idle();
        assertEquals(1, basket.getItemCount());
        assertEquals(1, grid(page).getAdapter().getCount());
        // Deleting the second row, 1002, leaves 3 × €39.90 = €119.70.
        assertTrue(texts(page.getWindow().getDecorView()).contains("€119.70"));
    }

    @Test
    public void theTotalsPanelShowsTheNewAmountsAtOnce() {
        signIn("meyer", "meyer");
        BasketModule.get(appContext).getBasket().add(article(server, "1001"), null, 1);
        BasketPage page = open();
        View totals = page.findViewById(R.id.totalsContainer);
        ((ItemPicker) grid(page).getChildAt(0).findViewById(R.id.itemPicker)).getChildAt(2).performClick();
        idle();
        // One plus tap takes the quantity from 1 to 2, and the totals panel already shows 2 ×
        // €39.90 = €79.80, in label, amount order.
        assertEquals(List.of("Articles", "€79.80", "Repair times", "€0.00", "Total", "€79.80"), texts(totals));

        totals.findViewById(R.id.listView).setFocusable(true);
        totals.findViewById(R.id.listView).requestFocus();
        grid(page).getChildAt(0).findViewById(R.id.delete_button).performClick();
        idle();
        // After the only row is deleted every amount in the panel falls to €0.00.
        assertEquals(List.of("Articles", "€0.00", "Repair times", "€0.00", "Total", "€0.00"), texts(totals));
    }

    @Test
    public void aQuantityBreakingTheDivisionBlocksOrderingUntilThePickerSnapsToIt() {
        signIn("meyer", "meyer");
        ErpData erp = new ErpData();
        // A quantity division of 2 makes the quantity 3 invalid, so the row shows its validation,
        // the page shows the blocked notice and the order button is hidden.
        erp.QuantityDivision = 2;
        BasketModule.get(appContext).getBasket().add(article(server, "1047"), erp, 3);
        BasketPage page = open();
        View row = grid(page).getChildAt(0);
        assertTrue(row.findViewById(R.id.validation).isShown());
        assertTrue(page.findViewById(R.id.blocked).isShown());
        assertFalse(page.findViewById(R.id.order).isShown());

        ((ItemPicker) row.findViewById(R.id.itemPicker)).getChildAt(2).performClick();
        idle();
        // The plus tap moves 3 to 4, a multiple of the division, which clears the validation and
        // brings the order button back.
        assertEquals(4, BasketModule.get(appContext).getBasket().getItems().get(0).quantity);
        assertFalse(grid(page).getChildAt(0).findViewById(R.id.validation).isShown());
        assertTrue(page.findViewById(R.id.order).isShown());
    }

    @Test
    public void pricesAreRefreshedAfterAnErpError() {
        signIn("meyer", "meyer");
        BasketModule.get(appContext).getBasket().add(article(server, "1089"), null, 1);
        BasketPage page = open();
        // Article 1089 carries an Error in the stub's ERP data, so the page offers refreshPrices
        // and hides the order button.
        assertTrue(page.findViewById(R.id.refreshPrices).isShown());
        assertFalse(page.findViewById(R.id.order).isShown());

        // Removing the Error from the stub data before the refresh lets the new request succeed,
        // showing the price €69.44.
        server.data.getAsJsonObject("erpArticles").getAsJsonObject("1089").remove("Error");
        page.findViewById(R.id.refreshPrices).performClick();
        idle();
        assertTrue(page.findViewById(R.id.order).isShown());
        assertTrue(texts(page.getWindow().getDecorView()).contains("€69.44"));
    }

    @Test
    public void aRowOpensTheArticleDetailAndItsErpInformation() {
        signIn("meyer", "meyer");
        BasketModule.get(appContext).getBasket().add(article(server, "1001"), null, 2);
        BasketPage page = open();
        View row = grid(page).getChildAt(0);
        // The article part of the row opens the detail activity, and the row's erpPrices button
        // opens the ERP information.
        row.findViewById(R.id.selectorItem).performClick();
        assertEquals(ArticleDetailScreen.ArticleDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.erpPrices).performClick();
        Intent info = shadowOf(page).getNextStartedActivity();
        assertEquals(ErpInformation.Activity.class.getName(), info.getComponent().getClassName());
    }

    @Test
    public void theBasketGoesToTheLinkedWorkshopApp() {
        signIn("meyer", "meyer");
        // The workshop app calls the app; the system names it as the referrer.
        Robolectric.buildActivity(ExternalCallHandlerActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "BO 803")
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://de.example.workshop"))).setup();
        // Clears the intents started while handling the incoming call, so the next one read is the
        // basket's send.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BasketModule.get(appContext).getBasket().add(article(server, "1001"), null, 2);
        BasketPage page = open();
        // With the calling app known as referrer, the basket shows the kfzActionButton, whose tap
        // addresses that package.
        View button = page.findViewById(R.id.kfzActionButton);
        assertTrue(button.isShown());
        button.performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("de.example.workshop", sent.getPackage());
        // The text holds one line per basket item with semicolon-separated fields, ending in the
        // quantity 2 and a newline.
        assertEquals("BO 803;10;2\n", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheBasketOpensAsADialog() {
        signIn("meyer", "meyer");
        BasketModule.get(appContext).getBasket().add(article(server, "1001"), null, 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Under the large qualifier, BasketModule.start shows the basket as a dialog over the
        // host, with the same grid and prices.
        BasketModule.get(appContext).start(appContext, host);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((GridView) dialog.findViewById(R.id.gridView)).getAdapter().getCount());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("€79.80"));
    }

    @Test
    public void everyChangeReachesTheListenersAndTheSameArticleAddsUp() {
        Basket basket = new Basket();
        int[] calls = {0};
        // The lambda counts change events; the five expected are the three adds, clearItems and
        // clear, counting the second add of 1001 although it only merges.
        basket.addOnBasketChangedListener(v -> calls[0]++);
        basket.add(article(server, "1001"), null, 2);
        basket.add(article(server, "1001"), null, 1);
        // Adding 1001 again merges into its item, so the count stays 1 and the quantity becomes 2
        // + 1 = 3.
        assertEquals(1, basket.getItemCount());
        assertEquals(3, basket.getItems().get(0).quantity);
        // A null quantity is accepted; clearItems then removes the first item, leaving 1002 in
        // front.
        basket.add(article(server, "1002"), null, null);
        basket.clearItems(basket.getItems().subList(0, 1));
        assertEquals("1002", basket.getItems().get(0).article.KArtNr);
        basket.clear();
        assertEquals(0, basket.getItemCount());
        assertEquals(5, calls[0]);
    }

    public static BasketPage open() {
        // Builds the page with an explicit intent and idles so the price requests finish before
        // assertions.
        BasketPage page = Robolectric.buildActivity(BasketPage.class, new Intent(RuntimeEnvironment.getApplication(), BasketPage.class)).setup().get();
        idle();
        return page;
    }

    static GridView grid(BasketPage page) {
        // Looks for the row grid inside basketContainer, apart from the list in the totals
        // container.
        return page.findViewById(R.id.basketContainer).findViewById(R.id.gridView);
    }

    public static Article article(StubServer server, String number) {
        // Finds the article by KArtNr in the stub's articles array and deserializes it with Gson,
        // so the basket holds the same data the server serves; an unknown number fails the test
        // with an AssertionError naming it.
        for (JsonElement e : server.data.getAsJsonArray("articles"))
            if (number.equals(e.getAsJsonObject().get("KArtNr").getAsString()))
                return new Gson().fromJson(e, Article.class);
        throw new AssertionError(number);
    }

    static String text(View row, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** The texts of the visible views, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // An invisible view hides its whole subtree, and empty TextViews are left out, so lists
        // compare by their shown content only.
        if (view.getVisibility() != View.VISIBLE) return result;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) result.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return result;
    }
}
