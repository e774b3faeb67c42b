// Stand-in for com.journeyapps.barcodescanner.CaptureActivity (zxing-android-embedded): there is no camera here, so
// the scan ends at once with RESULT_CANCELED and no SCAN_RESULT.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
