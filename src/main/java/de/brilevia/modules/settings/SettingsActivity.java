/*
 * Shows the app's settings as a list of PreferenceActivity headers and hands each header to a
 * nested fragment or an inline switch. startActivity puts a ModuleParam into the intent, and
 * onCreate reads it back. PreferenceActivity's own onCreate then calls onBuildHeaders, which adds
 * the account, other, repair-time and debug groups; each add method checks the param's display
 * type and the current Config. setListAdapter wraps the built headers in a PreferenceAdapter whose
 * switch listener writes toggles into AppConfig. The nested fragments each edit one setting, write
 * it into Config and then finish their activity, often after calling performStartup.
 */
package de.brilevia.modules.settings;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.app.TeccatApp;
import de.brilevia.app.module.Param;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.PreferenceAdapter;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ELanguage;
import de.brilevia.enums.EModule;
import de.brilevia.imageloader.ImageLoader;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.modules.settings.SettingsModule.DisplayType;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.SwitchPref;
import de.brilevia.ui.activity.DrawerLayoutPreferenceActivity;
import de.brilevia.util.Issue212316Parrier;
import de.brilevia.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Which headers appear depends on the param's display type and on the current Config, and the list
 * is rebuilt on every resume, so each header's summary shows the values current at that time.
 */
