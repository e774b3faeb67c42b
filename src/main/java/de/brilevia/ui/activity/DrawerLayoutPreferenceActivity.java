/*
 * Makes a framework PreferenceActivity look like the app's drawer screens. An AppCompatDelegate,
 * created lazily, supplies the support action bar and is fed the create, post-create and destroy
 * calls. When the config enables the drawer, every view given to setContentView is moved into the
 * drawer layout's content frame, and a drawer toggle and a NavigationDrawerMenuController are
 * built beside it. The later lifecycle callbacks sync and refresh those two. startActivity tags
 * launches of navigation roots the way the AppCompat drawer activities do.
 */
package de.brilevia.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.Helper.DrawerHelper;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.view.NavigationDrawerMenuController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Issue212316Parrier;
import de.brilevia.util.Utils;

/**
 * A PreferenceActivity inside the navigation drawer (as DrawerLayoutActivity does it for
 * AppCompat activities), with the support action bar taken from an AppCompatDelegate.
 */
public class DrawerLayoutPreferenceActivity extends PreferenceActivity implements AppContextAware
{
    private AppCompatDelegate delegate;
    ActionBarDrawerToggle toggle;
    NavigationDrawerMenuController menuController;

    @Override
    public AppContext getAppContext()
    {
        return TeccatApp.getAppContext();
    }

    /**
     * Created on first use, so whichever of onCreate, getSupportActionBar or onDestroy runs first
     * gets the same delegate.
     */
    AppCompatDelegate getDelegate()
    {
        if (delegate == null)
            delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }

    public ActionBar getSupportActionBar()
    {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The delegate is created and started before super.onCreate, which already builds the
        // content view.
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // syncState runs after post-create so the indicator matches the drawer state restored by
        // then.
        getDelegate().onPostCreate(savedInstanceState);
        if (toggle != null)
            toggle.syncState();
    }

    /**
     * Header fragments are instantiated by class name; only the app's own are allowed.
     */
    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Matching is by prefix, so any class in a de.brilevia package passes and classes of other
        // packages are refused.
        return fragmentName.startsWith("de.brilevia.");
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Inflating with no parent sends layout ids through the view overload below, so they get
        // the drawer wrapping too.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setContentView(View view)
    {
        // PreferenceActivity.onCreate sets its list layout through here; with the drawer on it is
        // wrapped into the drawer's content frame.
        if (getAppContext().getConfig().isNavigationDrawerEnabled())
            super.setContentView(replaceViews(view));
        else
            super.setContentView(view);
    }

    View replaceViews(View view)
    {
        ViewParent parent = view.getParent();
        // A view that still has a parent is detached first, because a view cannot be added to a
        // second parent.
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(view);

        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.navigation_drawer, null, false);
        ((ViewGroup) root.findViewById(R.id.content_frame)).addView(view);

        DrawerLayout drawerLayout = root.findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                if (menuController != null)
                    menuController.onDrawerOpen();
                Utils.hideSoftKeyboard(DrawerLayoutPreferenceActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                if (menuController != null)
                    menuController.onDrawerClose();
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(toggle);

        // Any menu controller from an earlier wrap is destroyed before a new one is made, since
        // setContentView can run more than once.
        Controller.destroy(menuController);
        ViewGroup sideFrame = root.findViewById(R.id.side_frame);
        ((DrawerLayout.LayoutParams) sideFrame.getLayoutParams()).gravity = Gravity.START;
        menuController = new NavigationDrawerMenuController(getAppContext(), sideFrame);
        menuController.setOnActionSelected(action ->
        {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
            DrawerLayoutActivity.onActionSelected(getAppContext(), this, action);
        });
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home button tap that opens or closes the drawer; other items go
        // on to the base class.
        if (toggle != null && toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (toggle != null)
            toggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Both may be null when the drawer is off, because only replaceViews creates them.
        if (menuController != null)
            menuController.refresh();
        if (toggle != null)
            toggle.syncState();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getDelegate().onDestroy();
        Controller.destroy(menuController);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer off there is no drawer_layout, so Back falls through to the default
        // behaviour.
        View menuView = drawer == null ? null : drawer.findViewById(R.id.side_frame);
        if (menuView != null && drawer.isDrawerOpen(menuView))
            drawer.closeDrawer(menuView);
        else
            super.onBackPressed();
    }

    /**
     * Navigation roots are tagged as in DrawerLayoutActivity.startActivity. The relaunch of this
     * activity for one header fragment (phones) is started as it is.
     */
    @Override
    public void startActivity(Intent intent)
    {
        if (intent.hasExtra(EXTRA_SHOW_FRAGMENT))
        {
            super.startActivity(intent);
            return;
        }
        // The target class's NavigationRoot annotation is read only when the drawer is enabled; an
        // intent without an explicit component is never tagged.
        if (getAppContext().getConfig().isNavigationDrawerEnabled())
        {
            ComponentName cName = intent.getComponent();
            NavigationRoot annotation = cName == null ? null
                    : F.getAnnotation(cName.getClassName(), NavigationRoot.class);
            if (annotation != null)
            {
                intent.setAction(DrawerLayoutActivity.NAVIGATION_ACTION);
                intent.putExtra(DrawerLayoutActivity.ACTION_KEY, annotation.action());
            }
        }
        // The result decides whether the launch happens at all. On false nothing is started; on
        // true, Issue212316Parrier.fixIntent gets the intent before it is sent.
        if (DrawerHelper.setUpIntent(getAppContext(), intent, this))
        {
            Issue212316Parrier.fixIntent(this, intent);
            super.startActivity(intent);
        }
    }
}
