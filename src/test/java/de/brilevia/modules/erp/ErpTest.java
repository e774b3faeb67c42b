/*
 * Exercises the ERP data flow for articles: loading price and availability data through the ERP
 * module, the price block of a list row, and the ERP information screen. The screen tests cover
 * prices, stock locations, alternatives, quantity handling and buy buttons. Every test signs in as
 * "all" first. erpInformation opens the screen the way a list does: it starts it from a plain
 * activity, then builds the screen from the intent that start fired. Expected prices go through
 * the app's currency formatter, and containsInOrder checks order without requiring the texts to be
 * adjacent.
 */
package de.brilevia.modules.erp;

import static de.brilevia.modules.articleDetail.ArticleDetailTest.article;
import static de.brilevia.modules.articleDetail.ArticleDetailTest.find;
import static de.brilevia.modules.articleDetail.ArticleDetailTest.nextIntent;
import static de.brilevia.modules.articleDetail.ArticleDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;

import de.brilevia.AppTestCase;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.modules.basket.Basket;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ArticleListErpController;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.settings.CurrencyFormatter;
import de.brilevia.modules.settings.CurrencyFormatterChangedEventArgs;
import de.brilevia.object.Article;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.teccat.core.R;

public class ErpTest extends AppTestCase {

    @Before
    public void signIn() {
        signIn("all", "all");
    }

    /** The ERP information as the price area of a list opens it. */
    ActivityController<ErpInformation.Activity> erpInformation(Article article, int quantity) {
        // A bare activity acts as the caller; Robolectric records the intent that start fires, and
        // nextIntent hands it to the screen being built.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ErpInformation.Activity.start(list, article, quantity, new TMA_State(TecCatModule.ErpInformation, article));
        ActivityController<ErpInformation.Activity> screen = Robolectric.buildActivity(ErpInformation.Activity.class, nextIntent()).setup();
        // Lets the ERP request and the screen's update finish before the test reads the screen.
        idle();
        return screen;
    }

    String price(double value) {
        // Formats through the app's own formatter, so the expected text follows whatever formatter
        // is current.
        return appContext.getCurrencyFormatter().format(value, "EUR");
    }

    /**
     * Each expected text is searched for only after the previous match. For texts [A, B, C, B] and
     * expected B, B: the first B is found at 1, so at becomes 1. The second search runs over [C,
     * B], finds index 1 and moves at to 3.
     */
    static void containsInOrder(List<String> texts, String... expected) {
        int at = -1;
        for (String text : expected) {
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue(text + " after position " + at + " in " + texts, next >= 0);
            at += next + 1;
        }
    }

