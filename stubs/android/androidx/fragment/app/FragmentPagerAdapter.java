// Stand-in for androidx.fragment.app.FragmentPagerAdapter: pages are the fragments from getItem, added to the pager
// (its id is the container) through the activity's fragment manager; pages that leave the pager are detached and
// kept, so getItem's fragment comes back with attach. Only the current page shows its options menu.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    private FragmentTransaction transaction() {
        if (transaction == null)
            transaction = manager.beginTransaction();
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // As the real adapter: a page the manager restored (after a rotation) under its name is used again.
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment restored = manager.findFragmentByTag(name);
        Fragment fragment = restored != null ? restored : getItem(position);
        if (fragment.isDetached())
            transaction().attach(fragment);
        else if (!fragment.isAdded())
            transaction().add(container.getId(), fragment, fragment.getTag() != null ? fragment.getTag() : name);
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == primary)
            primary = null;
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == primary)
            return;
        if (primary != null) {
            primary.setMenuVisibility(false);
            primary.setUserVisibleHint(false);
        }
        if (fragment != null) {
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
        }
        primary = fragment;
    }

    /** Commits at once; while the manager is busy with another transaction, the pages follow when it is done. */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction == null)
            return;
        FragmentTransaction tx = transaction;
        transaction = null;
        try {
            tx.commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