@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Settings)
public class SettingsActivity extends DrawerLayoutPreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Called on the incoming intent before any extra is read from it.
        Issue212316Parrier.restoreIntent(this, this.getIntent());

        // startActivity at the end of this class writes this param with Param.toIntent; a launch
        // without it gives null, which is handled just below.
        this.param = (ModuleParam) Param.fromIntent(this.getIntent());

        // With no param the activity falls back to DisplayType.All, the value that every add
        // method accepts.
        if (this.param == null)
            this.param = new ModuleParam(DisplayType.All);

        // PreferenceActivity.onCreate calls onBuildHeaders, and the add methods dereference param,
        // so param must be assigned before this call or they would throw.
        super.onCreate(savedInstanceState);
        ActionBar supportBar = this.getSupportActionBar();
        if (supportBar != null)
        {
            // The home arrow this enables is handled in onOptionsItemSelected as a back press.
            supportBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Downloads the user's logo only when a URL is configured and no logo is cached yet. Otherwise
     * it applies the cached logo or the app logo at once, so later resumes skip the download.
     */
    public void setCustomLogo(final ActionBar supportBar)
    {
        Config config = getAppContext().getConfig();

        if (!TextUtils.isEmpty(config.getUserConfig().getUserLogoUrl()) &&
                config.getCustomLogo() == null)
        {
            // The ImageLoader is created fresh on each call, and its callback is the only place
            // where a downloaded logo enters Config.
            ImageLoader imageLoader = new ImageLoader(this.getApplicationContext(), "logo", getAppContext().getImageDownloadHeaders());
            imageLoader.setCallback(new ImageLoader.ImageLoaderCallback() {
                @Override
                public void onResponseLoad(ImageView imageView, Bitmap bitmap)
                {/* Nicht benötigt, hier wird immer ein neues Bild geladen */}

                @Override
                public void onResponseBitmap(Bitmap bitmap)
                {
                    // The bitmap is stored in Config first, so setLogo, which reads getCustomLogo,
                    // finds it; setLogo then fetches the action bar again rather than using the
                    // parameter captured at the call.
                    getAppContext()
                            .getConfig()
                            .setCustomLogo(bitmap, getResources());

                    setLogo(getSupportActionBar());
                }
            });
            // The download result arrives in onResponseBitmap above; until then the action bar
            // keeps whatever icon it already had.
            imageLoader.getFullScreenImage(config.getUserConfig().getUserLogoUrl());
        }
        else
            setLogo(supportBar);
    }

    /**
     * Enables the home icon and shows the cached custom logo, or R.drawable.app_logo when none is
     * cached. A null action bar leaves everything unchanged.
     */
    void setLogo(ActionBar supportBar)
    {
        if (supportBar != null)
        {
            supportBar.setDisplayShowHomeEnabled(true);

            Drawable logo = getAppContext().getConfig().getCustomLogo();
            if (logo != null)
                supportBar.setIcon(logo);
            else
                supportBar.setIcon(R.drawable.app_logo);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so a logo URL that appeared while the activity was paused is picked
        // up here.
        setCustomLogo(getSupportActionBar());
        // Makes PreferenceActivity call onBuildHeaders again, so summaries such as language, user
        // name and hourly rate reflect changes made in the fragments while this activity was in
        // the background.
        invalidateHeaders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // This extra is PreferenceActivity's flag for a launch that shows one fragment directly;
        // such single-fragment screens get no about menu.
        if (getIntent().hasExtra(":android:show_fragment"))
            return false;

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false keeps the menu hidden whenever the navigation drawer is enabled.
        return getAppContext().getConfig().isNavigationDrawerEnabled() ? false
                : true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item == null)
            return super.onOptionsItemSelected(item);

        // Home is treated as back and consumed here; the about item starts AboutModule but still
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            this.onBackPressed();

            return true;
        }
        else if (item.getItemId() == R.id.about)
        {
            final AboutModule module = getAppContext().getModule(
                    AboutModule.class);

            module.start(getAppContext(), this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set once in onCreate and never null after it; every add method reads its display type.
     */
    ModuleParam param;
    
    @Override
    public void onBuildHeaders(List<Header> target)
    {
        // The call order fixes the order of the groups on screen: account, other, repair times,
        // debug.
        addAccount(target);
        addOtherRelated(target);
        addRepairTimesRelated(target);
        addDebugRelated(target);

        // Kept for setListAdapter, which builds its PreferenceAdapter from this same list.
        prefHeaders = target;
    }

    // ###################################
    // ### Account
    // ###################################
    private void addAccount(List<Header> headers)
    {
        if (param.getDisplayType() == DisplayType.All)
        {
            if (!getAppContext().getConfig().isNavigationDrawerEnabled())
            {
                // && binds tighter than ||, so this reads: not logged in, or loginAllowed is
                // neither "" nor "0". Example: logged in with loginAllowed "0" gives false ||
                // (true && false), so no account header appears; logged out always gives true.
                final boolean showLogin = !getAppContext().getConfig()
                        .isLoggedIn() ||
                        !getAppContext()
                                .getConfig()
                                .getUserConfig()
                                .getLoginAllowed()
                                .equals("") &&
                        !getAppContext().getConfig().getUserConfig()
                                .getLoginAllowed().equals("0");

                if (showLogin)
                {
                    PreferenceActivity.Header header = new PreferenceActivity.Header();
                    // Opens the login screen's fragment, with LoginModule's arguments wrapped into
                    // the header's fragment arguments.
                    header.fragment = LoginScreen.Fragment.class.getName();
                    header.title = getString(R.string.textAccount);
                    header.fragmentArguments = LoginScreen.getWrapperBundle((ModuleParams) LoginModule
                            .getArgs());

                    // In demo mode the summary is the sign-in text; otherwise it shows the
                    // logged-in user's display name.
                    header.summary = getAppContext().getConfig()
                            .getAppConfig().getDemoMode() ? getString(R.string.textAnmelden) : getAppContext().getConfig()
                            .getDisplayUserName();

                    headers.add(header);
                }
            }
        }
    }

    private void addOtherRelated(List<Header> headers)
    {
        // The size is taken before the group's headers are added, so a growth shows that at least
        // one of them appeared.
        int size = headers.size();

        addLanguage(headers);
        addCurrencyFormat(headers);

        addExternalSystems(headers);
        addPriceFilter(headers);
        addShowNewOffers(headers);

        if (size != headers.size())
        {

            PreferenceActivity.Header header = new PreferenceActivity.Header();
            header.title = getString(R.string.textOther);

            // The title-only header goes in at the old size, just ahead of the group. Example:
            // with one account header, size is 1; after two headers are added the list holds 3,
            // and "Other" is inserted at index 1.
            headers.add(size, header);
        }
    }

    private void addLanguage(List<Header> headers)
    {
        if (param.getDisplayType() == DisplayType.All)
        {
            Header header = new Header();
            header.fragment = LanguageFragment.class.getName();
            header.title = getString(R.string.textLanguage);
            // Shows the current language's name under the header.
            header.summary = getAppContext().getConfig().getSprName();
            headers.add(header);
        }
    }

    private void addCurrencyFormat(List<Header> headers)
    {
        if (param.getDisplayType() == DisplayType.All ||
                param.getDisplayType() == DisplayType.Basket)
        {
            Header header = new Header();
            header.title = getString(R.string.texCurrencyFormat);
            header.fragment = LocalesFragment.class.getName();
            // The summary is a sample amount formatted by the active currency formatter in the
            // default currency. LocalesFragment compares samples built the same way to mark the
            // current entry.
            header.summary = getAppContext().getCurrencyFormatter().getSample(
                    getAppContext().getConfig().getDefaultCurrencyCode());
            headers.add(header);
        }
    }

    private void addExternalSystems(List<Header> headers)
    {
        // External Systems
        if (param.getDisplayType() == DisplayType.All)
        {
            // The header appears only when more than one ERP system is configured; with zero or
            // one there is nothing to choose.
            if (getAppContext().getConfig().getUserConfig()
                    .getExternSystemsERP().size() > 1)
            {
                Header header = new Header();
                header.fragment = ExternSystemFragment.class.getName();
                header.title = getString(R.string.textExternalSystems);
                // Shows the chosen system's Description, or an empty summary when none is
                // selected.
                header.summary = getAppContext().getConfig()
                        .getUserConfig().getSelectedExternSys() == null ? "" : getAppContext()
                        .getConfig().getUserConfig()
                        .getSelectedExternSys().Description;
                headers.add(header);
            }
        }

    }

    private void addPriceFilter(List<Header> headers)
    {
        // Bestpreisfilter
        if (param.getDisplayType() == DisplayType.All)
        {
            // Needs ERP display switched on and purchase prices not hidden except in ERP infos; if
            // either fails, the switch is left out.
            if (getAppContext().getConfig().getUserConfig().getShowErp())
            {
                if (!getAppContext().getConfig().getClientConfig()
                        .hidePurchasePriceExceptErpInfos())
                {
                    Header header = new Header();
                    header.title = getString(R.string.override_textPriceFilter);
                    // The header id is a string resource whose text is also the key that the
                    // switch listener in setListAdapter compares against; the extra carries the
                    // switch's current value.
                    header.id = R.string.preference_price_filter;
                    header.extras = new Bundle();
                    header.extras
                            .putBoolean(
                                    "header_switch_default_value",
                                    getAppContext().getConfig()
                                            .getAppConfig().getPriceFilter());
                    // On tablets the switch header gets EmptyFragment, which returns no view; on
                    // other devices it has no fragment.
                    if (getAppContext().getConfig().isTablet())
                    {
                        header.fragment = EmptyFragment.class.getName();
                    }
                    headers.add(header);
                }
            }
        }
    }

    private void addShowNewOffers(List<Header> headers)
    {
        // Anzeigen neuer Angebote
        if (param.getDisplayType() == DisplayType.All)
        {
            if (getAppContext().getConfig().getUserConfig()
                    .hasModule(EModule.Offers))
            {
                Header header = new Header();
                header.title = getString(R.string.textShowNewOffers);
                // Uses the same id-and-key scheme as the price filter switch, backed by
                // AppConfig's show-new-offer flag.
                header.id = R.string.preference_show_offer;
                header.extras = new Bundle();
                header.extras.putBoolean(
                        "header_switch_default_value",
                        getAppContext().getConfig().getAppConfig()
                                .getShowNewOffer());
                if (getAppContext().getConfig().isTablet())
                    header.fragment = EmptyFragment.class.getName();
                headers.add(header);
            }
        }
    }

    // ###################################
    // ### RepairTimes
    // ###################################
    private void addRepairTimesRelated(List<Header> headers)
    {

        // For display types other than All and Basket the whole repair-time group, title included,
        // is skipped.
        if (param.getDisplayType() == DisplayType.All ||
                param.getDisplayType() == DisplayType.Basket)
        {
            int size = headers.size();
            addRepairTimesSorting(headers);
            addRepairTimesHourlyRate(headers);
            addRepairTimeDisplayTypeInBasket(headers);

            // addRepairTimeDisplayTypeInBasket adds a header whenever this block runs, so the list
            // always grows here and the repair times title is always inserted.
            if (size != headers.size())
            {
                PreferenceActivity.Header header = new PreferenceActivity.Header();
                header.title = getString(R.string.textRepairTimes);
                headers.add(size, header);
            }
        }
    }

    private void addRepairTimesSorting(List<Header> headers)
    {
        // Alphabet sortieren
        if (param.getDisplayType() == DisplayType.All)
        {
            // Alphabetic sorting is offered only with All and only when the user has both the
            // ShowTk and ShowAw modules.
            if (getAppContext().getConfig().getUserConfig()
                    .hasModule(EModule.ShowTk))
            {
                if (getAppContext().getConfig().getUserConfig()
                        .hasModule(EModule.ShowAw))
                {
                    Header header = new Header();
                    header.title = getString(R.string.textSortAlphabetically);
                    header.id = R.string.preference_rt_abc_sort;
                    header.extras = new Bundle();
                    header.extras.putBoolean(
                            "header_switch_default_value",
                            getAppContext().getConfig().getAppConfig()
                                    .isRTAbcSorted());
                    if (getAppContext().getConfig().isTablet())
                    {
                        header.fragment = EmptyFragment.class.getName();
                    }
                    headers.add(header);
                }
            }
        }
    }

    private void addRepairTimesHourlyRate(List<Header> headers)
    {
        // Mindestpreis Vorgabe Arbeitswerte
        if (param.getDisplayType() == DisplayType.All ||
                param.getDisplayType() == DisplayType.Basket)
        {
            // Any one of the three repair-time sources is enough to show the hourly rate entry.
            if (getAppContext().getConfig().getUserConfig().hasRepairTimesFromAwDoc() ||
                    getAppContext().getConfig().getUserConfig().hasRepairTimesFromAutodata() ||
                    getAppContext().getConfig().getUserConfig().hasHaynesProRepairTimesModule())
            {
                Header header = new Header();
                header.title = getString(R.string.textHourlyRate);
                header.fragment = HourlyRateFragment.class.getName();
                // The stored repair-times price is boxed and formatted by the active currency
                // formatter, so the summary follows the chosen currency format.
                header.summary =
                        getAppContext()
                                .getCurrencyFormatter()
                                .format(Double
                                        .valueOf(getAppContext().getConfig()
                                                .getAppConfig()
                                                .getRepairTimesPrice()));
                headers.add(header);
            }
        }
    }

    private void addRepairTimeDisplayTypeInBasket(List<Header> headers)
    {
        if (param.getDisplayType() == DisplayType.All ||
                param.getDisplayType() == DisplayType.Basket)
        {
            // Added without a module check, so both All and Basket always show this switch.
            Header header = new Header();
            header.title = getString(R.string.textCalculatedValues);
            header.id = R.string.preference_repair_times_calculated_basket;
            header.extras = new Bundle();
            header.extras.putBoolean("header_switch_default_value",
                    getAppContext().getConfig().getAppConfig()
                            .getShowCalculatedRepairTimesInBasket());
            if (getAppContext().getConfig().isTablet())
                header.fragment = EmptyFragment.class.getName();
            headers.add(header);
        }
    }

    private void addDebugRelated(List<Header> headers)
    {
        int size = headers.size();

        addDebug(headers);

        if (size != headers.size())
        {
            PreferenceActivity.Header header = new PreferenceActivity.Header();
            header.title = getString(R.string.textDebug);

            headers.add(size, header);
        }
    }

    // ###################################
    // ### DEBUG
    // ###################################
    private void addDebug(List<Header> headers)
    {
        // Service URL
        if (param.getDisplayType() == DisplayType.All)
        {
            // Any one of three conditions shows the service URL entry: debug mode "1" in the user
            // config, a debug service URL in use, or the app config's debugSwitch.
            if ((getAppContext().getConfig().getUserConfig().getDebugMode()
                    .equals("1") ||
                    getAppContext().getConfig().isDebugServiceUrlUsed() || getAppContext()
                    .getConfig().getAppConfig()
                    .debugSwitch))
            {
                Header header = new Header();
                header.title = getString(R.string.textServiceUrl);
                header.fragment = DebugUrlFragment.class.getName();
                header.summary = getAppContext().getConfig().getServiceUrl();
                headers.add(header);
            }
        }
    }
    
    /**
     * Filled by onBuildHeaders. When it is still null, setListAdapter fills it from the adapter it
     * is given.
     */
    public List<Header> prefHeaders;
    @Override
    public void setListAdapter(ListAdapter adapter)
    {
        // If onBuildHeaders has not run, the headers are copied from the adapter's items, in
        // order, so the PreferenceAdapter below still has a list to show.
        if (prefHeaders == null)
        {
            prefHeaders = new ArrayList<Header>();
            // No headers were built yet, so take them from the given adapter.
            int count = adapter.getCount();
            for (int i=0; i<count; i++) {
                Header header = (Header)adapter.getItem(i);
                if (prefHeaders != null)
                      prefHeaders.add(header);
            }
        }
        
        // Every adapter handed in is replaced by a PreferenceAdapter over prefHeaders, so the list
        // always draws the headers the add methods built.
        PreferenceAdapter preferenceAdapter = new PreferenceAdapter(this, prefHeaders);
        
        preferenceAdapter.setSwitchListener(new SwitchPref.SwitchListener() {
            @Override
            public void onCheckedListener(String key, boolean isChecked)
            {
                // Each key is compared with the string of the resource used as the matching
                // header's id in the add methods. A key that matches none of the four is ignored.
                if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_price_filter)))
                {
                    getAppContext().getConfig().getAppConfig()
                            .setPriceFilter(Boolean.valueOf(String.valueOf(isChecked)));
                }
                else if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_show_offer)))
                {
                    getAppContext().getConfig().getAppConfig()
                            .setShowOffer(Boolean.valueOf(String.valueOf(isChecked)));
                }
                else if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_rt_abc_sort)))
                {
                    getAppContext().getConfig().getAppConfig().setRTAbcSorting(isChecked);
                }
                else if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_repair_times_calculated_basket)))
                {
                    getAppContext().getConfig().getAppConfig()
                            .setShowCalculatedRepairTimesInBasket(isChecked);
                }
            }
        });
        
        super.setListAdapter(preferenceAdapter);
    }

    /**
     * Placeholder fragment without content.
     */
    public static class EmptyFragment extends PreferenceFragment
    {

        /**
         * Returning null gives the fragment no view at all.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return null;
        }
    }

    /**
     * Gives preference fragments the AppContext from TeccatApp's static accessor, so they need no
     * reference to this activity.
     */
    abstract static class BasePreferenceFragment extends PreferenceFragment
            implements AppContextAware
    {
        @Override
        public AppContext getAppContext()
        {
            return TeccatApp.getAppContext();
        }
    }

    /**
     * The list-fragment counterpart of BasePreferenceFragment, with the same AppContext source.
     */
    abstract static class BaseListFragment extends ListFragment implements
            AppContextAware
    {
        @Override
        public AppContext getAppContext()
        {
            return TeccatApp.getAppContext();
        }
    }

    /**
     * Lets the user change the service URL.
     */
    public static class DebugUrlFragment extends BasePreferenceFragment
            implements AppContextAware
    {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // The field starts with the service URL in use.
            View view = inflater.inflate(R.layout.preference_debug, null);

            EditText debugEditText = view.findViewById(R.id.debug_edittext);
            Button debugUrlButton = view.findViewById(R.id.debug_url_button);

            debugEditText.setText(getAppContext().getConfig().getServiceUrl());

            debugUrlButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The listener re-reads the field through getView; without a view there is
                    // nothing to read, so the click does nothing.
                    if (getView() == null)
                        return;

                    Config config = getAppContext().getConfig();

                    EditText debugEditText = getView()
                            .findViewById(R.id.debug_edittext);
                    String debugUrl = F.toString(debugEditText.getText());

                    // The URL is set and written before the logout and startup below, so startup
                    // sees the new URL.
                    config.getAppConfig().setDebugUrl(debugUrl);
                    config.getAppConfig().write(getActivity());
                    config.setLoggedIn(false);
                    // After logout, startup runs again; the activity then finishes without a
                    // transition animation.
                    getAppContext().performStartup(getActivity(), true);

                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });

            return view;
        }
    }

    /**
     * Edits the hourly rate used for repair times.
     */
    public static class HourlyRateFragment extends BasePreferenceFragment
            implements AppContextAware
    {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Shows the default currency code next to a field holding the stored repair-times
            // price, formatted with decimalFormat.
            View view = inflater.inflate(R.layout.preference_hourly_rate, null);

            TextView currencyTextView = (TextView) view
                    .findViewById(R.id.currency);
            currencyTextView.setText(getAppContext().getConfig()
                    .getDefaultCurrencyCode());

            final EditText valueEditText = (EditText) view
                    .findViewById(R.id.value);
            Button okButton = view.findViewById(R.id.okButton);

            valueEditText.setText(decimalFormat.format(getAppContext()
                    .getConfig().getAppConfig().getRepairTimesPrice()));

            valueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Text that does not parse gives null, which becomes 0; 0 is replaced by the
                    // default hourly rate. Example: an empty field shows the default rate
                    // formatted as "#0.00".
                    Double value = F.defaultIfNull(Utils.toDouble(v.getText()
                            .toString()), 0d);
                    if (value == 0d)
                    {
                        value = getAppContext().getConfig().getAppConfig()
                                .getDefaultHourlyRateValue();
                    }
                    v.setText(decimalFormat.format(value));

                    // Returning false leaves the editor action to its default handling after the
                    // field is reformatted.
                    return false;
                }
            });

            okButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (getView() == null)
                        return;

                    Utils.hideSoftKeyboard(v.getContext());

                    EditText valueEditText = getView()
                            .findViewById(R.id.value);
                    double value = 0d;
                    try
                    {
                        // decimalFormat parses in the same format it displays. If the text does
                        // not start with a number, ParseException is thrown and value stays 0.
                        value = decimalFormat.parse(F.toString(
                                valueEditText.getText())).doubleValue();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // A nonzero value is saved and the screen closes. A zero or unparseable value
                    // refills the field with the default rate and keeps the screen open.
                    if (value != 0d)
                    {
                        getAppContext().getConfig().getAppConfig()
                                .setRepairTimesPrice(value, v.getContext());

                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                    else
                    {
                        value = getAppContext().getConfig().getAppConfig()
                                .getDefaultHourlyRateValue();

                        valueEditText.setText(decimalFormat.format(value));
                    }

                }
            });

            return view;
        }

        /**
         * Static and shared by every HourlyRateFragment; "#0.00" always shows two decimals, so
         * 12.5 shows as "12.50". The separators follow the default locale.
         */
        static DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    }

    /**
     * Lists the external ERP systems to choose from.
     */
    public static class ExternSystemFragment extends BaseListFragment
    {

        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);

            // ArrayAdapter shows each system's toString in a simple one-line row.
            setListAdapter(new ArrayAdapter<CustomerUserModuleMainExternSystem_V2>(
                    activity, android.R.layout.simple_list_item_1,
                    getAppContext().getConfig().getUserConfig()
                            .getExternSystemsERP()));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id)
        {
            // The item is read again from the same Config list the adapter was built from, so
            // positions match.
            CustomerUserModuleMainExternSystem_V2 externSys = getAppContext()
                    .getConfig().getUserConfig().getExternSystemsERP()
                    .get(position);

            if (externSys != null)
            {

                Activity activity = getActivity();

                getAppContext().getConfig().getUserConfig()
                        .setSelectedExternSys(externSys);

                // Startup runs without logging the user out, unlike the language and service URL
                // changes, and the activity then finishes.
                getAppContext().performStartup(activity, false);

                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        }
    }

    /**
     * Lists the available languages.
     */
    public static class LanguageFragment extends BaseListFragment
    {

        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);

            setListAdapter(new ArrayAdapter<ELanguage>(activity,
                    android.R.layout.simple_list_item_1, getAppContext()
                            .getConfig().getLanguageConfig().getLanguages())
            {
                @Override
                public boolean isEnabled(int position)
                {
                    // With more than one language every row is enabled. With one, the row is
                    // enabled only if it differs from the selected language. Example: languages
                    // [DE] with DE selected gives a disabled row.
                    boolean enabled = getCount() > 1 ? true : false;

                    if (!enabled)
                    {
                        ELanguage language = getItem(position);
                        ELanguage languageCurrent = getAppContext().getConfig()
                                .getLanguageConfig().getSelected();

                        enabled = language != languageCurrent;
                    }

                    return enabled;
                }
            });
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id)
        {

            ELanguage language = null;

            try
            {
                language = (ELanguage) l.getItemAtPosition(position);
            }
            catch (Exception e)
            {
            }

            Config config = getAppContext().getConfig();

            // Setting the language logs the user out and reruns startup, the same sequence as the
            // service URL change.
            config.getLanguageConfig().setLanguage(language, getActivity());
            config.setLoggedIn(false);
            getAppContext().performStartup(getActivity(), true);

            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        }
    }

    /**
     * Lists the available currency formats.
     */
    public static class LocalesFragment extends BaseListFragment
    {

        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);

            List<CurrencyFormatter> currencies = getAppContext()
                    .getAvailableCurrencyFormatters();

            // If the formatters are already loaded the list is filled at once. Otherwise a handler
            // fills it when the list-changed event arrives.
            if (currencies != null)
                setAdapter(
                        currencies,
                        getAppContext().getCurrencyFormatter().getSample(
                                getAppContext()
                                        .getConfig()
                                        .getDefaultCurrencyCode()));
            else
            {
                // The handler is registered under this fragment as its group, which onDetach
                // removes.
                getAppContext().getAppEvents().addEventHandler(
                        this,
                        CurrencyFormatterListChangedEventArgs.class,
                        new Events.EventHandler<CurrencyFormatterListChangedEventArgs>()
                        {

                            @Override
                            public void onEvent(Object s, final CurrencyFormatterListChangedEventArgs e)
                            {
                                setAdapter(
                                        e.Data,
                                        getAppContext().getCurrencyFormatter()
                                                .getSample(
                                                        getAppContext()
                                                                .getConfig()
                                                                .getDefaultCurrencyCode()));
                            }

                        });
            }
        }

        @Override
        public void onDetach()
        {
            super.onDetach();

            // Removes every handler registered under this fragment, including the one from
            // onAttach, so no event reaches a detached fragment.
            getAppContext().getAppEvents().removeGroup(this);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id)
        {
            super.onListItemClick(l, v, position, id);

            // The chosen formatter is published as an event rather than stored here, and the
            // activity finishes right after.
            getAppContext()
                    .getAppEvents()
                    .onEvent(
                            this,
                            new CurrencyFormatterChangedEventArgs(
                                    (CurrencyFormatter) l.getAdapter()
                                            .getItem(position)));

            getActivity().finish();
        }

        void setAdapter(List<CurrencyFormatter> currencies, final String current)
        {
            Activity activity = getActivity();
            // Without an activity, as when not attached, no adapter is built.
            if (activity != null) {
                TecCat_ListAdapter<CurrencyFormatter> adapter = new TecCat_ListAdapter<CurrencyFormatter>(
                        activity, R.layout.settings_currency_formatter, currencies)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        // Rows are inflated only when no view is recycled; Utils.ViewHolder looks
                        // up the text and marker views.
                        if (convertView == null)
                        {
                            convertView = this.inflater.inflate(this.itemResId, parent, false);
                        }

                        CurrencyFormatter formatter = getItem(position);

                        String sample = formatter.getSample(getAppContext().getConfig().getDefaultCurrencyCode());

                        TextView localesTextView = Utils.ViewHolder.get(convertView, R.id.text);
                        View currentImageView = Utils.ViewHolder.get(convertView, R.id.isCurrent);

                        localesTextView.setText(sample);

                        // The marker is shown when this formatter's sample equals the current
                        // sample, which was computed when the adapter was built. Formatters with
                        // equal samples would all be marked.
                        F.setViewVisibility(currentImageView, sample.equals(current));

                        return convertView;
                    }
                };
                setListAdapter(adapter);
            }
        }
    }

    static void startActivity(Context context, ModuleParam param)
    {
        // Param.toIntent stores the param in the intent so that onCreate can read it back with
        // Param.fromIntent.
        Intent intent = new Intent(context, SettingsActivity.class);

        Param.toIntent(intent, param);
        context.startActivity(intent);
    }
}