    @Test
    public void listRowShowsPriceAndAvailabilityAndItsPriceAreaAsksForTheErpInformation() {
        ErpInformation.Activity host = erpInformation(article("1003", "BR 829", "Front axle"), 1).get();
        // The row hangs under the screen's content view, so the block's views sit inside a running
        // activity.
        FrameLayout row = new FrameLayout(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(row);
        ErpController block = new ArticleListErpController(appContext, row, null, host.getAndroidAware());
        Object[] asked = new Object[3];
        // Records what the block passes to the listener, so the click on the price area can be
        // checked afterwards.
        block.setOnErpInformationRequest((article, data, quantity) -> {
            asked[0] = article;
            asked[1] = data;
            asked[2] = quantity;
        });
        Article article = article("1001", "BO 803", "Front axle");
        // Quantity 1, so the data the listener receives must be the data stored under quantity 1.
        block.refresh(ErpLightIn.fromArticle(article, 1), false);
        idle();

        // Promotion, purchase and retail price appear in that order, followed by the buy button.
        containsInOrder(texts(row), price(34.9), price(24.9), price(39.9), "Buy");
        assertEquals("Available", row.findViewById(R.id.verfuegbar_image).getTag(R.id.title));
        row.findViewById(R.id.erpPrices).performClick();
        assertEquals(article, asked[0]);
        assertEquals(article.getErpData(1), asked[1]);
        assertEquals(1, asked[2]);
    }

    /** Loads through the ERP module as the ERP blocks do; the data is kept on the article. */
    ErpData load(Article article, int quantity) {
        // The array lets the callback lambda hand the loaded data out; idle then runs the load to
        // its end.
        ErpData[] result = new ErpData[1];
        appContext.getModule(ErpModule.class).getErpDataLoader(EContextId.ContextID_2)
                .load(ErpLightIn.fromArticle(article, quantity), r -> result[0] = r.Data);
        idle();
        // The loader also stores the data on the article under the quantity asked for.
        assertEquals(result[0], article.getErpData(quantity));
        return result[0];
    }

    @Test
    public void availabilityFollowsTheStockForTheQuantity() {
        // The test server's stock for 1001 covers 35, so 35 is fully available and 36 only partly,
        // with the text naming the 35. Article 1003 is not available even for 1.
        assertEquals(EErpAvailabilityStatus.verfuegbar, load(article("1001", null, null), 35).Availability);
        ErpData partly = load(article("1001", null, null), 36);
        assertEquals(EErpAvailabilityStatus.teilweiseVerfuegbar, partly.Availability);
        assertEquals("Only 35 available", partly.AvailDescription);
        assertEquals(EErpAvailabilityStatus.nichtVerfuegbar, load(article("1003", null, null), 1).Availability);
    }

    @Test
    public void erpErrorShowsTheErrorIconWithoutBuyButton() {
        ErpInformation.Activity screen = erpInformation(article("1089", "HA 686", "Socket set"), 1).get();
        ImageView icon = screen.findViewById(R.id.verfuegbar_image);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The drawable is a bitmap, so the resource it came from is read through its Robolectric
        // shadow.
        assertEquals(R.drawable.erp_error, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddToBasket).getVisibility());
    }

    @Test
    public void erpInformationShowsPricesStockAlternativesAndQuantitiesForTheQuantity() {
        ErpInformation.Activity screen = erpInformation(article("1001", "BO 803", "Front axle"), 1).get();
        // At quantity 1, Hamburg offers 15 today and Munich 20 tomorrow.
        containsInOrder(texts(screen.findViewById(R.id.container)), "Prices", "Purchase price", price(24.9), "excl. 19.00% VAT",
                "Retail price", price(39.9), "incl. 19.00% VAT", "Promotion price", price(34.9),
                "Stock locations", "Hamburg", "Available", "Today", "15", "Munich", "Available", "Tomorrow", "20",
                "Alternative articles", "BO 855", "1005", "BO 907", "1009",
                "Quantity available", "Available now", "1");

        ViewGroup picker = screen.findViewById(R.id.itemPicker);
        // The third picker entry sets the quantity to 2 for this article.
        picker.getChildAt(2).performClick();
        idle();
        containsInOrder(texts(screen.findViewById(R.id.container)), "Available now", "2");

        EditText input = screen.findViewById(R.id.input);
        input.setText("40");
        input.onEditorAction(0);
        idle();
        // 40 exceeds the 15 + 20 = 35 in stock. Munich can give only its 20, 35 are available now,
        // and 40 − 35 = 5 go on backorder.
        containsInOrder(texts(screen.findViewById(R.id.container)), "Munich", "Only 20 available", "Available now", "35", "On backorder", "5");
        assertEquals("Only 35 available", screen.findViewById(R.id.verfuegbar_image).getTag(R.id.title));
    }

    @Test
    public void aPriceWithoutItsCodeIsListed() {
        // The stubbed answer carries one price with a description but no code; Gson's lenient
        // parser accepts the single-quoted JSON.
        server.handle("WebServiceMethodsDvse.Erp.GetErpInformation.GetErpInformation_V1", call -> JsonParser.parseString(
                "{'Items': [{'Item': {'TraderPartNr': '1001', 'Prices': [{'Description': 'Deposit', 'Value': 5, 'CurrencyCode': 'EUR'}]}}]}"));
        ErpInformation.Activity screen = erpInformation(article("1001", "BO 803", "Front axle"), 1).get();
        containsInOrder(texts(screen.findViewById(R.id.container)), "Prices", "Deposit", price(5));
    }

