/*
 * Base activity that sets up the shared action bar, options menu, history popovers, basket badge
 * and drag-and-drop handling for the app's screens. onCreate applies the configured language
 * before super.onCreate, restores saved state through the bundle handler and installs a drop
 * listener that forwards the first dropped URI to ExternalCallHandlerActivity. The menu is rebuilt
 * through recreateMenu, which posts supportInvalidateOptionsMenu. onCreateOptionsMenu then decides
 * which items show, wires the basket badge and search item, and captures the history and
 * route-info anchor views for the tablet popovers. The isVisible flag is true from onResume until
 * onStop. It gates badge updates and menu handling, and the basket listener is added and removed
 * on that same cycle. The history popup calls back into OnAction, OnButton and OnListReversed,
 * which map the integer tags to history types.
 */
package de.brilevia.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.imageloader.ImageLoader;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.dev.CustomConfig;
import de.brilevia.modules.dev.DevModule;
import de.brilevia.modules.matthiesBasket.MatthiesBasketModule;
import de.brilevia.modules.routeInformation.RouteInformation;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.settings.SettingsModule;
import de.brilevia.modules.webViewer.WebViewerModule;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.Tags;
import de.brilevia.tools.TagsProvider;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.view.History;
import de.brilevia.ui.view.Popover;
import de.brilevia.util.Issue212316Parrier;
import de.brilevia.view.crouton.Crouton;
import de.brilevia.view.popup.HistoryFragment;
import de.brilevia.view.popup.PopupFragmentMenu;

import java.util.List;

/**
 * As PopupFragmentMenu.OnActionListener it receives the history popup's row, button and reverse
 * callbacks. As TagsProvider it exposes the public Tags field through getTags.
 */
public class BaseActivity extends DrawerLayoutActivity implements PopupFragmentMenu.OnActionListener, TagsProvider {

    public static final int BARCODE_REQUEST = 199;
    /**
     * At most one dialog is tracked. setDialog dismisses the one it replaces, and onStop dismisses
     * the current one.
     */
    private AlertDialog dialog;

    /**
     * Null until the runnable posted from onCreateOptionsMenu on tablets looks up the action view.
     * It is passed to History.showInPopover as the anchor.
     */
    private View historyAnchor;

    /**
     * Controls whether the search item is shown. Subclasses can override it to hide search
     * regardless of the rights check.
     */
    protected boolean showSearch() {
        return getAppContext().getRights().showSearch(getAppContext());
    }
    /**
     * True between onResume and onStop. While false, updateBasketBadge draws nothing and
     * onOptionsItemSelected returns false without handling the item.
     */
    protected boolean isVisible = false;
    /**
     * Created in onCreate and used again in onSaveInstanceState, so saving state relies on
     * onCreate having run first.
     */
    private Issue212316Parrier bundleHandler;

    /**
     * Tags passed back by the history popups. OnAction treats 1 as CAR and any other value as
     * ARTICLE.
     */
    public static final int HISTORY_TAG_CAR = 1;
    public static final int HISTORY_TAG_ARTICLE = 2;

    /**
     * Public field with the same name as its type, returned unchanged by getTags.
     */
    public Tags Tags = new Tags();

    public Tags getTags() {
        return Tags;
    }

    /**
     * Only set when the basket item is shown in onCreateOptionsMenu, so it stays null when the
     * basket is hidden.
     */
    private TextView basketCountText;

    /**
     * A single instance kept in a field so that removeOnBasketChangedListener in onStop gets the
     * same object that onResume registered.
     */
    private F.Action<Void> basketChanged = new F.Action<Void>() {
        @Override
        public void perform(Void data) {
            updateBasketBadge();
        }
    };

    /**
     * Captured like historyAnchor, on tablets only, after the menu has been laid out. It anchors
     * the route-information popover.
     */
    private View routeInfoAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The saved-state handler is set up and restores the bundle before super.onCreate, so
        // restored values exist before the base class and subclasses read state.
        bundleHandler = new Issue212316Parrier(this, "1.0", 1);
        bundleHandler.initialize();
        bundleHandler.restoreSaveInstanceState(savedInstanceState, true);

        //Set language if configured
        getAppContext().getConfig().getLanguageConfig().updateLanguage(this);

        // Runs after the language update above, so the base class sets up with the configured
        // language.
        super.onCreate(savedInstanceState);

        // Posts a menu invalidation rather than building the menu now.
        recreateMenu();

