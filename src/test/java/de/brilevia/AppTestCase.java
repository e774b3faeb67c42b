package de.brilevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.stubserver.StubServer;

/** Runs the app from its manifest against the stand-in web service, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    protected AppContext appContext;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        appContext = TeccatApp.getAppContext();
        appContext.getConfig().getAppConfig().setDebugUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the background loads and what they post are done. */
    public static void idle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
