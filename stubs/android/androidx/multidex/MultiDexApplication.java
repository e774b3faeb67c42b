// Stand-in for androidx.multidex.MultiDexApplication: a plain Application (no multidex on the JVM).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