        // The drop target is the first child of the content view (see getBaseContainer). Returning
        // true for every event, not just drops, keeps the listener receiving the rest of the drag.
        getBaseContainer().setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {

                    //on api >= 24 we have to request the DragAndDropPermissions
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and above, a content URI dropped from another app can only be
                        // read after requesting these permissions for the event.
                        requestDragAndDropPermissions(event);
                    }

                    // Only the first clip item is used; further dropped items are ignored.
                    Uri uri = event.getClipData().getItemAt(0).getUri();
                    ExternalCallHandlerActivity.handleExternalCall(uri, view.getContext(), BaseActivity.this.getAppContext());
                }
                return true;
            }
        });

        // The configured color is applied first. The dev-app red border below replaces it when a
        // valid custom config exists.
        setActionBarColor();

        //in a dev app with a valid custom config, the action bar gets a red border background
        if (getAppContext().getConfig().getClientConfig().isDevApp) {
            CustomConfig customConfig = getAppContext().getModule(DevModule.class).customConfig;

            if (customConfig != null && customConfig.isValid) {
                ActionBar actionBar = getSupportActionBar();

                if (actionBar != null) {
                    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_bg_red_border));
                }
            }
        }
    }

    /**
     * If action_bar_background_color resolves to the same value as the transparent color, the
     * theme's action bar background is left untouched. Any other color is set as a solid
     * ColorDrawable.
     */
    private void setActionBarColor() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            int color = getResources().getColor(R.color.action_bar_background_color);
            int transparentColor = getResources().getColor(R.color.transparent);

            if (color != transparentColor) {
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }

    /**
     * Called on every onResume. Without a user logo URL, or once a logo is cached in the config,
     * it sets the logo at once. Otherwise it downloads the image, stores it with setCustomLogo,
     * and later calls take the first branch.
     */
    public void setCustomLogo(final ActionBar actionBar) {
        Config config = getAppContext().getConfig();
        if (TextUtils.isEmpty(config.getUserConfig().getUserLogoUrl()) || config.getCustomLogo() != null)
            setLogo(actionBar);
        else {
            ImageLoader imageLoader = new ImageLoader(getApplicationContext(), "logo",
                    getAppContext().getImageDownloadHeaders());
            imageLoader.setCallback(new ImageLoader.ImageLoaderCallback() {

                @Override
                public void onResponseBitmap(Bitmap bitmap) {
                    // The bitmap is cached in the config before setLogo reads it back. The action
                    // bar is fetched again rather than taken from the captured parameter.
                    getAppContext().getConfig().setCustomLogo(bitmap, getResources());
                    setLogo(getSupportActionBar());
                }

                @Override
                public void onResponseLoad(ImageView imageView, Bitmap bitmap) {

                }
            });
            imageLoader.getFullScreenImage(config
                    .getUserConfig().getUserLogoUrl());
        }
    }

    /**
     * A null action bar is ignored. The cached custom logo is preferred, and app_logo is the
     * fallback.
     */
    void setLogo(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable customLogo = getAppContext().getConfig().getCustomLogo();
            if (customLogo != null)
                actionBar.setIcon(customLogo);
            else
                actionBar.setIcon(R.drawable.app_logo);
        }
    }

    public void setTitle(String title) {
        // The title is stored in the intent extras so that onResume can reapply it. If setTitle
        // was never called, onResume keeps the title the activity has.
        getIntent().putExtra("title", title);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Reapplies a title stored by setTitle, marks the activity visible, refreshes the logo,
     * schedules a menu rebuild and registers the basket listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIntent().hasExtra("title"))
            setTitle(getIntent().getStringExtra("title"));
        // Set before recreateMenu's posted invalidation runs, so the updateBasketBadge call inside
        // onCreateOptionsMenu draws the count.
        isVisible = true;
        setCustomLogo(getSupportActionBar());
        recreateMenu();
        BasketModule.get(getAppContext()).getBasket().addOnBasketChangedListener(basketChanged);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
        isVisible = false;
        // Paired with the registration in onResume. The listener is not called while the activity
        // is stopped.
        BasketModule.get(getAppContext()).getBasket().removeOnBasketChangedListener(basketChanged);
    }

    /**
     * Closes any open Popover and collapses the search item before pausing. Collapsing triggers
     * the collapse listener, which resets the search view and rebuilds the menu.
     */
    @Override
    public void onPause() {
        Popover.dismiss();
        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears croutons, keyboard listeners and both event registries grouped under this
        // activity, so nothing keeps calling into it after destruction.
        Crouton.clearCroutonsForActivity(this);
        KeyboardEvents.destroy(this);
        Events.clear(this);
        getAppContext().getAppEvents().removeGroup(this);
        Events.getEvents(this).removeGroup(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When Popover.dismiss() reports true, an open popover is closed and the back press is
        // consumed. Otherwise normal back handling runs.
        if (Popover.dismiss()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The handler writes into outState after the base class has filled it.
        bundleHandler.saveInstanceState(outState);
    }

    public boolean isActivityVisible() {
        return isVisible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open popover is closed when the configuration changes.
        Popover.dismiss();
    }

    /**
     * Null until the first onCreateOptionsMenu, which is why onPause checks it.
     */
    private MenuItem searchItem;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Builds the menu while holding the menu's lock, the same lock onPrepareOptionsMenu takes.
        synchronized (menu) {
            getMenuInflater().inflate(R.menu.main, menu);

            // Settings appear in the overflow only when the navigation drawer is disabled.
            menu.findItem(R.id.action_settings).setVisible(!getAppContext().getConfig().isNavigationDrawerEnabled());

            menu.findItem(R.id.action_sitenotice).setVisible(true);

            menu.findItem(R.id.action_feedback).setVisible(getAppContext().getConfig().getUserConfig().getShowFeedback());

            // History, route info and push notifications can only appear on tablets. Phones hide
            // all three here, though onPrepareOptionsMenu may show push notifications again.
            if (getAppContext().getConfig().isTablet()) {
                MenuItem historyItem = menu.findItem(R.id.action_history);
                historyItem.setVisible(true);

                MenuItem routeInformationItem = menu.findItem(R.id.action_route_info);
                routeInformationItem.setVisible(isRouteInformationEnabled());

                menu.findItem(R.id.action_push_notification).setVisible(showMenuItem(R.id.action_push_notification));

                // The lookup is posted because the action views only exist once the menu is laid
                // out; calling findViewById now would return null.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        historyAnchor = findViewById(R.id.action_history);
                        routeInfoAnchor = findViewById(R.id.action_route_info);
                    }
                });
            } else {
                menu.findItem(R.id.action_history).setVisible(false);
                menu.findItem(R.id.action_route_info).setVisible(false);
                menu.findItem(R.id.action_push_notification).setVisible(false);
            }

            // The basket is hidden only when the order mode is empty or direct order is on, and
            // repair times cannot be added. For example, an empty order mode with repair times
            // allowed still shows the basket.
            MenuItem basketItem = menu.findItem(R.id.action_basket);
            if ((getAppContext().getConfig().getUserConfig().getOrderMode().equals("") ||
                            getAppContext().getConfig().getClientConfig().getDirectOrder()) &&
                    !getAppContext().getConfig().canAddRepairTimesToBasket()) {
                basketItem.setVisible(false);
            } else {
                basketItem.setVisible(true);
                // The basket's custom layout opens the basket through its own click listener, and
                // the count text is cached for updateBasketBadge.
                RelativeLayout basketLayout = MenuItemCompat.getActionView(basketItem).findViewById(R.id.actionBasket);
                basketCountText = basketLayout.findViewById(R.id.txtBasketCount);
                basketLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBasketDialog();
                    }
                });
                // Shows the current count at once instead of waiting for a basket change.
                updateBasketBadge();
            }

            searchItem = menu.findItem(R.id.action_search);
            searchItem.setVisible(showSearch());

            // Both views come from the search item's action view and are captured for the collapse
            // listener below.
            final SearchView searchView = MenuItemCompat.getActionView(searchItem).findViewById(R.id.catalogSearchview);
            final View barcodeButton = MenuItemCompat.getActionView(searchItem).findViewById(R.id.barcodeScanner);

            if (searchItem != null)
                MenuItemCompat.collapseActionView(searchItem);

            // Expanding starts the search module and returns false, which vetoes the expansion, so
            // the inline search view does not open.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    SearchModule searchModule = getAppContext().getModule(SearchModule.class);
                    searchModule.start(getAppContext(), BaseActivity.this, SearchModule.getArgs(findViewById(R.id.action_search)));
                    return false;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing resets the search view to its icon, hides the barcode button and
                    // rebuilds the menu. Returning true allows the collapse.
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                    barcodeButton.setVisibility(View.GONE);
                    recreateMenu();
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When logged out it returns true early, without calling super and without touching any items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        synchronized (menu) {
            if (!getAppContext().getConfig().isLoggedIn()) {
                return true;
            }

            MenuItem privacyPoliceItem = menu.findItem(R.id.action_privacy_policy);
            setVisibility(privacyPoliceItem, true);

            if (getAppContext().getConfig().isNavigationDrawerEnabled()) {
                // With the drawer enabled, push notifications are always hidden here. Otherwise
                // showMenuItem decides, on phones as well.
                setVisibility(menu.findItem(R.id.action_push_notification), false);
            } else {
                MenuItem pushNotification = menu.findItem(R.id.action_push_notification);
                setVisibility(pushNotification, showMenuItem(R.id.action_push_notification));
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Null-safe, because a menu may lack the item.
     */
    void setVisibility(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public boolean isRouteInformationEnabled() {
        return getAppContext().getRights().isAutoPartner() && !getAppContext().getConfig().getUserConfig().isDemoUser();
    }

    /**
     * Hook for subclasses. Only the push-notification item is checked against configuration here;
     * every other id returns true.
     */
    protected boolean showMenuItem(int id) {
        if (id == R.id.action_push_notification) {
            return getAppContext().getConfig().canAcessPushNotification();
        } else {
            return true;
        }
    }

    /**
     * Reads the count even when invisible, but only touches the view while visible and after the
     * basket item was set up. For example, count 3 shows "3", count 0 hides the badge, and a
     * negative count leaves the badge unchanged.
     */
    protected void updateBasketBadge() {
        int count = BasketModule.get(getAppContext()).getBasket().getItemCount();

        if (isActivityVisible()) {
            if (basketCountText != null) {
                if (count > 0) {
                    basketCountText.setVisibility(View.VISIBLE);
                    basketCountText.setText(String.valueOf(count));
                } else if (count == 0) {
                    basketCountText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Users with Matthies rights get the MatthiesBasketModule; everyone else gets the standard
     * BasketModule.
     */
    public void openBasketDialog() {
        if (getAppContext().getRights().isMatthies()) {
            MatthiesBasketModule matthiesBasketModule = getAppContext().getModule(MatthiesBasketModule.class);
            matthiesBasketModule.start(getAppContext(), this);
        } else {
            BasketModule basketModule = getAppContext().getModule(BasketModule.class);
            basketModule.start(getAppContext(), this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // While not visible, items are neither handled here nor passed to super.
        if (!isVisible) {
            return false;
        }

        if (item != null) {
            // Home finishes the activity only without a drawer. With the drawer enabled it falls
            // through to super.
            if (item.getItemId() == android.R.id.home && !getAppContext().getConfig().isNavigationDrawerEnabled()) {
                finish();
                return true;
            } else if (item.getItemId() == R.id.action_settings) {
                SettingsModule settingsModule = getAppContext().getModule(SettingsModule.class);
                settingsModule.start(getAppContext(), this, SettingsModule.Companion.getArgs(SettingsModule.DisplayType.All));
                return true;
            } else if (item.getItemId() == R.id.action_sitenotice) {
                startActivity(new Intent(this, SiteNotice.class));
                return true;
            } else if (item.getItemId() == R.id.action_feedback) {
                String email = F.defaultIfNullOrEmpty(getAppContext().getConfig().getUserConfig().getFeedbackEmail(), "feedback@mail.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                startActivity(intent);
                return true;
            } else if (item.getItemId() == R.id.action_search) {
                // Consumed without action, because the expand listener starts the search.
                return true;
            } else if (item.getItemId() == R.id.action_privacy_policy) {
                WebViewerModule webViewerModule = getAppContext().getModule(WebViewerModule.class);
                webViewerModule.start(getAppContext(), this, WebViewerModule.getArgs(getAppContext().getConfig().getPrivacyPolicyUrls()));
                return true;
            }

            // These tablet-only items, and push notifications (shown on phones too), are not
            // reported as handled. After opening their screen they still fall through to super.
            if (getAppContext().getConfig().isTablet() || item.getItemId() == R.id.action_push_notification) {
                // Shows history in a 300 by 300 popover anchored to the view captured after menu
                // layout.
                if (item.getItemId() == R.id.action_history) {
                    History.showInPopover(this, getSupportFragmentManager(),
                            300, 300, findViewById(android.R.id.content), historyAnchor);
                } else if (item.getItemId() == R.id.action_route_info) {
                    // Route information uses a 150 by 60 popover with its own anchor.
                    RouteInformation.Popover.show(this, getSupportFragmentManager(), 150, 60, findViewById(android.R.id.content), routeInfoAnchor);
                } else if (item.getItemId() == R.id.action_push_notification) {
                    AdminModule adminModule = getAppContext().getModule(AdminModule.class);
                    adminModule.start(getAppContext(), this, AdminModule.getPushNotificationsScreenArgs());
                } else if (item.getItemId() == R.id.action_catalog) {
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Article entries are restored directly and return true. For other types, the subclass hook
     * runs first. If it returns false, CatalogActivity opens at that position and the result is
     * true. If the hook returns true, the method returns false.
     */
    public boolean updateFromHistory(de.brilevia.app.History.HistoryType type, int position) {
        if (type == de.brilevia.app.History.HistoryType.ARTICLE) {
            ArticleDetailModule.restoreFromHistory(getAppContext(), this, position);
            return true;
        } else {
            if (!onUpdateFromHistory(type, position)) {

                Intent intent = new Intent(this, CatalogActivity.class);
                intent.putExtra("saveListHistoryPosition", position);
                intent.putExtra("SAVE_LIST_IS_ARTICLE_KEY", false);
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the tag to a history type, restores the entry, then closes the popover.
     */
    @Override
    public void OnAction(int tag, int position) {
        updateFromHistory(tag == HISTORY_TAG_CAR ? de.brilevia.app.History.HistoryType.CAR : de.brilevia.app.History.HistoryType.ARTICLE, position);
        Popover.dismiss();
    }

    /**
     * Only the clear button does anything, and only for the two known tags.
     */
    @Override
    public void OnButton(int tag, int buttonId) {
        if (tag == HISTORY_TAG_CAR) {
            if (buttonId == R.id.buttonClear) {
                getAppContext().getHistory().clearAllHistory(de.brilevia.app.History.HistoryType.CAR);
            }
        } else if (tag == HISTORY_TAG_ARTICLE) {
            if (buttonId == R.id.buttonClear) {
                getAppContext().getHistory().clearAllHistory(de.brilevia.app.History.HistoryType.ARTICLE);
            }
        }
    }

    /**
     * Reverses the stored history, then refills the fragment. Car history gets a single-line list
     * and article history a two-line list.
     */
    @Override
    public void OnListReversed(int tag, HistoryFragment fragment) {
        if (tag == HISTORY_TAG_CAR) {
            getAppContext().getHistory().reverseHistory(de.brilevia.app.History.HistoryType.CAR);

            List<String> data = getAppContext().getHistory().getAllHistory(de.brilevia.app.History.HistoryType.CAR);

            if (fragment != null) {
                fragment.setList(data);
            }
        } else if (tag == HISTORY_TAG_ARTICLE) {
            getAppContext().getHistory().reverseHistory(de.brilevia.app.History.HistoryType.ARTICLE);

            if (fragment != null) {
                fragment.setTwoLineList(getAppContext().getHistory().getAllArticleHistory());
            }
        }
    }

    /**
     * A missing target activity shows the exception message in a toast instead of propagating.
     * This only covers launches through startActivityForResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posting with a 1 ms delay defers the invalidation to a later message. It is therefore safe
     * to call from onCreate and from inside menu callbacks. Each call creates a Handler on the
     * calling thread's looper.
     */
    public void recreateMenu() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        }, 1);
    }

    /**
     * Uses the default progressbar id.
     */
    public void progressBarVisibility(boolean visible) {
        progressBarVisibility(R.id.progressbar, visible);
    }

    /**
     * Does nothing when the layout has no view with that id. Hidden means GONE, not INVISIBLE.
     */
    public void progressBarVisibility(int resourceId, boolean visible) {
        View progress = findViewById(resourceId);

        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Dismisses the previously tracked dialog before replacing it. Passing null just dismisses the
     * current one.
     */
    public void setDialog(AlertDialog dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = dialog;
    }

    /**
     * Without an intent, the saved state is returned as is. Otherwise it is combined with the
     * intent extras through defaultIfNull.
     */
    protected Bundle getBundle(Bundle state, Intent intent) {
        if (intent == null)
            return state;

        return (F.defaultIfNull(state, intent.getExtras()));
    }

    /**
     * Returns the first child of the content view. It falls back to the content view itself when
     * that is not a ViewGroup or has no children.
     */
    View getBaseContainer() {//try to get the D&D baseView
        View view = findViewById(android.R.id.content);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                view = viewGroup.getChildAt(0);
            }
        }

        return view;
    }

    /**
     * Default hook returning false, so updateFromHistory opens CatalogActivity for non-article
     * entries unless a subclass handles them.
     */
    protected boolean onUpdateFromHistory(de.brilevia.app.History.HistoryType type, int pos) {
        return false;
    }
}