    @Test
    public void quantityOutsideTheDivisionDisablesBuying() {
        Article article = article("1047", "BO 1401", "Wiper blade");
        // Puts the article's ERP data on it before the screen opens with the same article.
        load(article, 1);
        ErpInformation.Activity screen = erpInformation(article, 1).get();
        EditText input = screen.findViewById(R.id.input);
        // The input starts at 2 although quantity 1 was asked for.
        assertEquals("2", input.getText().toString());

        input.setText("3");
        // 3 shows the validation message and disables buying; 4 clears both.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.validation).getVisibility());
        assertFalse(screen.findViewById(R.id.btnAddToBasket).isEnabled());
        input.setText("4");
        assertEquals(View.GONE, screen.findViewById(R.id.validation).getVisibility());
        assertTrue(screen.findViewById(R.id.btnAddToBasket).isEnabled());

        input.setText("2");
        ((ViewGroup) screen.findViewById(R.id.itemPicker)).getChildAt(2).performClick();
        idle();
        assertEquals("4", input.getText().toString());
    }

    @Test
    public void stockLocationAndAlternativeRowsBuy() {
        StockLocation hamburg = new StockLocation();
        hamburg.Value = "HH";
        // Makes Hamburg ("HH") the user's only own stock location.
        appContext.getConfig().getUserConfig().StockLocations = java.util.Collections.singletonList(hamburg);
        ErpInformation.Activity screen = erpInformation(article("1001", "BO 803", "Front axle"), 3).get();
        View container = screen.findViewById(R.id.container);

        ((View) find(container, "Hamburg").getParent().getParent()).findViewById(R.id.btnAddToBasket).performClick();
        // Munich is not among the user's locations, so its row has no visible buy button.
        assertEquals(View.GONE, ((View) find(container, "Munich").getParent().getParent()).findViewById(R.id.btnAddToBasket).getVisibility());
        ((View) find(container, "1005").getParent().getParent()).findViewById(R.id.btnAddToBasket).performClick();

        Basket basket = BasketModule.get(appContext).getBasket();
        assertEquals(2, basket.getItemCount());
        // The Hamburg row adds the screen's quantity of 3 with its location id; the alternative
        // row adds article 1005.
        assertEquals("HH", basket.getItems().get(0).LocationId);
        assertEquals(3, basket.getItems().get(0).quantity);
        assertEquals("1005", basket.getItems().get(1).article.KArtNr);
    }

    @Test
    public void pricesReloadWhenThePriceFilterOrTheCurrencyChanges() {
        ActivityController<ErpInformation.Activity> screen = erpInformation(article("1001", "BO 803", "Front axle"), 1);
        TextView netto = screen.get().findViewById(R.id.netto), brutto = screen.get().findViewById(R.id.brutto);
        assertEquals(price(24.9), netto.getText().toString());

        // The filter hides the purchase price and leaves the retail price; the screen picks up the
        // change on resume.
        appContext.getConfig().getAppConfig().setPriceFilter(true);
        screen.pause().resume();
        idle();
        assertEquals(View.GONE, netto.getVisibility());
        assertEquals(price(39.9), brutto.getText().toString());

        // Sends the formatter change as an app event; after resume the retail price is reformatted
        // with the German formatter, which writes a decimal comma.
        appContext.getAppEvents().onEvent(this, new CurrencyFormatterChangedEventArgs(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.GERMANY)));
        screen.pause().resume();
        idle();
        assertEquals(appContext.getCurrencyFormatter().format(39.9, "EUR"), brutto.getText().toString());
        assertTrue(brutto.getText().toString().contains("39,90"));
    }
}
