/*
 * Tests the history store on its own, under Robolectric so that real Bundles work. A helper stores
 * vehicle entries whose title is what getAllHistory lists and whose key is what checkDuplicate
 * matches. The tests check the order of that list, the eviction, moving an entry to the front,
 * reversing it, clearing one type, and a save and restore to disk.
 */
package de.brilevia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.brilevia.app.History;
import de.brilevia.ui.CatalogActivity;

/** The history store behind the popover: most recent first, at most five, picks move to the front, sort, clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The title goes under SAVE_LIST_TITLE_KEY and an integer under SAVE_LIST_VEHICLE_KEY, so the
     * tests can look an entry up by its number.
     */
    static void addVehicle(History history, String title, int key) {
        Bundle vehicle = new Bundle();
        vehicle.putString(CatalogActivity.SAVE_LIST_TITLE_KEY, title);
        vehicle.putInt(CatalogActivity.SAVE_LIST_VEHICLE_KEY, key);
        history.addHistory(History.HistoryType.CAR, vehicle);
    }

    @Test
    public void newestFirstCappedAtFiveAndAPickMovesToTheFront() {
        History history = new History();
        // Six adds into a list kept to five: car1, the oldest, falls out.
        for (int i = 1; i <= 6; i++)
            addVehicle(history, "car" + i, i);
        assertEquals(List.of("car6", "car5", "car4", "car3", "car2"), history.getAllHistory(History.HistoryType.CAR));

        // Index 2 of car6, car5, car4, car3, car2 is car4, and reading it moves car4 to the front.
        assertEquals("car4", history.getHistory(History.HistoryType.CAR, 2).getString(CatalogActivity.SAVE_LIST_TITLE_KEY));
        assertEquals(List.of("car4", "car6", "car5", "car3", "car2"), history.getAllHistory(History.HistoryType.CAR));

        assertTrue(history.checkDuplicate(3));
        assertFalse(history.checkDuplicate(1));
        assertEquals("car3", history.getAllHistory(History.HistoryType.CAR).get(0));
    }

    @Test
    public void sortReversesAndClearEmptiesOneListOnly() {
        History history = new History();
        addVehicle(history, "a", 1);
        addVehicle(history, "b", 2);
        Bundle article = new Bundle();
        article.putString(CatalogActivity.SAVE_LIST_ARTICLE_TOPTEXT_KEY, "Brake pad");
        article.putString(CatalogActivity.SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY, "4711");
        history.addHistory(History.HistoryType.ARTICLE, article);

        // Stored newest first as b, a, so reversing gives a, b.
        history.reverseHistory(History.HistoryType.CAR);
        assertEquals(List.of("a", "b"), history.getAllHistory(History.HistoryType.CAR));

        history.clearAllHistory(History.HistoryType.CAR);
        assertEquals(List.of(), history.getAllHistory(History.HistoryType.CAR));
        // Article entries map the top text to the bottom text and keep their values after CAR is
        // cleared.
        assertEquals("4711", history.getAllArticleHistory().get("Brake pad"));
    }

    @Test
    public void anEmptyHistorySavedToDiskIsRestored() {
        // The round trip uses the application context, and an empty store must come back as an
        // empty list.
        Context context = RuntimeEnvironment.getApplication();
        new History().onSaveToDisk(context);
        History restored = new History();
        restored.onRestoreFromDisk(context);
        assertEquals(List.of(), restored.getAllHistory(History.HistoryType.CAR));
    }
}
