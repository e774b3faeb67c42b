package de.brilevia.data.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.brilevia.data.CatalogHolder;
import de.brilevia.ui.fragment.ControllerFragment;

/** Pages of the catalog pager: the fragments of a CatalogHolder, titled by their "title". */
public class CatalogAdapter extends FragmentPagerAdapter {

    final CatalogHolder holder;
    Context context;

    public CatalogAdapter(FragmentManager fragmentManager, CatalogHolder holder) {
        super(fragmentManager);
        this.holder = holder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return holder.getFragment(position);
    }

    @Override
    public int getCount() {
        return holder.getFragmentSize();
    }

    /** A page no longer in the holder is dropped, a moved one repositioned. */
    public int getItemPosition(Object object) {
        int index = holder.getFragmentList().indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    /** Pages are told apart by fragment, not by position, as pages get removed and added. */
    public long getItemId(int position) {
        return System.identityHashCode(holder.getFragment(position));
    }

    public CharSequence getPageTitle(int position) {
        Fragment fragment = holder.getFragment(position);
        CharSequence title = fragment instanceof ControllerFragment ? ((ControllerFragment<?>) fragment).getTitle() : null;
        if (title != null)
            return title;
        Bundle args = fragment == null ? null : fragment.getArguments();
        return args == null ? null : args.getString("title");
    }
}
