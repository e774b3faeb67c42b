/*
 * Hosts a browsable stack of catalog pages in a ViewPager with a TabLayout, fed by a CatalogHolder
 * that keeps the pages and the selected tab position. onCreate either rebuilds the stack from an
 * app history entry or restores it from the retained instance, the saved bundle, or a fresh holder
 * seeded with the fragment class named in the extras, and then setViewPager builds the adapter in
 * a deferred task. addFragment cuts the stack at the current page and appends, the way browser
 * navigation does, while the back key steps one page back. A string-keyed values map is shared
 * with the pages and saved in the instance state.
 */
package de.brilevia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.brilevia.app.History;
import de.brilevia.core.F;
import de.brilevia.data.CatalogHolder;
import de.brilevia.data.ImageDescriptor;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.CatalogAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.listener.BackPressedListener;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.VehicleSelectorHD;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Klasse hält die Fragments in einer ViewPage und verwaltet die History der aufgerufenen Kategorien.
 */
public class CatalogActivity extends BaseActivity {

    /**
     * Key/value store shared with the pages through setValue and getValue, saved under VALUES_KEY
     * and replaced on a history restore; it stays null until something is stored or restored.
     */
    Map<String, Object> values;
    /**
     * Ordered pages plus the current tab position; it is the data source for the adapter and is
     * replaced wholesale by onUpdateFromHistory.
     */
    private CatalogHolder fragmentHolder;
    /**
     * Assigned only in setAdapterTask.onPostExecute, so adapter, indicator and pager stay null
     * until that task has run.
     */
    private CatalogAdapter adapter;
    private TabLayout indicator;
    private ViewPager pager;

    public static final String ENABLE_BACK_TAB = "enableBackTab";
    /**
     * When true the history lookup in onCreate uses the ARTICLE list instead of the CAR list.
     */
    public static final String SAVE_LIST_IS_ARTICLE_KEY = "SAVE_LIST_IS_ARTICLE_KEY";
    public static final String SAVE_LIST_TITLE_KEY = "saveListHistoryTitle";
    /**
     * A missing value reads as -1, which onUpdateFromHistory treats as no history entry to
     * restore.
     */
    public static final String SAVE_LIST_POSITION_KEY = "saveListHistoryPosition";
    public static final String SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY = "SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY";
    public static final String SAVE_LIST_ARTICLE_TOPTEXT_KEY = "SAVE_LIST_ARTICLE_TOPTEXT_KEY";
    public static final String SAVE_LIST_VEHICLE_KEY = "saveListVehicleKey";

    final String VALUES_KEY = "VALUES";
    private boolean hasBackHomeEnabled;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        //need to be here (before inflate)
        super.onCreate(savedInstanceState);
        ActionBar sharedActionBar = getSupportActionBar();
        // A logged-out user gets no UI at all; the activity closes before any content view is set.
        if (!getAppContext().getConfig().isLoggedIn()) {
            finish();
            return;
        }

        // On phones in portrait the action bar title is hidden, leaving the room to the tabs.
        if (!getAppContext().getConfig().isTablet() && Utils.getScreenOrientation(this) != Configuration.ORIENTATION_LANDSCAPE && sharedActionBar != null) {
            sharedActionBar.setDisplayShowTitleEnabled(false);
        }

        setContentView(R.layout.activity_catalog);
        ViewPager pager = findViewById(R.id.pager);
        // A limit of 100 keeps up to 100 pages on each side alive, so fragments are not destroyed
        // while the user pages back through the stack; this local pager is not the field, which is
        // filled later by setAdapterTask.
        pager.setOffscreenPageLimit(100);

