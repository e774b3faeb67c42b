package de.brilevia.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.brilevia.ui.CatalogActivity;

/** A page of the catalog pager (CatalogActivity). */
public class BaseFragment extends Fragment {

    static final String FRAGMENT_CLASS_KEY = "fragmentClassKey";

    /** Index of the page in the pager; -2 marks it as invalid. */
    public int viewPagerIndex = -2;

    /** The page became the current one. */
    public void onPagerShow(int position) {
    }

    /** The page stopped being the current one. */
    public void onPagerHide() {
    }

    /**
     * Adds the fragment named by "fragmentClassKey" in args as the next page of the catalog pager;
     * false when the context hosts no pager (the caller then opens an activity).
     */
    public static boolean startNewFragment(Context context, Bundle args) {
        String className = args.getString(FRAGMENT_CLASS_KEY);
        if (!(context instanceof CatalogActivity) || className == null)
            return false;
        ((CatalogActivity) context).addFragment(Fragment.instantiate(context, className, args));
        return true;
    }

    /** As above for the given fragment class; without a pager a new CatalogActivity shows it. */
    public static void startNewFragment(Context context, Bundle args, Class<? extends Fragment> fragmentClass) {
        args.putString(FRAGMENT_CLASS_KEY, fragmentClass.getName());
        if (!startNewFragment(context, args))
            CatalogActivity.startWithFragment(context, fragmentClass, args, null);
    }

    /** Removes the pages after the current one of the catalog pager, if the context has one. */
    public static void removeNextFragments(Context context) {
        if (context instanceof CatalogActivity)
            ((CatalogActivity) context).removeNextFragments();
    }
}
