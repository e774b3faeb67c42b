package de.brilevia.view.popup;

/** Callbacks of the popover menus (history) to their activity. */
public class PopupFragmentMenu {

    public interface OnActionListener {
        /** A row was picked. */
        void OnAction(int tag, int position);

        /** A button (e.g. clear) was pressed. */
        void OnButton(int tag, int buttonId);

        /** The sort button asks to reverse the list shown by the fragment. */
        void OnListReversed(int tag, HistoryFragment fragment);
    }
}