        if (sharedActionBar != null) {
            sharedActionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle args = null;
        // Saved instance state wins over the intent extras; when both are null there is nothing to
        // show and the activity finishes.
        Bundle savedBundle = F.defaultIfNull(savedInstanceState, getIntent().getExtras());
        if (savedBundle != null) {
            args = savedBundle;
        } else {
            finish();
            return;
        }

        hasBackHomeEnabled = args.getBoolean(ENABLE_BACK_TAB);
        int savePos = args.getInt(SAVE_LIST_POSITION_KEY, -1);
        History.HistoryType type = args.getBoolean(SAVE_LIST_IS_ARTICLE_KEY, false)
                ? History.HistoryType.ARTICLE
                : History.HistoryType.CAR;

        // History restore returns true once it has built a holder and started the pager; otherwise
        // the holder comes from the retained instance (phones), then the saved bundle (tablets),
        // and only then from a new holder.
        if (!onUpdateFromHistory(type, savePos)) {
            this.fragmentHolder = (CatalogHolder) getLastCustomNonConfigurationInstance();
            if (this.fragmentHolder == null) {
                this.fragmentHolder = CatalogHolder.fromBundle(savedInstanceState, this);
            }
            this.values = Utils.ParcelableMap.fromBundle(args, VALUES_KEY);
            if (fragmentHolder == null) {
                fragmentHolder = new CatalogHolder();
                // The class name is the one written by startWithFragment; if it is empty the
                // holder starts with no pages.
                String fragmentClassName = args.getString("fragmentClassKey");
                if (!TextUtils.isEmpty(fragmentClassName)) {
                    fragmentHolder.addFragment(Fragment.instantiate(this, fragmentClassName, args));
                }
            }
            setViewPager();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String fragmentClassName;
        // An incoming intent naming a fragment class pushes it as a new page; forceAdd is true so
        // the page is added even while isActivityVisible() is false, and a class that fails to
        // instantiate is only logged.
        if (!TextUtils.isEmpty(fragmentClassName = intent.getStringExtra("fragmentClassKey"))) {
            Fragment fragment = null;
            try {
                fragment = Fragment.instantiate(this, fragmentClassName, intent.getExtras());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                addFragment(fragment, true);
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The basket badge is refreshed each time the window regains focus, for example after
            // returning from another screen.
            super.updateBasketBadge();
        }
    }

    /**
     * Leitet das Ergebnis an das aktuelle Fragment und an das Warenkorb-Fragment weiter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the page the holder reports as current and, separately, to the
        // fragment tagged "basket_fragment", so both can react to the same request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentHolder != null) {
            Fragment fragment = fragmentHolder.getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        FragmentManager manager = getSupportFragmentManager();
        Fragment basketFragment = manager.findFragmentByTag("basket_fragment");

        if (basketFragment != null) {
            basketFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in this order: an open popover, the drawer, the visible page's own
        // onBackPressed, then a step to the previous page; only on page 0 does the default
        // handling run. Example: on page 2 with no listener consuming it, the pager moves to page
        // 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Popover.dismiss()) {
                return true;
            } else if (super.closeDrawer()) {
                return true;
            } else if (pager != null && adapter != null) {
                Fragment fragment = adapter.getItem(pager.getCurrentItem());
                if (fragment instanceof BackPressedListener) {
                    BackPressedListener listener = (BackPressedListener) fragment;
                    if (listener.onBackPressed()) {
                        return true;
                    }
                }

                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The holder is written to the bundle only on tablets; on phones it travels through
        // onRetainCustomNonConfigurationInstance instead, and onCreate reads both sources.
        outState.putBoolean(ENABLE_BACK_TAB, hasBackHomeEnabled);

        Utils.ParcelableMap.toBundle(this.values, outState, VALUES_KEY);
        if (getAppContext().getConfig().isTablet()) {
            CatalogHolder.toBundle(outState, fragmentHolder, false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Tablets return null here and so rely on the bundle written in onSaveInstanceState.
        if (getAppContext().getConfig().isTablet()) {
            return null;
        } else {
            return fragmentHolder;
        }
    }

    public ViewGroup getIndicator() {
        return findViewById(R.id.indicator);
    }

    /**
     * Detaching the old adapter first releases the current pages before setAdapterTask attaches a
     * new adapter built from the current holder.
     */
    private void setViewPager() {
        if (pager != null) {
            pager.setAdapter(null);
        }
        new setAdapterTask(this).execute();
    }

    /**
     * Re-binding the TabLayout makes it read the page titles from the adapter again.
     */
    public void refreshIndicatorTitles() {
        if (indicator != null) {
            indicator.setupWithViewPager(pager);
        }
    }

    /**
     * The background step does nothing; the real work is in onPostExecute, which runs on the UI
     * thread after the task has finished.
     */
    private class setAdapterTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        private setAdapterTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Without a holder there is nothing to page through, so the views are left as they
            // are.
            if (fragmentHolder == null) {
                return;
            }
            try {
                // On a later call, for example after a history restore, a new adapter replaces the
                // old one on the existing pager; on the first call the views are looked up, the
                // tabs are bound and the page listener is registered.
                if (adapter != null && pager != null && indicator != null) {
                    adapter = new CatalogAdapter(getSupportFragmentManager(), fragmentHolder);
                    int fragmentHolderTabPos = fragmentHolder.getTabPosition();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(fragmentHolderTabPos);
                } else {
                    adapter = new CatalogAdapter(getSupportFragmentManager(), fragmentHolder);
                    adapter.setContext(context);

                    pager = findViewById(R.id.pager);
                    pager.setOffscreenPageLimit(100);
                    pager.setAdapter(adapter);

                    indicator = findViewById(R.id.indicator);
                    indicator.setupWithViewPager(pager);

                    // Removing the listener before adding it keeps it registered only once, even
                    // if this branch runs again.
                    pager.removeOnPageChangeListener(onPageChangeListener);
                    pager.addOnPageChangeListener(onPageChangeListener);
                    // Jumps to the tab position stored in the holder, which onPageSelected keeps
                    // up to date.
                    pager.setCurrentItem(fragmentHolder.getTabPosition());
                }
            } catch (Exception nullPoint) {
                // Any failure is logged, and the pager may stay without an adapter.
                nullPoint.printStackTrace();
            }
        }
    }


