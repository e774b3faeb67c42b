package de.brilevia.tools;

import android.text.Editable;
import android.text.TextWatcher;

/** Listeners that carry a tag for the view they serve. */
public class TaggedListeners {

    /** A TextWatcher with empty bodies; override what is needed. */
    public static class SimpleTextWatcher<T> implements TextWatcher {
        public T tag;

        public SimpleTextWatcher() {
        }

        public SimpleTextWatcher(T tag) {
            this.tag = tag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
