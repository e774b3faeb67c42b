/*
 * Drives a server-side repair cost calculation for one vehicle. onCreate lists the calculations
 * available for it, open starts one, and every later action goes through send, which posts a
 * command and redraws the whole content from the returned state. The fields dataIn and state hold
 * the last successful answer, and each command is built from them. typed copies the text in the
 * edit fields into the state, so unsent input travels with any command. addToBasket reads the time
 * and part rows of the last state into the repair-times basket.
 */
package de.brilevia.modules.fastCalculator.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.BasketRepairTime;
import de.brilevia.modules.basket.RepairTimesBasket;
import de.brilevia.modules.basket.repairTimes.RepairTimeKey;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.v4.FastCalcCommander.AddPartFromArticleList.AddPartFromArticleList_V2;
import de.brilevia.ws.v4.FastCalcCommander.ClickButtonCmd.ClickButtonCmd_V2;
import de.brilevia.ws.v4.FastCalcCommander.GetCalcState.GetCalcState_V2;
import de.brilevia.ws.v4.FastCalcCommander.SelectSelectionItemCmd.SelectSelectionItemCmd_V2;
import de.brilevia.ws.v4.FastCalcCommander.SubmitCalcStateCmd.SubmitCalcStateCmd_V2;
import de.brilevia.ws.v4.FastCalcCommander.SubmitDropDownItemClick.SubmitDropDownItemClickCmd_V2;
import de.brilevia.ws.v4.FastCalcCommander.SubmitInputCmd.SubmitInputCmd_V2;
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdIn_V1;
import de.brilevia.ws.v4.FastCalculator.ExecuteCalcCmd.ExecuteCalcCmdOut_V1;
import de.brilevia.ws.v4.FastCalculator.GetCalcByGenArts.GetCalcByGenArtsOut_V1;
import de.brilevia.ws.v4.FastCalculator.GetCalcByGenArts_V1;
import de.brilevia.ws.v4.FastCalculator.V1.CalcDropDownItem;
import de.brilevia.ws.v4.FastCalculator.V1.CalcInput;
import de.brilevia.ws.v4.FastCalculator.V1.CalcState;
import de.brilevia.ws.v4.FastCalculator.V1.ECalcState;
import de.brilevia.ws.v4.FastCalculator.V1.ECalcStateButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fast calculations of a vehicle; a chosen one shows its state from the web service: the inputs, the items to
 * select, the parts and the buttons, each of which sends its command with the state as typed. The result's repair
 * time goes to the repair-times basket.
 */
public class FastCalculatorActivity extends BaseActivity {

    /** The result's rows, disabled inputs of the state. */
    static final String TIME_INPUT = "Time", PART_INPUT = "Part";

