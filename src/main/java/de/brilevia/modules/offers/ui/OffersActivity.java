package de.brilevia.modules.offers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.ui.BaseActivity;

/** The trader's price offers. */
public class OffersActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, OffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
