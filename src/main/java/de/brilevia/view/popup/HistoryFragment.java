package de.brilevia.view.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;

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

    public static HistoryFragment newInstance(Bundle args) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Shows a one-line list. */
    public void setList(List<String> list) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Shows a two-line list (key: first line, value: second line). */
    public void setTwoLineList(LinkedHashMap<String, String> list) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