    LinearLayout content;
    CatalogType vehicle;
    /**
     * The command context of the last answer. Every command sends it back, so open must set it
     * before any shown control can send.
     */
    ExecuteCalcCmdIn_V1 dataIn;
    /**
     * The last state shown, null until the first answer arrives. typed and addToBasket read it.
     */
    CalcState state;
    /** The text fields of the shown state by input id. */
    final Map<String, EditText> edits = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_calculator);
        content = findViewById(R.id.content);
        vehicle = getIntent().getParcelableExtra("vehicle");
        getIntent().putExtra("title", getString(R.string.textFastCalculator) + " - " + vehicle.getName());
        Config config = getAppContext().getConfig();
        TMA_State tmaState = TMA_State.fromBundle(getIntent().getExtras());
        // The catalog type id is sent only when the TMA state has a catalog type, else null.
        new RequestDataLoader<>(new GetCalcByGenArts_V1(config.getClientConfig().getKatNr(), F.toInteger(config.getUserConfig().getFltNr()),
                config.getSprNr(), config.getUserConfig().getBinLkz(), null, config.getDefaultCurrencyCode(),
                tmaState.catalogType != null ? tmaState.catalogType.getId() : null, vehicle.getTypeNr(), null)).load(null, result -> {
            // The exception is handed on even when it is null. Rows are built only when there was
            // none.
            getAppContext().onException(result.Exception, this);
            if (result.Exception == null)
                for (GetCalcByGenArtsOut_V1.Calc calc : list(result.Data.getCalcs()))
                    text(calc.getDescription()).setOnClickListener(v -> open(calc));
        });
    }

    void open(GetCalcByGenArtsOut_V1.Calc calc) {
        Config config = getAppContext().getConfig();
        dataIn = new ExecuteCalcCmdIn_V1(calc.getCalcId(), calc.getCalcETag(), config.getClientConfig().getKatNr(),
                F.toInteger(config.getUserConfig().getFltNr()), config.getSprNr(), null, config.getDefaultCurrencyCode(), vehicle.getTypeNr());
        send(new GetCalcState_V2(dataIn, calc.getCalcId(), calc.getCalcETag(), ECalcState.Calculation, false));
    }

    /** Sends a command; its answer is shown. After an error the state shown stays. */
    void send(WebServiceV4Request<ExecuteCalcCmdOut_V1> command) {
        new RequestDataLoader<>(command).load(null, result -> {
            getAppContext().onException(result.Exception, this);
            // Returning before the clear below keeps the old views, fields and state, so the user
            // can act on them again.
            if (result.Exception != null)
                return;
            dataIn = result.Data.getDataIn();
            state = result.Data.getCalcState();
            // Views and the field map are cleared together. A stale entry in edits would let typed
            // send text from a field no longer shown.
            content.removeAllViews();
            edits.clear();
            show(state);
        });
    }

    void show(final CalcState calcState) {
        // show recurses through the children, so each nested state adds its bold title, inputs,
        // items and buttons below its parent's, all in the one content layout.
        text(calcState.getTitle()).setTypeface(Typeface.DEFAULT_BOLD);
        for (CalcInput input : list(calcState.getInputs()))
            show(input);
        for (CalcState.SelectionItem item : list(calcState.getSelectionItems()))
            check(item.getDescription(), item.getIsSelected()).setOnClickListener(v -> send(calcState.getType() == ECalcState.ArticleList
                    ? new AddPartFromArticleList_V2(dataIn, null, null, null, Long.valueOf(item.getId()), null, typed(state), item.getId(), false, null)
                    : new SelectSelectionItemCmd_V2(dataIn, typed(state), item.getId(), false, false)));
        for (CalcState child : list(calcState.getChildren()))
            show(child);
        for (ECalcStateButton button : list(calcState.getButtons())) {
            Button view = new Button(this);
            // Labels come from a resource array indexed by the enum's ordinal, so the array must
            // hold one label per ECalcStateButton in declaration order.
            view.setText(getResources().getStringArray(R.array.fast_calculator_buttons)[button.ordinal()]);
            view.setOnClickListener(v -> click(button));
            content.addView(view);
        }
    }

    void show(final CalcInput input) {
        // For example, unit "km" gives the suffix " km" and the hint "km". No unit gives an empty
        // suffix and hint.
        String unit = input.getUnit() != null ? " " + input.getUnit() : "";
        // A disabled input is shown as read-only text "Label: value unit". These rows are what
        // addToBasket later reads.
        if (Boolean.TRUE.equals(input.getIsDisabled())) {
            text(input.getLabel() + ": " + input.getValue() + unit);
            return;
        }
        text(input.getLabel());
        // A drop-down input becomes radio rows, and a tap sends the clicked item with its input.
        // No text field is registered for it.
        if (input.getDropDownItems() != null) {
            for (CalcDropDownItem item : input.getDropDownItems())
                check(item.getDescription(), item.getIsSelected()).setOnClickListener(v -> send(new SubmitDropDownItemClickCmd_V2(dataIn, typed(state), item, input, false)));
            return;
        }
        EditText edit = new EditText(this);
        edit.setId(R.id.value);
        edit.setSingleLine();
        edit.setHint(unit.trim());
        edit.setText(input.getValue());
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only the Done action sends the field on its own. Otherwise its text goes along with the
        // next command through typed(state).
        edit.setOnEditorActionListener((v, actionId, event) -> {
            send(new SubmitInputCmd_V2(dataIn, typed(state), typed(input), false));
            return true;
        });
        edits.put(input.getId(), edit);
        content.addView(edit);
    }

    void click(ECalcStateButton button) {
        if (button == ECalcStateButton.Submit)
            send(new SubmitCalcStateCmd_V2(dataIn, typed(state), false));
        else if (button == ECalcStateButton.AddToBasket)
            addToBasket();
        else
            send(new ClickButtonCmd_V2(dataIn, typed(state), button, false));
    }

    /** The input with the value typed into its field. */
    CalcInput typed(CalcInput input) {
        EditText edit = edits.get(input.getId());
        // An input without a registered field (disabled or drop-down) is returned unchanged.
        // Otherwise a copy carries the typed text as its value.
        return edit == null ? input : new CalcInput(input.getId(), input.getLabel(), edit.getText().toString(), input.getUnit(),
                input.getIsDisabled(), input.getDropDownItems());
    }

    CalcState typed(CalcState calcState) {
        List<CalcInput> inputs = new ArrayList<>();
        for (CalcInput input : list(calcState.getInputs()))
            inputs.add(typed(input));
        // Only this state's own inputs are replaced. Selection items, buttons and children are
        // passed as they came, so text typed into a child state's fields is not copied into them.
        return new CalcState(calcState.getId(), calcState.getType(), calcState.getTitle(), inputs, calcState.getSelectionItems(), calcState.getButtons(), calcState.getChildren());
    }

    /** The result's repair time, with its part as subtitle, goes to the repair-times basket. */
    void addToBasket() {
        BasketRepairTime item = new BasketRepairTime();
        item.Key = new RepairTimeKey(RepairTimeSource.FastCalculator, vehicle.getTypeNr(), vehicle.getName(), null);
        item.Id = state.getId();
        item.Title = state.getTitle();
        for (CalcInput input : list(state.getInputs()))
            if (TIME_INPUT.equals(input.getId()))
                item.Time = Double.parseDouble(input.getValue());
            else if (PART_INPUT.equals(input.getId()))
                item.Subtitle = input.getValue();
        RepairTimesBasket basket = BasketModule.get(getAppContext()).getRepairTimesBasket();
        basket.add(item);
        basket.save();
        Utils.showToast(this, R.string.textAddedToBasket);
    }

    TextView text(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(0, 12, 0, 12);
        content.addView(view);
        return view;
    }

    View check(String text, Boolean checked) {
        CheckedTextView view = new CheckedTextView(this);
        // The standard radio drawable marks the selected entry. A null selection flag shows as
        // unchecked.
        view.setCheckMarkDrawable(android.R.drawable.btn_radio);
        view.setText(text);
        view.setChecked(Boolean.TRUE.equals(checked));
        view.setPadding(0, 12, 0, 12);
        content.addView(view);
        return view;
    }

    /**
     * Makes every loop over a list the server left null run zero times.
     */
    static <T> List<T> list(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }
}
