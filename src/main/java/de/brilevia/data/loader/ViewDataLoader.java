/*
 * Wraps any IDataLoader so that a load shows a tagged ProgressBar in the container and hides it
 * when the result arrives. Each start lists the wrapper in a static map keyed weakly by container,
 * and the result callback takes it out again, so cancel(container) reaches every wrapper still
 * running there. A cancelled flag stops a late result from hiding the indicator or reaching the
 * callback. When the message function yields text, the result waits behind an AlertDialog and is
 * delivered when the dialog is dismissed.
 */
package de.brilevia.data.loader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps a loader for a screen: while it loads, a progress indicator shows in the screen's
 * container; cancel(container) drops the loads of that container so their callbacks never reach a
 * destroyed screen.
 */
public class ViewDataLoader<TIn, TOut> implements UIDataLoader<TIn, TOut> {

    /**
     * Marks the one progress view of a container, so repeated showLoading calls reuse it instead
     * of stacking more bars.
     */
    static final String PROGRESS_TAG = "ViewDataLoader.progress";
    /**
     * Keyed weakly, so a container that is no longer referenced elsewhere can drop out together
     * with its list of wrappers.
     */
    static final Map<ViewGroup, List<ViewDataLoader<?, ?>>> running = new WeakHashMap<>();

    final AppContext appContext;
    final ViewGroup container;
    final IDataLoader<TIn, TOut> loader;
    final boolean showProgress;
    /** Gives true while the user cannot interact with the screen; the progress then always shows. */
    final F.Function<Void, Boolean> blocking;
    /**
     * Set by cancel, cleared by each start, and checked when the result arrives.
     */
    boolean cancelled;

    public ViewDataLoader(AppContext appContext, ViewGroup container, IDataLoader<TIn, TOut> loader) {
        // Defaults: progress shown, not blocking.
        this(appContext, container, loader, true, false);
    }

    public ViewDataLoader(AppContext appContext, ViewGroup container, IDataLoader<TIn, TOut> loader, boolean showProgress, final boolean blocking) {
        // Wraps the fixed flag in a function that always gives the same answer.
        this(appContext, container, loader, showProgress, new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                return blocking;
            }
        });
    }

    public ViewDataLoader(AppContext appContext, ViewGroup container, IDataLoader<TIn, TOut> loader, boolean showProgress, F.Function<Void, Boolean> blocking) {
        this.appContext = appContext;
        this.container = container;
        this.loader = loader;
        this.showProgress = showProgress;
        this.blocking = blocking;
    }

    /** Inflates the screen layout into the container; views can be looked up afterwards. */
    public static void wrapContainer(int layoutRes, ViewGroup container) {
        // attachToRoot is true, so the inflated layout is added to the container itself.
        LayoutInflater.from(container.getContext()).inflate(layoutRes, container, true);
    }

    public static void wrapContainer(int layoutRes, ViewGroup container, AppContext appContext) {
        wrapContainer(layoutRes, container);
    }

    public static void showLoading(ViewGroup container) {
        View progress = container.findViewWithTag(PROGRESS_TAG);
        if (progress == null) {
            progress = new ProgressBar(container.getContext());
            progress.setTag(PROGRESS_TAG);
            // A FrameLayout gets the bar centred; other containers get addView's default layout
            // params.
            if (container instanceof FrameLayout)
                container.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            else
                container.addView(progress);
        }
        progress.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(ViewGroup container) {
        View progress = container.findViewWithTag(PROGRESS_TAG);
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    /** Cancels every load started through a ViewDataLoader of this container. */
    public static void cancel(ViewGroup container) {
        // remove, not get, so results that arrive later find no list for this container.
        List<ViewDataLoader<?, ?>> loaders = running.remove(container);
        if (loaders != null)
            for (ViewDataLoader<?, ?> l : loaders)
                l.cancel();
        // Hides the indicator even when no wrapper was listed.
        hideLoading(container);
    }

    @Override
    public void load(TIn input, LoaderCallback<TOut> callback) {
        start(input, callback, null);
    }

    @Override
    public void loadWithConfirmation(TIn input, LoaderCallback<TOut> callback, F.Function<F.AsyncResult<TOut>, String> message) {
        start(input, callback, message);
    }

    @Override
    public void cancel() {
        cancelled = true;
        loader.cancel();
    }

    void start(TIn input, final LoaderCallback<TOut> callback, final F.Function<F.AsyncResult<TOut>, String> message) {
        // Clears an earlier cancel, so a reused wrapper delivers again.
        cancelled = false;
        List<ViewDataLoader<?, ?>> loaders = running.get(container);
        if (loaders == null)
            running.put(container, loaders = new ArrayList<>());
        // The contains check keeps a wrapper that is started twice from being listed twice.
        if (!loaders.contains(this))
            loaders.add(this);
        // Boolean.TRUE.equals treats a null answer from blocking as false.
        if (showProgress || Boolean.TRUE.equals(blocking.perform(null)))
            showLoading(container);

        loader.load(input, new LoaderCallback<TOut>() {
            @Override
            public void perform(final F.AsyncResult<TOut> result) {
                // The wrapper leaves the list before the cancelled check, so a cancelled load is
                // taken out as well.
                List<ViewDataLoader<?, ?>> current = running.get(container);
                if (current != null)
                    current.remove(ViewDataLoader.this);
                if (cancelled)
                    return;
                // Hides the container's one indicator, even while another load in the same
                // container is still running.
                hideLoading(container);

                // If message returns "Saved" for a result, the user sees that text with an OK
                // button and the callback runs only after the dialog closes; null skips the
                // dialog.
                String text = message != null ? message.perform(result) : null;
                if (text == null) {
                    callback.perform(result);
                    return;
                }
                // The callback gets the result once the confirmation is dismissed.
                new AlertDialog.Builder(container.getContext())
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                callback.perform(result);
                            }
                        })
                        .show();
            }
        });
    }
}
