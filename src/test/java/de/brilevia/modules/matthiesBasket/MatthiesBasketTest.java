/*
 * Tests adding articles and labour times to the remote basket that the module reaches over a
 * session-based service, here answered by the test server. Before each test, the client config's
 * basket URL is pointed at the test server and the user signs in. The module keeps its session id
 * in sessionId.element. positions reads what the server recorded for that session, so each test
 * checks the server side of the exchange.
 */
package de.brilevia.modules.matthiesBasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import de.brilevia.AppTestCase;
import de.brilevia.config.ClientConfig;
import de.brilevia.modules.basket.BasketTest;
import de.brilevia.ws.matthies.LabourTimesToBasket;

public class MatthiesBasketTest extends AppTestCase {
    MatthiesBasketModule module;
    FrameLayout container;

    @Before
    public void pointAtTheStandIn() throws Exception {
        // basketUrl is private, so it is made accessible and written by reflection.
        Field url = ClientConfig.class.getDeclaredField("basketUrl");
        url.setAccessible(true);
        url.set(appContext.getConfig().getClientConfig(), server.url() + "ws/matthies");
        signIn("matthies", "matthies");
        module = appContext.getModule(MatthiesBasketModule.class);
        container = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anArticleGoesToTheRemoteBasketOfANewSession() {
        module.add(BasketTest.article(server, "1001"), 10018, 2, container);
        idle();
        assertEquals("Added to the basket", ShadowToast.getTextOfLatestToast());
        // Quantity 2 is recorded as "2.0", followed by the article's number and name.
        assertEquals(Arrays.asList("2.0 x BO 803 Front axle"), positions(module.sessionId.element));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheRequestSentAgain() {
        module.add(BasketTest.article(server, "1001"), 10018, 1, container);
        idle();
        String first = module.sessionId.element;
        // Deleting the session on the server makes the next request fail for it; the module must
        // open a new session and send the labour time again.
        server.data.getAsJsonObject("basketSoapSessions").remove(first);

        LabourTimesToBasket.Labourtime time = new LabourTimesToBasket.Labourtime();
        time.setLabourtime_nr("0110");
        time.setDescription("Replace brake pads");
        time.setTime_amount(1.5);
        module.addLabourTimes(new ArrayList<>(Arrays.asList(time)), container);
        idle();
        assertNotEquals(first, module.sessionId.element);
        // The new session holds only the labour time, as time, number and description.
        assertEquals(Arrays.asList("1.5 h 0110 Replace brake pads"), positions(module.sessionId.element));
    }

    @Test
    public void anErrorCodeOfTheServiceAddsNothing() {
        // A wrong password makes the service answer with an error. A session id is still kept, but
        // no position is added and no toast is shown.
        appContext.getConfig().getAppConfig().setPassword("wrong");
        // Clears toasts from earlier steps, so the count below covers only this add.
        ShadowToast.reset();
        module.add(BasketTest.article(server, "1001"), 10018, 1, container);
        idle();
        assertNotNull(module.sessionId.element);
        assertTrue(positions(module.sessionId.element).isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    ArrayList<String> positions(String session) {
        ArrayList<String> result = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonObject("basketSoapSessions").getAsJsonObject(session).getAsJsonArray("positions"))
            result.add(e.getAsString());
        return result;
    }
}
