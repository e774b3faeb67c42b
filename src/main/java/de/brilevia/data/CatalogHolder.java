/*
 * Tracks an ordered list of fragments for tab navigation, their argument Bundles and the current
 * tab position, and can rebuild the fragments from those Bundles. addFragment and the removal
 * methods update both synchronized lists, which share positions as long as each fragment
 * contributes one distinct Bundle. toBundle writes each fragment's arguments under its index,
 * along with a count and the tab position. fromBundle reads them back and recreates the fragments
 * from the class name stored under "fragmentClassKey". Removed fragments that are BaseFragment
 * instances have their viewPagerIndex set to -2.
 */
package de.brilevia.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import de.brilevia.core.F;
import de.brilevia.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogHolder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The synchronizedList wrapper uses itself as the lock, so the synchronized blocks below make
     * check-then-act steps atomic with the individual calls.
     */
    private List<Fragment> fragmentList = Collections.synchronizedList(new ArrayList<Fragment>());
    private List<Bundle> bundleHolder = Collections.synchronizedList(new ArrayList<Bundle>());
    /**
     * Index into fragmentList of the shown tab; it is not bounds-checked when set.
     */
    private int tabPosition;
    public static final String FOR_HISTORY_KEY ="FOR_HISTORY";

    public CatalogHolder() {

    }

    public void addFragment(Fragment fragment) {
        if (fragmentList != null) {
            synchronized (fragmentList) {
                // Duplicates are detected with equals. An equal Bundle already held is not added
                // again, so the bundle count can end up lower than the fragment count.
                if (!fragmentList.contains(fragment)) {
                    fragmentList.add(fragment);
                }
            }
        }
        if (bundleHolder != null) {
            synchronized (bundleHolder) {
                Bundle b = fragment.getArguments();
                if (!bundleHolder.contains(b)) {
                    bundleHolder.add(b);
                }
            }
        }

    }

    public Fragment getFragment(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < fragmentList.size())
            return fragmentList.get(index);
        return null;
    }

    public Fragment getCurrentFragment() {
        if (fragmentList != null && tabPosition < fragmentList.size())
            return getFragment(tabPosition);
        return null;
    }

    public Fragment getNextFragment() {
        Fragment result = null;
        try {
            // Example: with tabPosition 1, a size of 3 returns index 2, while a size of 2 returns
            // null.
            result = fragmentList != null && fragmentList.size() > tabPosition + 1 && getFragment(tabPosition + 1) != null ? getFragment(tabPosition + 1) : null;
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            result = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public int getFragmentSize() {
        return fragmentList.size();
    }

    public Fragment getLastFragment() {
        // The caller must ensure the list is non-empty; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        if (fragmentList != null)
            return fragmentList.get(fragmentList.size() - 1);
        return null;
    }

    public void removeFragment(Fragment fragment) {
        if (fragmentList != null) {
            synchronized (fragmentList) {
                fragmentList.remove(fragment);
                // The fragment is marked invalid even if it was not in the list.
                invalidateViewPagerIndex(fragment);
            }
        }
        if (bundleHolder != null) {
            synchronized (bundleHolder) {
                bundleHolder.remove(fragment.getArguments());
            }
        }
    }

    public void removeFragment(int index, boolean invalidateViewPIndex) {
        if (fragmentList != null) {
            synchronized (fragmentList) {
                // An out-of-range index throws here, before the bundle list is touched.
                // bundleHolder.remove(index) uses the int overload, so it removes by position.
                Fragment toRemove = fragmentList.remove(index);
                if (invalidateViewPIndex)
                    invalidateViewPagerIndex(toRemove);
            }
        }
        if (bundleHolder != null) {
            synchronized (bundleHolder) {
                bundleHolder.remove(index);
            }
        }
    }

    /**
     * Only fragmentList is cleared and bundleHolder keeps its entries, so
     * recreateFragmentsFromBundle's empty-list check passes afterwards.
     */
    public void clearAllFragment() {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            synchronized (fragmentList) {
                for (Fragment fragment : fragmentList) {
                    invalidateViewPagerIndex(fragment);
                }
                fragmentList.clear();
            }
        }
    }

    public void removeFromPosToEnd(int pos) {
        if (fragmentList != null) {
            synchronized (fragmentList) {
                if (pos < fragmentList.size()) {
                    // Keeps indexes 0 through pos and removes from the end. Example: with size 5
                    // and pos 2, indexes 4 and 3 are removed, leaving 3 fragments.
                    for (int i = fragmentList.size() - 1; i > pos; i--) {
                        invalidateViewPagerIndex(fragmentList.remove(i));
                    }
                }
            }
        }
        if (bundleHolder != null) {
            synchronized (bundleHolder) {
                if (pos < bundleHolder.size()) {
                    for (int i = bundleHolder.size() - 1; i > pos; i--) {
                        bundleHolder.remove(i);
                    }
                }
            }
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int currentTabPos) {
        this.tabPosition = currentTabPos;
    }

    public void goToEnd() {
        // On an empty list this sets tabPosition to -1.
        this.tabPosition = fragmentList.size() - 1;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public List<Bundle> getBundleHolder() {
        return bundleHolder;
    }

    public void addBundleHolder(Bundle value) {
        if (value != null && this.bundleHolder != null) {
            synchronized (bundleHolder) {
                this.bundleHolder.add(value);
            }
        }
    }

    /**
     * Rebuilds only into an empty fragment list and returns false if any fragments exist. Bundles
     * without a class name are skipped, and the result is true once at least one fragment is
     * created.
     */
    public boolean recreateFragmentsFromBundle(Context context) {
        boolean result = false;
        if (bundleHolder != null && !bundleHolder.isEmpty()) {
            if (fragmentList == null)
                fragmentList = Collections.synchronizedList(new ArrayList<Fragment>());
            if (!fragmentList.isEmpty())
                return false;

            for (Bundle bundle : bundleHolder) {
                String fragmentClass = bundle.getString("fragmentClassKey", null);
                if (!TextUtils.isEmpty(fragmentClass)) {
                    // Creates the fragment reflectively by class name, with the Bundle as its
                    // arguments.
                    Fragment catalogFragment = Fragment.instantiate(context, fragmentClass, bundle);
                    if (!fragmentList.contains(catalogFragment))
                        fragmentList.add(catalogFragment);
                    result = true;
                }
            }
        }
        return result;
    }

    void invalidateViewPagerIndex(Fragment fragment) {
        if (fragment instanceof BaseFragment) {
            // -2 marks the view pager index as invalid
            ((BaseFragment) fragment).viewPagerIndex = -2;
        }
    }

    @Override
    public CatalogHolder clone() {
        CatalogHolder result;
        try {
            result = (CatalogHolder) super.clone();
            // Copies into new lists so the clone and the original can change their lists
            // independently; the Fragment and Bundle objects themselves are shared.
            result.fragmentList = Collections.synchronizedList(new ArrayList<Fragment>(F.defaultIfNull(fragmentList, new ArrayList<Fragment>())));
            result.bundleHolder = Collections.synchronizedList(new ArrayList<Bundle>(F.defaultIfNull(this.bundleHolder, new ArrayList<Bundle>())));
            result.tabPosition = tabPosition;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads bundles stored under keys "0".."count-1", leaving out the keys toBundle skipped.
     * Returns null when nothing was saved, so callers must handle null.
     */
    public static CatalogHolder fromBundle(Bundle outState, Context context) {
        CatalogHolder result = null;
        if (outState != null && context != null) {
            Bundle holderBundle = outState.getBundle("CatalogHolder");
            if (holderBundle != null) {
                // getInt returns 0 for a missing key, which leads to a null result.
                int size = holderBundle.getInt("count");
                if(size > 0)
                {
                    result = new CatalogHolder();
                    for (int i = 0; i < size; i++) {
                            // A missing key returns null, which addBundleHolder drops, so later
                            // bundles shift down. Example: with count 3 and key "1" absent, the
                            // bundles saved at 0 and 2 end up at indexes 0 and 1.
                            result.addBundleHolder(holderBundle.getBundle(String.valueOf(i)));
                    }
                    // Restored as saved, without clamping to the size of the rebuilt list.
                    result.tabPosition = holderBundle.getInt("tabPosition");
                    result.recreateFragmentsFromBundle(context);
                }
            }
        }
        return result;
    }
    public static void toBundle(Bundle outState,CatalogHolder catalogHolder,boolean forHistory){
        if (outState != null && catalogHolder != null) {
            int size = F.count(catalogHolder.fragmentList);
            if(size > 0)
            {
                Bundle holderBundle = new Bundle();
                holderBundle.putInt("count",size);
                for (int i = 0; i < size; i++) {
                        Fragment fragment = catalogHolder.fragmentList.get(i);
                        Bundle b = fragment.getArguments();
                        if(b != null){
                            // Writes the flag and the fragment's saved state into its live
                            // arguments Bundle before the copy is taken.
                            b.putBoolean(FOR_HISTORY_KEY,forHistory);
                            fragment.onSaveInstanceState(b);
                            // new Bundle(b) copies the top-level mappings, so keys added to the
                            // arguments later do not appear in the saved entry.
                            holderBundle.putBundle(String.valueOf(i),new Bundle(b));
                        }
                }
                holderBundle.putInt("tabPosition",catalogHolder.tabPosition);// tabPosition
                outState.putBundle("CatalogHolder",holderBundle);
            }
        }
    }

}
