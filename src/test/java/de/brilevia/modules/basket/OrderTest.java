/*
 * Places orders from the basket page against the stub server and checks both the dialogs shown and
 * the orders the stub records in its basketOrders array. Each test fills the basket by KArtNr,
 * opens BasketPage, taps an order button, confirms the options dialog and idles so the request
 * completes; latest reads the newest dialog after each step. Stock locations, an availability
 * blacklist, an order mode without options, a rejection and an external web shop vary this path.
 */
package de.brilevia.modules.basket;

import static de.brilevia.modules.basket.BasketTest.article;
import static de.brilevia.modules.basket.BasketTest.open;
import static de.brilevia.modules.basket.BasketTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.brilevia.modules.basket.ui.BasketPage;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.AppTestCase;
import de.brilevia.ui.WebViewer;

/** A tall phone, so that every basket row is laid out. */
@Config(qualifiers = "w360dp-h1400dp-normal-port")
public class OrderTest extends AppTestCase {

    @Test
    public void anOrderWithItsOptionsIsSentAndEmptiesTheBasket() {
        BasketPage page = basket("meyer", "1001", "1002");
        page.findViewById(R.id.order).performClick();
        // The options dialog offers the delivery address, here set to its second entry.
        AlertDialog options = latest();
        ((Spinner) options.findViewById(R.id.deliveryAddress)).setSelection(1);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stub answers with order number 5001; the message also counts the two positions, and
        // the order area is hidden.
        assertEquals("Your order is being processed: 5001 2 positions", shadowOf(latest()).getMessage().toString());
        assertEquals(View.GONE, page.findViewById(R.id.orderContainer).getVisibility());
        // The basket is checked only after the confirmation is dismissed and the loop idled.
        latest().dismiss();
        idle();

        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("Items").size());
        assertEquals("STD", order.getAsJsonObject("Order").get("ShipmentMode").getAsString());
        assertEquals("INV", order.getAsJsonObject("Order").get("PaymentMode").getAsString());
        // The recorded order carries a 17-character LocalOrderID.
        assertEquals(17, order.get("LocalOrderID").getAsString().length());
        assertEquals(0, BasketModule.get(appContext).getBasket().getItemCount());
        assertTrue(texts(page.getWindow().getDecorView()).contains("The basket is empty"));
    }

    @Test
    public void aStockLocationIsOrderedOnItsOwnFromItsHeader() {
        signIn("all", "all");
        Basket basket = BasketModule.get(appContext).getBasket();
        // Items added with a Location are grouped under a header per location, and the first
        // header also holds its own Order button.
        basket.add(article(server, "1001"), null, 1, location("HH", "Hamburg"));
        basket.add(article(server, "1004"), null, 2, location("M", "Munich"));
        BasketPage page = open();
        GridView grid = page.findViewById(R.id.basketContainer).findViewById(R.id.gridView);
        assertEquals(Arrays.asList("Hamburg", "Order"), texts(grid.getChildAt(0).findViewById(R.id.header)));
        assertEquals("Munich", texts(grid.getChildAt(1).findViewById(R.id.header)).get(0));

        // Ordering from the Munich header sends only that location's items, so one item with
        // StockLocationId M is recorded and 1001 from Hamburg stays in the basket.
        grid.getChildAt(1).findViewById(R.id.order).performClick();
        AlertDialog options = latest();
        ((EditText) options.findViewById(R.id.orderNote)).setText("Before noon");
        ((CheckBox) options.findViewById(R.id.checkbox_confirmation)).setChecked(true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        latest().dismiss();
        idle();

        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(1, order.getAsJsonArray("Items").size());
        assertEquals("M", order.getAsJsonArray("Items").get(0).getAsJsonObject().get("StockLocationId").getAsString());
        // The typed note arrives as the first entry of OrderMemo.
        assertEquals("Before noon", order.getAsJsonObject("Order").getAsJsonArray("OrderMemo").get(0).getAsString());
        assertEquals("1001", basket.getItems().get(0).article.KArtNr);
        assertEquals(1, basket.getItemCount());
    }

    @Test
    public void blacklistedArticlesLeaveTheBasketBeforeTheOptions() {
        // With 3 on the order availability blacklist, the order tap first lists the affected
        // article 1003 in a dialog; confirming removes it and then shows the options dialog.
        appContext.getConfig().getClientConfig().getOrderAvailabilityBlackList().add(3);
        BasketPage page = basket("meyer", "1001", "1003");
        page.findViewById(R.id.order).performClick();
        AlertDialog filter = latest();
        assertTrue(shadowOf(filter).getMessage().toString().endsWith("\n1003 Front axle"));
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, BasketModule.get(appContext).getBasket().getItemCount());
        assertNotNull(latest().findViewById(R.id.orderNote));
    }

    @Test
    public void noOptionsDialogWhereTheConfigAsksForNone() {
        BasketPage page = basket("meyer", "1001");
        // With OrderMode "10" the order tap skips the options dialog, so the latest dialog has no
        // orderNote field and the stub records one order at once.
        appContext.getConfig().getUserConfig().OrderMode = "10";
        page.findViewById(R.id.order).performClick();
        idle();
        assertNull(latest().findViewById(R.id.orderNote));
        latest().dismiss();
        idle();
        assertEquals(1, orders().size());
    }

    @Test
    public void aRejectedOrderKeepsTheBasket() {
        signIn("all", "all");
        BasketModule.get(appContext).getBasket().add(article(server, "1002"), null, 1, location("B", "Berlin"));
        BasketPage page = open();
        GridView grid = page.findViewById(R.id.basketContainer).findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.order).performClick();
        AlertDialog options = latest();
        ((CheckBox) options.findViewById(R.id.checkbox_confirmation)).setChecked(true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stub rejects 1002 at location B with a message; no order is recorded and the item
        // stays in the basket.
        assertEquals("Article 1002 is not stocked at B", shadowOf(latest()).getMessage().toString());
        latest().dismiss();
        idle();
        assertEquals(0, orders().size());
        assertEquals(1, BasketModule.get(appContext).getBasket().getItemCount());
    }

    @Test
    public void aWebOrderIsFinishedOnItsPage() {
        BasketPage page = basket("meyer", "1001");
        CustomerUserModuleMainExternSystem_V2 shop = new CustomerUserModuleMainExternSystem_V2();
        shop.Id = 5;
        shop.Url = "https://shop.example.com/order";
        // The web shop is added to the extern systems and selected, so the order is finished in
        // WebViewer.
        appContext.getConfig().getUserConfig().ExternSystemsERP.add(shop);
        appContext.getConfig().getUserConfig().setSelectedExternSys(shop);
        page.findViewById(R.id.order).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The page starts WebViewer for a result with the shop address and the order number 5001
        // posted as OrderId.
        Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(WebViewer.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example.com/order", web.getStringExtra(WebViewer.URL_KEY));
        assertEquals("OrderId=5001", new String(web.getByteArrayExtra(WebViewer.POSTDATA_KEY)));

        // Returning RESULT_FAILED from the viewer ends the order with a toast.
        shadowOf(page).receiveResult(web, WebViewer.RESULT_FAILED, null);
        idle();
        assertEquals("The order failed", ShadowToast.getTextOfLatestToast());
    }

    BasketPage basket(String user, String... numbers) {
        // The user name doubles as password; each number adds one piece to the basket.
        signIn(user, user);
        for (String number : numbers)
            BasketModule.get(appContext).getBasket().add(article(server, number), null, 1);
        return open();
    }

    static Location location(String id, String name) {
        // Only Id and Name are set, which the tests need for the header text and StockLocationId.
        Location location = new Location();
        location.Id = id;
        location.Name = name;
        return location;
    }

    static AlertDialog latest() {
        // The newest shown dialog is cast to AlertDialog, the kind each of these tests reads.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    JsonArray orders() {
        // The orders the stub recorded; the rejection test expects this array to stay empty.
        return server.data.getAsJsonArray("basketOrders");
    }
}
