/*
 * Base activity that, when the configuration enables the navigation drawer, wraps each content
 * view in a drawer layout with a menu controller and turns drawer selections into module starts.
 * startActivity tags intents whose target has a NavigationRoot annotation with the navigation
 * action and the drawer action. It then lets DrawerHelper.setUpIntent decide whether to start the
 * intent or bring an existing task forward. The app's global cache, keyed by drawer action, is
 * state shared with DrawerHelper; closeTask and closeAllTasks clear entries so the next navigation
 * to those roots restarts their tasks. getSelectedDrawerAction reads back which drawer entry the
 * current task belongs to.
 */
package de.brilevia.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.externalLinks.ExternalLinksModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.matthiesBasket.MatthiesBasketModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.settings.SettingsModule;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.SingleDialog;
import de.brilevia.tools.Tags;
import de.brilevia.tools.TagsProvider;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.Helper.DrawerHelper;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.view.NavigationDrawerMenuController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Issue212316Parrier;
import de.brilevia.util.Utils;

import java.util.List;

public class DrawerLayoutActivity extends AppContextAwareAppCompatActivity implements TagsProvider
{
    /**
     * Intent action marking the launch of a drawer root; DrawerHelper and getCurrentTask test for
     * it.
     */
    public static final String NAVIGATION_ACTION = "de.brilevia.teccat.navigation";
    /**
     * Intent extra holding the root's NavigationDrawerMenuItemAction, whose value DrawerHelper
     * uses as the global cache key.
     */
    public static final String ACTION_KEY = "NAVIGATIONDRAWERMENUITEMACTION";

    /**
     * Both are created only in replaceViews, that is only with the drawer enabled, so every use
     * checks them for null.
     */
    ActionBarDrawerToggle toggle;
    NavigationDrawerMenuController menuController;

    public Tags Tags = new Tags();

