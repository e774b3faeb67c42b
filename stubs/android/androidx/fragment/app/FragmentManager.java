// Stand-in for androidx.fragment.app.FragmentManager: a thin wrapper over the activity's framework
// android.app.FragmentManager (androidx fragments are framework fragments here).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return cast(fm.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return cast(fm.findFragmentById(id));
    }

    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList<>();
        for (android.app.Fragment f : fm.getFragments())
            if (f instanceof Fragment) result.add((Fragment) f);
        return result;
    }

    /**
     * A framework fragment that is not this package's Fragment gives null and is left out of
     * getFragments.
     */
    private static Fragment cast(android.app.Fragment f) {
        return f instanceof Fragment ? (Fragment) f : null;
    }
}