    /**
     * Tracks the previously shown page so it gets onPagerHide before the new page gets
     * onPagerShow, records the position in the holder and hides the soft keyboard.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // -1 means no page has been shown yet, so the first selection hides nothing.
        int prevPosition = -1;
        @Override
        public void onPageSelected(int position) {
            if (prevPosition != -1) {
                Fragment preFragment = fragmentHolder.getFragment(prevPosition);
                if (preFragment instanceof BaseFragment) {
                    ((BaseFragment) preFragment).onPagerHide();
                }
            }
            if (fragmentHolder != null) {
                fragmentHolder.setTabPosition(position);
            }

            Fragment fragment = fragmentHolder.getFragment(position);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onPagerShow(position);
            }
            prevPosition = position;
            Utils.hideSoftKeyboard(CatalogActivity.this);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Opens the page in a plain CatalogActivity; the overload below accepts a subclass.
     */
    public static <T extends Fragment> void startWithFragment(Context context, Class<T> fragmentClass,
                                                             Bundle args, String header) {
        startWithFragment(context, CatalogActivity.class, fragmentClass, args, header);
    }

    public static <TFragment extends Fragment, TActivity extends CatalogActivity> void startWithFragment(
            Context context, Class<TActivity> activityClass, Class<TFragment> fragmentClass, Bundle args, String header) {
        Intent intent = new Intent(context, activityClass);
        // onCreate and onNewIntent read this extra to instantiate the first page with the same
        // extras as its arguments.
        intent.putExtra("fragmentClassKey", fragmentClass.getName());

        // The header becomes the page's "title" argument, so args must not be null when a header
        // is given.
        if (header != null) {
            args.putString("title", header);
        }
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Without forceAdd the page is added only while the activity is visible.
     */
    public synchronized void addFragment(Fragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * Truncates the holder at the current pager index with removeFromPosToEnd, appends the page,
     * moves the holder to the end and shows the last page. If pager or adapter is still null
     * because setAdapterTask has not run, the exception is logged and nothing is shown.
     */
    public synchronized void addFragment(Fragment fragment, boolean forceAdd) {
        if ((forceAdd || isActivityVisible()) && !isFragmentDuplicate(fragment)) {
            try {
                Bundle args = fragment.getArguments();
                if (args != null) {
                    // Storing the class name lets the page be instantiated again by name, as
                    // onCreate does with "fragmentClassKey".
                    args.putString("fragmentClassKey", fragment.getClass().getName());
                }
                int currentItm = pager.getCurrentItem();
                fragmentHolder.removeFromPosToEnd(currentItm);
                fragmentHolder.addFragment(fragment);
                fragmentHolder.goToEnd();
                adapter.notifyDataSetChanged();
                pager.setCurrentItem(adapter.getCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A page counts as a duplicate only when the holder's next fragment has the same non-zero id;
     * id 0 never matches, so pages without a container id are always added.
     */
    private boolean isFragmentDuplicate(Fragment fragment) {
        return fragmentHolder != null
                && (fragmentHolder.getNextFragment() != null && fragment != null)
                && (fragmentHolder.getNextFragment().getId() == fragment.getId() && fragment.getId() != 0);
    }

    public synchronized void removeFragmentsFromCurrentPosition() {
        if (pager != null && pager.getAdapter() != null) {
            // Passes the index one below the current item, so from page 3 the truncation starts at
            // index 2, one position earlier than removeNextFragments would.
            removeNextFragmentsFromIndex(pager.getCurrentItem() - 1);
        }
    }

    public synchronized void removeNextFragments() {
        removeNextFragments(null);
    }

    public synchronized boolean removeNextFragments(Integer startIndex) {
        if (pager != null && pager.getAdapter() != null) {
            // A null start index means the current pager item.
            return removeNextFragmentsFromIndex(startIndex == null ? pager.getCurrentItem() : startIndex);
        }
        return false;
    }

    boolean removeNextFragmentsFromIndex(int startIndex) {
        if (isActivityVisible()) {
            try {
                // Truncates only while visible and when the index is below the adapter count, then
                // shows the last remaining page; true means the stack was changed.
                if (adapter != null && startIndex < adapter.getCount()) {
                    fragmentHolder.removeFromPosToEnd(startIndex);
                    adapter.notifyDataSetChanged();
                    pager.setCurrentItem(adapter.getCount() - 1);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

	/**
	 * Collects the "title" of each page from 0 to the current one whose arguments set
	 * HISTORY_TITLE_REQUIRED, then adds the type name, joined with " - ". Example: pages "Audi"
	 * (flagged) and "A4" (not flagged), current page 1, type "2.0 TDI" gives "Audi - 2.0 TDI".
	 */
	public String createTitleText(CatType type){
		List<String> setTitles = new ArrayList<String>();
        if (fragmentHolder != null && pager != null) {
            for (int i = 0; i <= pager.getCurrentItem() && pager.getCurrentItem() <= fragmentHolder.getFragmentSize(); i++) {
                Bundle extras = fragmentHolder.getFragment(i).getArguments();
                boolean requireHistoryTitle = extras != null && extras.getBoolean("HISTORY_TITLE_REQUIRED", false);
                if (requireHistoryTitle) {
                    String title = extras.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        setTitles.add(title);
                    }
                }
            }
            setTitles.add(type.getName());
        }
		return Utils.join(setTitles, " - ");
	}

    /**
     * Appends each page title from 0 up to the current page with the separator between them; a
     * page without arguments is logged and its title left out. The type name is appended unless
     * the text already ends with it, so titles "Audi" and "A4" with separator " / " and type "A4"
     * give "Audi / A4".
     */
    public String createTypeDetailText(CatType catType, String separator) {
        StringBuilder data = new StringBuilder();
        if (fragmentHolder != null && pager != null) {
            for (int i = 0; i <= pager.getCurrentItem() && pager.getCurrentItem() <= fragmentHolder.getFragmentSize(); ++i) {
                try {
                    data.append(fragmentHolder.getFragment(i).getArguments().getString("title"));
                } catch(NullPointerException nullPoint) {
                    Log.d("CatalogActivity : ", nullPoint.toString());
                }
                if (i < pager.getCurrentItem()) {
                    data.append(separator);
                }
            }
        }

        if (!data.toString().endsWith(catType.getName())) {
            data.append(separator).append(catType.getName());
        }
        return data.toString();
    }

    /**
     * Fügt der history ein fahrzeug bundle hinzu
     */
    public void saveListHistory(CatType vehicle, ECatalogType catalogType, String title, ImageDescriptor descriptor, TMA_State state) {
        if (getAppContext().getConfig().isTablet() && fragmentHolder != null && !TextUtils.isEmpty(title)) {
            if (!getAppContext().getHistory().checkDuplicate(vehicle.getTypeNr())) {
                Bundle b = new Bundle();
                b.putParcelable("vehicle", vehicle);
                TMA_State.toBundle(state, b);
                ImageDescriptor.toBundle(descriptor, b);
                b.putString(CatalogActivity.SAVE_LIST_TITLE_KEY, title);
                b.putInt(CatalogActivity.SAVE_LIST_VEHICLE_KEY, vehicle.getTypeNr());
                b.putSerializable("catalogType", catalogType);
                b.putString("title", title);
                getAppContext().getHistory().addHistory(History.HistoryType.CAR, b);
            }
        }
    }

    /**
     * Holt das fahrzeugbundle aus der history
     */
    @Override
    protected boolean onUpdateFromHistory(History.HistoryType type, int position) {
        if (position >= 0) {
            Bundle bundle = getAppContext().getHistory().getHistory(type, position);
            if (bundle != null) {
                if (fragmentHolder != null) {
                    fragmentHolder.clearAllFragment();
                }
                try {
                    fragmentHolder = new CatalogHolder();

                    ECatalogType catType = (ECatalogType) bundle.getSerializable("catalogType");
                    CatalogType catalogType = bundle.getParcelable("vehicle");
                    ImageDescriptor descriptor = ImageDescriptor.fromBundle(bundle);
                    TMA_State tmaState = TMA_State.fromBundle(bundle);

                    ModuleParam param = (ModuleParam) VehicleSelectionModule.getArgs(catType, catalogType, descriptor, tmaState);
                    // The stored list title becomes the vehicle's display name.
                    param.Vehicle.setName(bundle.getString(CatalogActivity.SAVE_LIST_TITLE_KEY));

                    Bundle args = VehicleSelectorHD.getWrapperBundle(param);

                    args.putString("fragmentClassKey", VehicleSelectorHD.Fragment.class.getName());
                    args.putString("title", bundle.getString("title"));
                    fragmentHolder.addFragment(Fragment.instantiate(this, VehicleSelectorHD.Fragment.class.getName(), args));
                    fragmentHolder.goToEnd();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                // The stored values are copied into a new HashMap; without them the values map is
                // cleared.
                Map<String, Object> values = Utils.ParcelableMap.fromBundle(bundle, VALUES_KEY);
                if (values != null) {
                    this.values = new HashMap<>(values);
                } else {
                    this.values = null;
                }
                setViewPager();
                return true;
            }
        }

        return false;
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // The call is posted to the pager's message queue so the menu is rebuilt after the current
        // UI work; before setAdapterTask has assigned the pager the request is dropped.
        if (pager != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    CatalogActivity.super.supportInvalidateOptionsMenu();
                }
            });
        }
    }

    public void setValue(String key, Object value) {
        // The map is created on first write, so getValue returns null until then.
        if (values == null) {
            values = new HashMap<>();
        }
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        if (values == null) {
            return null;
        }

        return (T) values.get(key);
    }


    public static void refreshIndicatorTitles(Context context) {
        // Does nothing when the context is not a CatalogActivity.
        if (context instanceof CatalogActivity) {
            ((CatalogActivity) context).refreshIndicatorTitles();
        }
    }
}
