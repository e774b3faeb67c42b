/*
 * Serves a given list of fragments as pager pages, one page per entry in list order, and reads
 * each tab title from that fragment's arguments.
 */
package de.brilevia.view.popup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Tabs of the history popover, titled by the fragments' HISTORY_TITLE_KEY. */
public class HistoryAdapter extends FragmentPagerAdapter {

    final List<Fragment> fragments;

    public HistoryAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly; an index outside the list throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public CharSequence getPageTitle(int position) {
        Bundle args = fragments.get(position).getArguments();
        // A fragment without arguments, or without a title under that key, gives a null title.
        return args == null ? null : args.getString(HistoryFragment.HISTORY_TITLE_KEY);
    }
}