    @Override
    public Tags getTags()
    {
        return Tags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The launch intent is passed on before super.onCreate runs; startActivity applies the
        // matching fixIntent to outgoing intents.
        Issue212316Parrier.restoreIntent(this, getIntent());
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied; every overload ends in setContentView(View), where the drawer wrapping happens.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        // The params are stored on the view itself, since the single-argument variant takes none.
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setContentView(View view)
    {

        // With the drawer disabled, the view is set unchanged, and toggle and menuController stay
        // null.
        if( getAppContext().getConfig().isNavigationDrawerEnabled())
            super.setContentView(replaceViews(view));
        else
            super.setContentView(view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if( toggle != null )
            toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if( toggle != null )
            toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the superclass.
        if (toggle != null && toggle.onOptionsItemSelected(item))
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Runs after every resume, not only after creation, so returning to this activity also
        // refreshes the menu and resyncs the toggle.
        if( menuController != null )
            menuController.refresh();

        if( toggle != null )
            toggle.syncState();
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SingleDialog.destroy();
        Controller.destroy(menuController);
    }


    // wrap the content view into the navigation drawer layout
    View replaceViews(View view)
    {
        ViewGroup viewGroup, contentFrame;


        // A view can have only one parent, so it is removed from any current parent before being
        // added to the drawer's content frame.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
        {
            viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }

        viewGroup = (ViewGroup)LayoutInflater.from(this).inflate(de.brilevia.teccat.core.R.layout.navigation_drawer, null, false);

        contentFrame = viewGroup.findViewById(de.brilevia.teccat.core.R.id.content_frame);
        contentFrame.addView(view);

        DrawerLayout drawerLayout;
        drawerLayout = viewGroup.findViewById(de.brilevia.teccat.core.R.id.drawer_layout);
        // Created with 0 for both accessibility description strings that the toggle announces on
        // open and close.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                if (menuController != null)
                    menuController.onDrawerOpen();
                // The soft keyboard is hidden each time the drawer opens.
                Utils.hideSoftKeyboard(DrawerLayoutActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                // The controller hears of the close before the toggle's own handling, the reverse
                // of the order used on opening.
                if (menuController != null)
                    menuController.onDrawerClose();
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(toggle);


        // setContentView can run more than once, so the controller from an earlier wrap is
        // destroyed before a new one is built for this layout.
        Controller.destroy(menuController);

        // The side frame is pinned to the start edge, so the drawer opens from the left in
        // left-to-right layouts.
        ViewGroup sideFrame = viewGroup.findViewById(de.brilevia.teccat.core.R.id.side_frame);
        ((DrawerLayout.LayoutParams)sideFrame.getLayoutParams()).gravity = Gravity.START;
        menuController = new NavigationDrawerMenuController(getAppContext(), sideFrame);

        menuController.setOnActionSelected(action ->
        {
            // The drawer is closed before the chosen action starts the next screen.
            DrawerLayout drawer = findViewById(de.brilevia.teccat.core.R.id.drawer_layout);
            drawer.closeDrawers();
            DrawerLayoutActivity.onActionSelected(getAppContext(),this,action);
        });

        return viewGroup;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer and only otherwise performs the normal back navigation.
        if( !closeDrawer() )
            super.onBackPressed();
    }


    /**
     * True only when the drawer layout and its side frame both exist and the side frame was open
     * and has been asked to close.
     */
    public boolean closeDrawer()
    {
        DrawerLayout drawer = findViewById(de.brilevia.teccat.core.R.id.drawer_layout);
        if( drawer != null ) {
            View menuView = drawer.findViewById(de.brilevia.teccat.core.R.id.side_frame);
            if (menuView != null && drawer.isDrawerOpen(menuView) ) {
                drawer.closeDrawer(menuView);
                return true;
            }
        }
        return false;
    }

    /**
     * Static so it can be called with any context; when the context is a DrawerLayoutActivity,
     * Catalogs goes through the overridden startActivity. Actions without a case, such as Logo, do
     * nothing.
     */
    static public void onActionSelected(AppContext appContext, Context context, NavigationDrawerMenuItemAction action )
    {
        switch (action)
        {
            case User:
                appContext.getModule(LoginModule.class).start(appContext, context, LoginModule.getArgs());
                break;
            case Offers:
                appContext.getModule(OffersModule.class).start(appContext, context);
                break;
            case PassengerCar:
                startCatalogActivity(appContext, context, ECatalogType.Pkw);
                break;
            case CommercialVehicles:
                startCatalogActivity(appContext, context, ECatalogType.Nkw);
                break;
            case Van:
                startCatalogActivity(appContext, context, ECatalogType.Lcv);
                break;
            case Motorcycle:
                startCatalogActivity(appContext, context, ECatalogType.Motorcycle);
                break;
            case Universal:
                startCatalogActivity(appContext, context, ECatalogType.Universal);
                break;
            case Tools:
                startCatalogActivity(appContext, context, ECatalogType.Tools);
                break;
            case Catalogs:
                context.startActivity(new Intent(context, AppHome.class));
                break;
            case Search:
                appContext.getModule(SearchModule.class).start(appContext, context, SearchModule.getArgs(null));
                break;
            case Basket:
                if (appContext.getRights().isMatthies())
                {
                    appContext.getModule(MatthiesBasketModule.class).start(appContext, context);
                }
                else
                {
                    appContext.getModule(BasketModule.class).start(appContext, context);
                }
                break;
            // Admin does nothing without phone-sales access; with it, CIS access chooses CisModule
            // over AdminSalesModule.
            case Admin:
                if (appContext.getRights().accessPhoneSales())
                {
                    if (appContext.getRights().accessCIS())
                        appContext.getModule(CisModule.class).start(appContext, context, CisModule.getArgs());
                    else
                        appContext.getModule(AdminSalesModule.class).start(appContext, context);
                }
                break;
            case Info:
                appContext.getModule(ExternalLinksModule.class).start(appContext, context);
                break;

            case Settings:
                appContext.getModule(SettingsModule.class).start(appContext, context, SettingsModule.Companion.getArgs(SettingsModule.DisplayType.All));
                break;
            case About:
                appContext.getModule(AboutModule.class).start(appContext, context);
                break;

            case AdminUser:
                appContext.getModule(AdminModule.class).start(appContext, context, AdminModule.getAdminScreenArgs());
                break;

            case PushNotifications:
                appContext.getModule(AdminModule.class).start(appContext, context, AdminModule.getPushNotificationsScreenArgs());
                break;
        }
    }

    protected void startCatalogActivity(ECatalogType type)
    {
        startCatalogActivity(getAppContext(), this, type);
    }

    /**
     * Universal and Tools open the product group selector with their own arguments; every other
     * catalog type, for example Pkw, Nkw, Lcv and Motorcycle, opens vehicle selection for that
     * type.
     */
    static void startCatalogActivity(AppContext appContext, Context context, ECatalogType type)
    {
        switch (type)
        {
            case Universal:
                appContext.getModule(ProductGroupSelectorModule.class).start(appContext, context, ProductGroupSelectorModule.getUniversalArgs());
                break;
            case Tools:
                appContext.getModule(ProductGroupSelectorModule.class).start(appContext, context, ProductGroupSelectorModule.getToolsArgs());
                break;
            default:
                appContext.getModule(VehicleSelectionModule.class).start(appContext, context, VehicleSelectionModule.getArgs(type));
        }
    }

    @Override
    public void startActivity(Intent intent)
    {
        if( getAppContext().getConfig().isNavigationDrawerEnabled())
        {
            // Only explicit intents with a component can be tagged; implicit intents reach
            // DrawerHelper unchanged.
            ComponentName cName = intent.getComponent();
            if (cName != null)
            {
                NavigationRoot annotation = F.getAnnotation(cName.getClassName(), NavigationRoot.class);
                if (annotation != null)
                {
                    // The action and extra set here make setUpIntent treat the intent as a drawer
                    // navigation, and the extra keys its cache entry.
                    intent.setAction(DrawerLayoutActivity.NAVIGATION_ACTION);
                    intent.putExtra(ACTION_KEY, annotation.action());
                }
            }
        }
        // A false result means DrawerHelper moved an existing task to the front, so nothing is
        // started.
        if( DrawerHelper.setUpIntent(getAppContext(), intent, this) )
        {
            Issue212316Parrier.fixIntent(this, intent);
            super.startActivity(intent);
        }
    }

    /**
     * Sets each drawer action's cache entry to null. The next navigation to a root whose task
     * still exists then restarts that task cleared in a new task instead of bringing it forward.
     */
    public static void closeAllTasks(AppContext appContext )
    {
        if( appContext.getConfig().isNavigationDrawerEnabled() )
        {
            for (NavigationDrawerMenuItemAction action : NavigationDrawerMenuItemAction.values())
            {
                appContext.getGlobalCache().put(action, null);
            }
        }
    }

    /**
     * Same as closeAllTasks, but for one action, and only with the drawer enabled.
     */
    public static void closeTask(AppContext appContext, NavigationDrawerMenuItemAction action)
    {
        if( appContext.getConfig().isNavigationDrawerEnabled() )
        {
            appContext.getGlobalCache().put(action, null);
        }
    }

    /**
     * Takes the drawer entry from the annotation of the current task's root class; returns Logo
     * when there is no task or the root has no annotation.
     */
    public static NavigationDrawerMenuItemAction getSelectedDrawerAction(Context context)
    {
        ActivityManager.RunningTaskInfo taskInfo = getCurrentTask(context);
        if( taskInfo != null )
        {
            NavigationRoot annotation = F.getAnnotation(taskInfo.baseActivity.getClassName(), NavigationRoot.class);
            if( annotation != null )
                return annotation.action();
        }

        return NavigationDrawerMenuItemAction.Logo;
    }

    /**
     * @param context
     * @return baseActivity for that task or the most recent (visible) task
     */
    private static ActivityManager.RunningTaskInfo getCurrentTask(Context context)
    {
        // Uses the same selection as DrawerHelper.getCurrentTask. A drawer-launched activity takes
        // the first task rooted at its launch component. Otherwise the first task with more than
        // one activity or with the looked-for root is taken, and failing that the first listed
        // task.
        ActivityManager.RunningTaskInfo taskInfo = null;

        // get the info from the currently top visible activity
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> listTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
        ComponentName baseActivity = new ComponentName(context.getPackageName(), context.getClass().getName());
        if( context instanceof Activity )
        {
            Activity activity = (Activity)context;
            if( activity.getIntent() != null )
            {
                if( DrawerLayoutActivity.NAVIGATION_ACTION.equals(activity.getIntent().getAction()) )
                {
                    baseActivity = activity.getIntent().getComponent();

                    for (ActivityManager.RunningTaskInfo task : listTaskInfo)
                    {
                        // if we have started from navigation bar, it have been started with intent action de.brilevia.teccat.navigation
                        if (task.baseActivity.equals(baseActivity))
                        {
                            taskInfo = task;
                            break;
                        }
                    }
                }
            }
        }

        // otherwise take the first task with more than one activity or with the base activity as root
        if( taskInfo == null )
        {
            taskInfo = listTaskInfo.get(0); // default to first task
            for (ActivityManager.RunningTaskInfo task : listTaskInfo)
            {
                // Example: with tasks listed as [root X with 1 activity, root Y with 1 activity],
                // a context of class Y gives the second task; with a context of class Z neither
                // matches, and the first task is kept.
                if ( task.numActivities != 1 || task.baseActivity.equals(baseActivity))
                {
                    taskInfo = task;
                    break;
                }
            }
        }

        return taskInfo;
    }

}
