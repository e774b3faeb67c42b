/*
 * Builds one history tab from its argument bundle: the layout, the list view, the sort and clear
 * buttons, and either a one-line or a two-line list. Row picks, the sort button and the clear
 * button go to the hosting activity through getListener, which casts the activity at each call.
 * setList and setTwoLineList use the listView that onCreateView assigns, so they only work after
 * the view is created.
 */
package de.brilevia.view.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One history list (tab) of the history popover; reports picks and buttons to the activity, a
 * PopupFragmentMenu.OnActionListener. The arguments are read under the keys below.
 */
public class HistoryFragment extends Fragment {

    public static final String HISTORY_TITLE_KEY = "HISTORY_TITLE_KEY";
    public static final String HISTORY_TAG_KEY = "HISTORY_TAG_KEY";
    public static final String HISTORY_RESLAYOUT_KEY = "HISTORY_RESLAYOUT_KEY";
    public static final String HISTORY_RESITEM_KEY = "HISTORY_RESITEM_KEY";
    public static final String HISTORY_BUTTONSORT_KEY = "HISTORY_BUTTONSORT_KEY";
    public static final String HISTORY_BUTTONCLEAR_KEY = "HISTORY_BUTTONCLEAR_KEY";
    public static final String HISTORY_LIST_KEY = "HISTORY_LIST_KEY";
    public static final String HISTORY_TWOLINELIST_KEY = "HISTORY_TWOLINELIST_KEY";

    ListView listView;

    public static HistoryFragment newInstance(Bundle args) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    PopupFragmentMenu.OnActionListener getListener() {
        // getActivity is null while the fragment is detached, and the cast throws if the activity
        // does not implement OnActionListener.
        return (PopupFragmentMenu.OnActionListener) getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The arguments must be set, as newInstance does, or this line fails; a missing tag key
        // reads as 0.
        final int tag = args.getInt(HISTORY_TAG_KEY);
        View view = inflater.inflate(args.getInt(HISTORY_RESLAYOUT_KEY), container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, row, position, id) -> getListener().OnAction(tag, position));

        final int sortId = args.getInt(HISTORY_BUTTONSORT_KEY);
        // The fragment passes itself so the activity can refill it through setList or
        // setTwoLineList with the reversed order.
        view.findViewById(sortId).setOnClickListener(v -> getListener().OnListReversed(tag, this));
        final int clearId = args.getInt(HISTORY_BUTTONCLEAR_KEY);
        view.findViewById(clearId).setOnClickListener(v -> {
            // The list is emptied on screen before the activity is told about the clear.
            listView.setAdapter(null);
            getListener().OnButton(tag, clearId);
        });

        // When both list keys are present, the two-line list wins over HISTORY_LIST_KEY.
        if (args.containsKey(HISTORY_TWOLINELIST_KEY))
            setTwoLineList(((F.SerializableWrapper<LinkedHashMap<String, String>>) args.getSerializable(HISTORY_TWOLINELIST_KEY)).get());
        else
            setList(args.getStringArrayList(HISTORY_LIST_KEY));
        return view;
    }

    int getItemLayout(int defaultLayout) {
        int layout = getArguments().getInt(HISTORY_RESITEM_KEY);
        // getInt returns 0 for a missing key, so 0 selects the platform default layout.
        return layout != 0 ? layout : defaultLayout;
    }

    /** Shows a one-line list. */
    public void setList(List<String> list) {
        // A custom item layout must contain a TextView with id text1, because that is where the
        // adapter puts each string.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), getItemLayout(android.R.layout.simple_list_item_1), android.R.id.text1, list));
    }

    /** Shows a two-line list (key: first line, value: second line). */
    public void setTwoLineList(LinkedHashMap<String, String> list) {
        List<Map<String, String>> rows = new ArrayList<>();
        // The LinkedHashMap's insertion order becomes the row order: {"a"→"x", "b"→"y"} gives row
        // a/x and then row b/y.
        for (Map.Entry<String, String> entry : list.entrySet()) {
            Map<String, String> row = new HashMap<>();
            row.put("top", entry.getKey());
            row.put("bottom", entry.getValue());
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, getItemLayout(android.R.layout.simple_list_item_2),
                new String[]{"top", "bottom"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
