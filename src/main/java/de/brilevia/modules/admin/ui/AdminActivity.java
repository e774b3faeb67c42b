/*
 * Lists either the trader's users or the user's push notifications, depending on the Screen in the
 * intent's "screen" extra. onCreate sets the title first. show then runs the matching request
 * through RequestDataLoader and, if the load succeeds, fills the list with each item's toString
 * text.
 */
package de.brilevia.modules.admin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.admin.AdminModule.Screen;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ws.WebServiceV4Request;

import java.util.List;

/** An admin screen (extra "screen"): the trader's users or the user's push notifications. */
public class AdminActivity extends BaseActivity {
    static final String SCREEN_KEY = "screen";

    ListView list;

    public static Intent getIntent(Context context, Screen screen) {
        return new Intent(context, AdminActivity.class).putExtra(SCREEN_KEY, screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        list = findViewById(R.id.listView);
        // Any extra other than AdminUser, including a missing one, selects the push notifications
        // screen.
        boolean users = getIntent().getSerializableExtra(SCREEN_KEY) == Screen.AdminUser;
        setTitle(getString(users ? R.string.textUserAdministration : R.string.textPushNotification));
        if (users)
            show(new AdminModule.GetUsers_V1());
        else
            show(new AdminModule.GetPushNotifications_V1());
    }

    <T> void show(WebServiceV4Request<List<T>> request) {
        // show is generic over T, so this one method serves both requests, whose results are lists
        // of different item types.
        new RequestDataLoader<>(request).load(null, result -> {
            getAppContext().onException(result.Exception, this);
            // A failed load has already been passed to onException, and the list is left without
            // an adapter.
            if (result.Exception == null)
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, result.Data));
        });
    }
}
