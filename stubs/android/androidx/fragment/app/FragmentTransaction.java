// Stand-in for androidx.fragment.app.FragmentTransaction: a thin wrapper over a framework android.app.FragmentTransaction.
package androidx.fragment.app;

/**
 * Unlike the library's abstract class, this one is concrete and forwards each call straight to the
 * wrapped framework transaction.
 */
public class FragmentTransaction {
    final android.app.FragmentTransaction tx;

    FragmentTransaction(android.app.FragmentTransaction tx) {
        this.tx = tx;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        tx.add(fragment, tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        tx.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        tx.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        tx.remove(fragment);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        tx.attach(fragment);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        tx.detach(fragment);
        return this;
    }

    public int commit() {
        return tx.commit();
    }

    public int commitAllowingStateLoss() {
        return tx.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        tx.commitNowAllowingStateLoss();
    }
}
