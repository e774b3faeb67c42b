/*
 * Drives the fast calculator reached from the vehicle links. A brake job is chosen, a mileage
 * typed, and the axle, job and part ticked before Calculate shows a repair time that can go to the
 * repair-times basket. openBrakes must run first, since it sets the calc and content fields that
 * the other steps read. The checked helper reads the ticked choices, which is how the tests tell
 * which choices Back keeps and Reset clears.
 */
package de.brilevia.modules.fastCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.modules.VehicleLinksTestCase;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.BasketRepairTime;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.fastCalculator.ui.FastCalculatorActivity;
import de.brilevia.teccat.core.R;

public class FastCalculatorTest extends VehicleLinksTestCase {
    /**
     * Both fields are set by openBrakes and are null until it runs.
     */
    FastCalculatorActivity calc;
    View content;

    void openBrakes() throws Exception {
        showLinks();
        calc = follow("Fast calculator");
        content = calc.findViewById(R.id.content);
        // The vehicle offers exactly these two calculations, in this order.
        assertEquals(Arrays.asList("Brakes: replace discs and pads", "Oil service"), texts(content));
        tap(content, "Brakes: replace discs and pads");
    }

    @Test
    public void aCalculationReachesItsResultAndItsTimeGoesToTheRepairTimesBasket() throws Exception {
        openBrakes();
        EditText mileage = calc.findViewById(R.id.value);
        mileage.setText("120000");
        // Confirms the mileage with the keyboard's Done action; idle lets the screen refresh
        // before the choices are tapped.
        mileage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        tap(content, "Rear axle");
        tap(content, "Discs and pads");
        tap(content, "BR 1180 Brembo, Solid");
        assertEquals(Arrays.asList("Rear axle", "Discs and pads", "BR 1180 Brembo, Solid"), checked());
        tap(content, "Calculate");
        List<String> texts = texts(content);
        // Passing the texts as the message shows all of them if the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("120000", "Repair time: 1.9 h", "Part: BR 1180 Brembo, Solid")));
        tap(content, "Add to basket");
        // Copied into a list so the single item can be read by index.
        List<BasketRepairTime> basket = new ArrayList<>(BasketModule.get(appContext).getRepairTimesBasket().getItems());
        assertEquals(1, basket.size());
        assertEquals(RepairTimeSource.FastCalculator, basket.get(0).Key.getSource());
        // The basket entry carries the vehicle's TecDoc id 10018 and the calculation's title, with
        // the chosen part as subtitle and 1.9 h as time.
        assertEquals(Integer.valueOf(10018), basket.get(0).Key.getTecDocId());
        assertEquals("Brakes: replace discs and pads", basket.get(0).Title);
        assertEquals("BR 1180 Brembo, Solid", basket.get(0).Subtitle);
        assertEquals(1.9, basket.get(0).Time, 0);
    }

    @Test
    public void anIncompleteCalculationIsRefusedAndStaysAsTyped() throws Exception {
        openBrakes();
        // A typed value goes with every command, here the choice of the axle.
        ((EditText) calc.findViewById(R.id.value)).setText("80000");
        tap(content, "Front axle");
        // The typed value survives the tap instead of being cleared.
        assertEquals("80000", ((EditText) calc.findViewById(R.id.value)).getText().toString());
        tap(content, "Calculate");
        // With no job and part chosen, Calculate shows an alert, keeps the single choice and adds
        // no result.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList("Front axle"), checked());
        assertFalse(texts(content).toString().contains("Repair time"));
    }

    @Test
    public void backDropsTheResultAndResetTheChoices() throws Exception {
        openBrakes();
        ((EditText) calc.findViewById(R.id.value)).setText("5000");
        tap(content, "Front axle");
        tap(content, "Pads only");
        tap(content, "AT 1167 ATE, Vented");
        tap(content, "Calculate");
        assertTrue(texts(content).contains("Repair time: 0.8 h"));
        // Back removes the result but keeps all three choices; Reset then clears them and the
        // typed mileage.
        tap(content, "Back");
        assertFalse(texts(content).contains("Repair time: 0.8 h"));
        assertEquals(Arrays.asList("Front axle", "Pads only", "AT 1167 ATE, Vented"), checked());
        tap(content, "Reset");
        assertEquals(new ArrayList<String>(), checked());
        assertEquals("", ((EditText) calc.findViewById(R.id.value)).getText().toString());
    }

    List<String> checked() {
        List<String> checked = new ArrayList<>();
        // Only direct children are looked at; a choice nested deeper in the content would not be
        // counted.
        for (int i = 0; i < ((android.view.ViewGroup) content).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) content).getChildAt(i);
            if (child instanceof CheckedTextView && ((CheckedTextView) child).isChecked()) checked.add(((CheckedTextView) child).getText().toString());
        }
        return checked;
    }
}
