package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filters of the vehicle selection: one of the offered values, or none (all). The
 * values show as a row of texts, "All" first, in the filter's container and in the phone's filter
 * menu (VehicleSelectorFilters); a tap chooses.
 */
public abstract class SelectionFilter<T, S extends Controller.ControllerState> extends Controller<S> {

    F.Action<T> onSelectedItemChanged;
    /** Told when the offered values change, so the filter menu shows them. */
    Runnable onValuesChanged;
    List<T> values = new ArrayList<>();

    SelectionFilter(AppContext appContext, ViewGroup container, Bundle bundle, Class<S> stateClass) {
        super(appContext, container, bundle, stateClass);
        refresh();
    }

    /** Called with the new selection whenever the user changes it. */
    public void setOnSelectedItemChanged(F.Action<T> onSelectedItemChanged) {
        this.onSelectedItemChanged = onSelectedItemChanged;
    }

    abstract T getSelected();

    abstract void setSelected(T value);

    /** The filter's name in the filter menu. */
    abstract int getTitle();

    String getText(T value) {
        return String.valueOf(value);
    }

    /** The values offered for selection. */
    void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
        refresh();
        if (onValuesChanged != null)
            onValuesChanged.run();
    }

    /** The user's choice; null chooses all. */
    void select(T value) {
        if (F.equals(value, getSelected()))
            return;
        setSelected(value);
        refresh();
        onSelected(value);
        F.Actions.perform(onSelectedItemChanged, value);
        if (onValuesChanged != null)
            onValuesChanged.run();
    }

    /** Hook for the filter's event. */
    void onSelected(T value) {
    }

    /** The row of "All" and the values; the selected one is highlighted. */
    View createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        addText(row, null, context.getString(R.string.vehicle_filter_all));
        for (T value : values)
            addText(row, value, getText(value));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        return scroll;
    }

    void addText(LinearLayout row, final T value, String text) {
        TextView view = new TextView(row.getContext());
        int padding = F.convertDpToPixel(row.getContext(), 12);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        if (F.equals(value, getSelected()))
            view.setBackgroundResource(R.color.vehicle_filter_selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(value);
            }
        });
        row.addView(view);
    }

    @Override
    public void refresh() {
        container.removeAllViews();
        container.addView(createRow(getContext()));
    }

    @Override
    protected void onDestroy() {
        onSelectedItemChanged = null;
        onValuesChanged = null;
    }
}
