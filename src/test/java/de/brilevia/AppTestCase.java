package de.brilevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.stubserver.StubServer;
import de.brilevia.ui.activity.StartActivity;

/** Runs the app from its manifest against the stand-in web service, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    protected AppContext appContext;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        RunningTasks.install();
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        appContext = TeccatApp.getAppContext();
        appContext.getConfig().getAppConfig().setDebugUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the user in as the splash screen does: user data (logging in with the stored credentials), trees, offers. */
    protected void signIn(String user, String password) {
        AppConfig appConfig = appContext.getConfig().getAppConfig();
        appConfig.setUsername(user);
        appConfig.setPassword(password);
        appConfig.setDemoMode(false);
        appContext.getConfig().setSessionId(null);
        appContext.getUserDataLoader().load(null, null);
        idle();
        if (!appContext.getConfig().isLoggedIn()) throw new AssertionError("sign in failed: " + user);
        appContext.getTreesDataLoder().load(null, null);
        if (appContext.getRights().accessOffers()) OffersModule.get(appContext).getOffersDataLoader().load(null, null);
        idle();
    }

    /** Creates the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextActivity() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Starts the app like a tap on its icon: the launcher activity, the splash screen, then the start screen it opens. */
    protected static <T extends Activity> T launchStart() throws ClassNotFoundException {
        Robolectric.buildActivity(StartActivity.class).setup();
        nextActivity();
        idle();
        return nextActivity();
    }

    /** The AsyncTask executor, counting the tasks not done yet (a pool thread may start a task after idle() looked). */
    static final AtomicInteger pending = new AtomicInteger();
    static final Executor TASKS = command -> {
        pending.incrementAndGet();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                command.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    };

    /** Runs the main looper until the background loads and what they post are done. */
    public static void idle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = pending.get() == 0 && executor.getActiveCount() == 0 && executor.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            // done only when it stays so for a while: a task handed to the pool may not have started yet
            if (!done) quiet = 0;
            else if (++quiet == 4) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
