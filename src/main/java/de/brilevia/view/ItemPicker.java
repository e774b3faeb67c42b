package de.brilevia.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.brilevia.teccat.core.R;

/**
 * A quantity picker: "-" button, number input (id R.id.input) and "+" button. The buttons move the
 * value by the decremental / incremental step within the range and report it to the listener;
 * setCurrent sets it without reporting. Typed text is read by the callers themselves.
 */
public class ItemPicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(ItemPicker picker, int oldValue, int newValue);
    }

    private final Button decrement;
    private final Button increment;
    private final EditText input;
    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private int current = 1;
    private int incrementalStep = 1;
    private int decrementalStep = 1;
    private OnChangedListener listener;

    public ItemPicker(Context context) {
        this(context, null);
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        decrement = new Button(context);
        decrement.setText("-");
        input = new EditText(context);
        input.setId(R.id.input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        input.setEms(3);
        increment = new Button(context);
        increment.setText("+");

        addView(decrement);
        addView(input);
        addView(increment);

        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(-decrementalStep);
            }
        });
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(incrementalStep);
            }
        });
        input.setText(String.valueOf(current));
    }

    void change(int delta) {
        int old = current;
        int value = setCurrent(this, old + delta);
        if (value != old && listener != null)
            listener.onChanged(this, old, value);
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setCurrent(this, current);
    }

    public int getCurrent() {
        return current;
    }

    public void setIncrementalStep(int step) {
        incrementalStep = step;
    }

    /** A negative step moves up (e.g. from 3 to the first multiple 5 with step -2). */
    public void setDecrementalStep(int step) {
        decrementalStep = step;
    }

    /** Enables the input and shows the buttons, or disables it and hides them. */
    public void setEnabledVisibility(boolean enabled) {
        input.setEnabled(enabled);
        decrement.setVisibility(enabled ? VISIBLE : INVISIBLE);
        increment.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /** Sets the value limited to the range, without telling the listener; returns the value kept. */
    public static int setCurrent(ItemPicker picker, int value) {
        if (picker == null)
            return value;
        picker.current = Math.max(picker.min, Math.min(picker.max, value));
        picker.input.setText(String.valueOf(picker.current));
        return picker.current;
    }
}
