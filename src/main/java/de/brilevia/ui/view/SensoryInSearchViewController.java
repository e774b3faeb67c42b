/*
 * Hosts a search box with voice and barcode input and forwards each query, together with a flag
 * saying whether the search view should close, to the listener set through setOnSearch. Typed text
 * searches on every change with the flag false, and on submit or a tap on the magnifier icon with
 * the flag true. Voice search and the barcode scanner are launched through the AndroidAware's
 * startActivityForResult; their results come back as activity-result events into onResult or the
 * voice response callback, which put the text into the box through setQuery without submitting.
 * The camera permission result also arrives as an event and starts the scanner once it is granted.
 */
package de.brilevia.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.SearchView;

import com.journeyapps.barcodescanner.CaptureActivity;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.ui.VoiceSearch;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.tools.Permissions;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.util.Utils;

public class SensoryInSearchViewController extends AndroidAwareController
{
    SearchView searchView;
    VoiceSearch voiceSearch;

    /**
     * Matched against the permission-result event to tell the camera request apart from others.
     */
    private static final int MY_CAMERA_REQUEST = 11;

    public SensoryInSearchViewController(AppContext appContext, ViewGroup container, AndroidAware aware) {
        super(appContext, container, aware);

        init();
    }

    /**
     * Configures the SearchView expanded but unfocused, so the soft keyboard stays closed when the
     * screen opens.
     */
    void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.sensory_in_search_view_controller, container, true);

        voiceSearch = new VoiceSearch(getContext());

        boolean hasCameraAvailable = Utils.hasCameraAvailable(getContext());

        // If no camera is available the barcode scanner button is gone
        F.setViewVisibility(container.findViewById(R.id.barcodeScanner), hasCameraAvailable);

        searchView = container.findViewById(R.id.searchView);
        // Both calls keep the text field expanded, and the clearFocus below stops it from taking
        // focus.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        // With state saving disabled, the SearchView does not restore an earlier query after
        // recreation.
        searchView.setSaveFromParentEnabled(false);
        searchView.setSaveEnabled(false);
        searchView.clearFocus();

        ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initEventHandlers();
    }

    void initEventHandlers() {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit passes true so the listener may close the search view; the keyboard is
                // then hidden and focus dropped.
                onSearch(s, true);
                Utils.hideSoftKeyboard(getContext());
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Also fires for text changed in code through setQuery, always with close set to
                // false.
                onSearch(s, false);
                return true;
            }
        });

        // The lookup can return null, in which case no click handler is attached to the icon.
        View searchIcon = searchView.findViewById(R.id.search_mag_icon);
        if (searchIcon != null) {
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearch(F.toString(searchView.getQuery()), true);
                    Utils.hideSoftKeyboard(getContext());
                }
            });
        }

        container.findViewById(R.id.speechSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                voiceSearch.start(appContext, getContext(), false);
            }
        });

        // VoiceSearch launches its recognizer through this callback, so the result reaches the
        // host and comes back through the activity-result event.
        voiceSearch.setOnStartIntent(new F.Function2<Intent, Integer, Boolean>() {
            @Override
            public Boolean perform(Intent intent, Integer requestCode) {

                getAndroidAware().startActivityForResult(requestCode, intent);
                return true;
            }
        });

        // The recognised text is placed in the box without submitting. setQuery searches a changed
        // text itself (onQueryTextChange); an unchanged one is searched here when not empty.
        voiceSearch.setOnResponse(new F.Action<ModuleParam>() {
            @Override
            public void perform(ModuleParam moduleParam) {

                hideSoftKeyboard();
                // Compared before setQuery, because afterwards the two texts would always match.
                // Example: the box holds "filter" and voice returns "filter", so onSearch is
                // called below.
                boolean unchanged = TextUtils.equals(moduleParam.Query, searchView.getQuery());
                setQuery(moduleParam.Query, false);

                if (unchanged && !TextUtils.isEmpty(moduleParam.Query))
                    onSearch(moduleParam.Query, false);
            }
        });


        container.findViewById(R.id.barcodeScanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return is taken to mean no request was started, so the scanner opens at
                // once; otherwise it waits for the permission-result event.
                if (!getAndroidAware().startPermissionRequestFlow(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST))
                    startScanner();
            }
        });

        // Both handlers are registered with this controller as the owner.
        Events.getEvents(getContext()).addEventHandler(this, Events.OnRequestPermissionsResultArgs.class, new Events.EventHandler<Events.OnRequestPermissionsResultArgs>() {
            @Override
            public void onEvent(Object sender, Events.OnRequestPermissionsResultArgs args) {
                if (args.requestCode == MY_CAMERA_REQUEST && Permissions.granted(args.permissions, args.grantResults))
                    startScanner();

            }
        });

        Events.getEvents(getContext()).addEventHandler(this, Events.OnActivityResultArgs.class, new Events.EventHandler<Events.OnActivityResultArgs>() {
            @Override
            public void onEvent(Object sender, Events.OnActivityResultArgs args) {
                onResult(args.requestCode, args.resultCode, args.data);
            }
        });
    }

    /**
     * Every activity result is passed to voiceSearch; a successful result with the barcode request
     * code then puts the SCAN_RESULT extra in the box without submitting, and the change listener
     * searches it.
     */
    public void onResult(int requestCode, int resultCode, Intent intent) {
        if (voiceSearch != null)
            voiceSearch.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == barcodeRequestCode && resultCode == Activity.RESULT_OK)
            setQuery(intent.getStringExtra("SCAN_RESULT"), false);
    }

    /**
     * Shares the barcode request code defined on BaseActivity.
     */
    final static int barcodeRequestCode = BaseActivity.BARCODE_REQUEST;

    void startScanner() {

        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // The scan action is set on an explicit intent for the scanner's capture activity.
        intent.setAction("com.google.zxing.client.android.SCAN");
        getAndroidAware().startActivityForResult(barcodeRequestCode, intent);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Receives the query and the close flag; while it is null, searches are dropped.
     */
    Utils.Action2<String, Boolean> onSearch;

    public void setOnSearch(Utils.Action2<String, Boolean> value) {
        this.onSearch = value;
    }

    void onSearch(String query, boolean closeSearchView) {
        if (onSearch != null)
            onSearch.perform(query, closeSearchView);
    }

    /**
     * Goes through setQuery, so a non-empty box fires one change search with an empty query.
     */
    public void clearQuery() {
        setQuery("", false);
    }

    /**
     * Focus is cleared after each query set in code so the keyboard stays closed.
     */
    public void setQuery(String query, boolean submit) {
        searchView.setQuery(query, submit);
        searchView.clearFocus();
    }
}
