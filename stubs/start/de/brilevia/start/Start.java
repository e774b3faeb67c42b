// Stand-in for the device's screen and touch (README, Start): runs the app under Robolectric like a tap on its icon,
// keeps its back stack, prints the screen, draws it to a PNG and turns lines from standard input into touches and keys.
package de.brilevia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

import de.brilevia.stubserver.StubServer;

public class Start {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // the runner's notes on SDKs
        Runner runner = Request.method(Arrays.asList(args).contains("--tablet") ? Tablet.class : Phone.class, "run").getRunner();
        System.setErr(err);
        Result result = new JUnitCore().run(runner);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {
        @Test
        public void run() throws Exception {
            new Start().session();
        }
    }

    @Config(qualifiers = "large")
    public static class Tablet extends Phone {
    }

    /** An activity on the back stack and its state. */
    static class Entry {
        ActivityController<? extends Activity> c;
        boolean resumed, stopped;
    }

    interface Action {
        void run() throws Exception;
    }

    final Application app = RuntimeEnvironment.getApplication();
    final List<Entry> stack = new ArrayList<>();
    int toasts;

    void session() throws Exception {
        act(() -> open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] cmd = line.trim().split("\\s+", 3);
            if (cmd[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            act(() -> command(cmd));
        }
    }

    /** Does one thing, lets the app settle and shows the screen; an error is shown and the app goes on. */
    void act(Action action) {
        try {
            action.run();
        } catch (Throwable e) {
            error(e);
        }
        try {
            settle();
        } catch (Throwable e) {
            error(e);
        }
        show();
    }

    void command(String[] cmd) throws Exception {
        String arg = cmd.length > 1 ? cmd[1] : "";
        switch (cmd[0]) {
            case "tap":
                String what = cmd.length > 2 ? arg + " " + cmd[2] : arg;
                MenuItem popupItem = popupItem(what);
                if (popupItem != null) {
                    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popupItem);
                } else click(find(what));
                break;
            case "type":
                View field = find(arg);
                if (!(field instanceof EditText)) throw new IllegalArgumentException(arg + " is no text field");
                field.requestFocus();
                ((EditText) field).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "menu":
                Activity top = top().c.get();
                MenuItem item = id(arg) == 0 ? null : menu(top).findItem(id(arg));
                if (item == null) throw new IllegalArgumentException("no menu item " + arg);
                if (item.getActionView() != null) item.expandActionView(); // an action view opens as it does on touch
                else top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                break;
            case "scroll": // a list or scroll view (as RecyclerView is here), or the one a view is in, to its end, as a swipe would
                View list = find(arg);
                while (list != null && !(list instanceof AbsListView || list instanceof ScrollView))
                    list = list.getParent() instanceof View ? (View) list.getParent() : null;
                if (list == null) throw new IllegalArgumentException(arg + " is in no list or scroll view");
                if (list instanceof AbsListView) ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
                else list.scrollTo(0, ((ScrollView) list).getChildAt(0).getHeight()); // ScrollView keeps it in range
                break;
            case "from": // another app, by its package, sends a text or views a link; its package comes as the referrer
                String sent = cmd.length > 2 ? cmd[2] : "";
                Intent call = (sent.matches("\\w+://\\S+") ? new Intent(Intent.ACTION_VIEW, Uri.parse(sent))
                        : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sent)).setPackage(app.getPackageName());
                if (target(call) == null) throw new ActivityNotFoundException("No Activity found to handle " + call);
                open(call.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + arg)));
                break;
            case "back":
                if (popup() != null) popup().dismiss();
                else if (dialog() != null) dialog().onBackPressed();
                else for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) // the key, as the device sends it
                    top().c.get().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                break;
            default:
                throw new IllegalArgumentException("tap TEXT | tap @id | type @id TEXT | menu @id | scroll @id | from PACKAGE TEXT | back | quit");
        }
    }

    Entry top() {
        return stack.get(stack.size() - 1);
    }

    ComponentName target(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Starts an activity as the device does: the one below pauses, the new one comes up, the one below stops. */
    void open(Intent intent) throws Exception {
        String name = target(intent).getClassName();
        int flags = intent.getFlags(), clearTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        for (int i = 0; i < stack.size(); i++)
            if ((flags & clearTask) == clearTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.get(i).c.get().getClass().getName().equals(name))
                stack.subList(i, stack.size()).forEach(e -> e.c.get().finish());
        Entry below = stack.isEmpty() ? null : top(), entry = new Entry();
        if (below != null && below.resumed) below.c.pause();
        if (below != null) below.resumed = false;
        entry.c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        stack.add(entry);
        entry.c.create();
        task();
        entry.stopped = entry.c.get().isFinishing(); // finished in onCreate: it never starts
        if (!entry.stopped)
            try {
                entry.c.start().postCreate(null).resume();
            } finally { // shown even when the app fails to come up
                entry.c.visible().windowFocusChanged(true);
                entry.resumed = true;
            }
        if (below != null && !below.stopped) {
            below.c.stop();
            below.stopped = true;
        }
    }

    /** The app's task as the ActivityManager tells it: the back stack. */
    void task() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = stack.size();
        task.baseActivity = stack.isEmpty() ? null : stack.get(0).c.get().getComponentName();
        task.topActivity = stack.isEmpty() ? null : top().c.get().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** Runs the app until it rests: opens what it starts, drops what it finishes, brings back the one below. */
    void settle() throws Exception {
        for (int round = 0; round < 100; round++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ComponentName target = target(next);
                // a web link not addressed to an app goes to the device's browser (Android 12 on: an app unverified for it is passed over)
                boolean web = next.getComponent() == null && next.getPackage() == null && Intent.ACTION_VIEW.equals(next.getAction())
                        && String.valueOf(next.getScheme()).startsWith("http");
                if (target != null && target.getPackageName().equals(app.getPackageName()) && !web) open(next);
                else System.out.println("(opens outside the app: " + next + ")");
                continue;
            }
            List<Entry> finished = new ArrayList<>();
            for (Entry e : stack) if (e.c.get().isFinishing()) finished.add(e);
            if (finished.isEmpty()) return;
            stack.removeAll(finished);
            task();
            for (Entry e : finished) if (e.resumed) e.c.pause();
            if (!stack.isEmpty() && !top().resumed) {
                Entry top = top();
                for (Entry e : finished) // its result, if the one below started it for one
                    try {
                        shadowOf(top.c.get()).receiveResult(e.c.get().getIntent(), shadowOf(e.c.get()).getResultCode(), shadowOf(e.c.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                    }
                top.resumed = true;
                if (top.stopped) top.c.restart();
                top.stopped = false;
                top.c.resume().windowFocusChanged(true);
            }
            for (Entry e : finished) {
                if (!e.stopped) e.c.stop();
                e.c.destroy();
            }
        }
    }

    /** Runs the main looper, and the clock, until the background loads and what they post are done. */
    static void idle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000, waited = 0;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty() && looper.isIdle()) {
                // done only when it stays so for a while: a task handed to the pool may not have started yet
                if (++quiet < 4) {
                    Thread.sleep(5);
                    continue;
                }
                quiet = 0;
                long next = looper.getNextScheduledTaskTime().toMillis(), wait = next - SystemClock.uptimeMillis();
                if (next == 0 || wait > 3000 || waited > 5000) return;
                looper.idleFor(Duration.ofMillis(Math.max(wait, 1)));
                waited += wait;
            } else {
                quiet = 0;
                Thread.sleep(5);
            }
        }
    }

    static PopupMenu popup() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /** The item of the showing popup menu whose title is the text. */
    static MenuItem popupItem(String title) {
        Menu menu = popup() == null ? null : popup().getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++)
            if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        return null;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    Menu menu(Activity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
        return menu;
    }

    int id(String name) {
        return app.getResources().getIdentifier(name.replaceFirst("^@(id/)?", ""), "id", app.getPackageName());
    }

    /** The id's name when it is one of the app's own (package 0x7f). */
    String idName(int id) {
        return id >>> 24 == 0x7f ? app.getResources().getResourceEntryName(id) : null;
    }

    static String text(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v instanceof WebView ? ((WebView) v).getUrl() : v.getContentDescription();
        return text == null || text.length() == 0 ? null : text.toString();
    }

    /** The visible view of that @id, or whose text equals, else contains, the text, in the window on top. */
    View find(String what) {
        List<View> views = new ArrayList<>();
        print(dialog() != null ? dialog().getWindow().getDecorView() : top().c.get().getWindow().getDecorView(), 0, views);
        for (View v : views) if (what.startsWith("@") ? v.getId() == id(what) && id(what) != 0 : what.equalsIgnoreCase(text(v))) return v;
        for (View v : views) if (text(v) != null && text(v).toLowerCase().contains(what.toLowerCase())) return v;
        throw new IllegalArgumentException("nothing visible shows " + what);
    }

    /** A touch on the view: the first clickable view from it up, or the list item it is in. */
    static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && v.isEnabled()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    void show() {
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            return;
        }
        Activity top = top().c.get();
        System.out.println("== " + top.getClass().getName().replaceFirst(".*\\.", "") + " ==");
        print(top.getWindow().getDecorView(), 0, null);
        try {
            String items = "";
            Menu menu = menu(top);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem m = menu.getItem(i);
                if (m.isVisible()) items += " @" + idName(m.getItemId()) + " \"" + m.getTitle() + '"';
            }
            if (!items.isEmpty()) System.out.println("menu:" + items);
        } catch (Throwable e) {
            error(e);
        }
        if (popup() != null) {
            String items = "";
            for (int i = 0; i < popup().getMenu().size(); i++)
                if (popup().getMenu().getItem(i).isVisible()) items += " \"" + popup().getMenu().getItem(i).getTitle() + '"';
            System.out.println("popup menu:" + items);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView(), 0, null);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        draw(top.getWindow().getDecorView(), dialog);
    }

    /** Prints the views on the screen with an id or text, indented by depth; or collects the visible views. */
    void print(View v, int depth, List<View> views) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (views == null && v.isLaidOut() && !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect()))
            return; // scrolled or clipped off the screen (a web view, laid out at 0x0 here, is taken as on it)
        String id = idName(v.getId()), text = text(v);
        if (views != null) {
            views.add(v);
        } else if (id != null || text != null) {
            CharSequence hint = v instanceof EditText ? ((EditText) v).getHint() : null;
            System.out.println("  ".repeat(depth++) + v.getClass().getSimpleName() + (id != null ? " @" + id : "")
                    + (text != null ? " \"" + text.replace("\n", "\\n") + '"' : hint != null ? " [" + hint + "]" : "")
                    + (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " [x]" : " [ ]" : ""));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth, views);
    }

    /** Draws the screen, a showing dialog in its middle, to the PNG. */
    static void draw(View screen, Dialog dialog) {
        if (screen.getWidth() == 0) return;
        File file = new File(System.getProperty("start.png", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screen: " + file.getAbsolutePath());
        } catch (Throwable e) {
            error(e);
        }
    }

    /** Shows an error with its trace up to the driver: the app's, or the driver's own for a bad command. */
    static void error(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        System.out.println("error: " + e);
        for (int i = 0; i < trace.length && i < 12 && !trace[i].getClassName().startsWith(Start.class.getName()); i++)
            System.out.println("    at " + trace[i]);
        if (e.getCause() != null && e.getCause() != e) {
            System.out.print("caused by ");
            error(e.getCause());
        }
    }
}
