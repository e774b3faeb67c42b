/*
 * Wraps each load in a RunnableActions.BaseActionAsync that calls the subclass's run, keeps that
 * action in the running list until it completes, and lets cancel stop every action still listed.
 */
package de.brilevia.repository;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.core.RunnableActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the loaders: run(handler, input) works in the background, the callback gets the result
 * (or the exception) on the main thread.
 */
public abstract class AsyncDataLoader<TIn, TOut> implements IDataLoader<TIn, TOut>, AppContextAware {

    /**
     * Every access locks the list itself; an action stays here from load until its completion
     * removes it or cancel clears the list.
     */
    final List<RunnableActions.BaseActionAsync<TIn, TOut>> running = new ArrayList<>();

    /** Does the work in the background; the handler runs on the main thread. */
    protected abstract TOut run(Handler handler, TIn input) throws Exception;

    @Override
    public AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }

    @Override
    public void load(TIn input, final LoaderCallback<TOut> callback) {
        final RunnableActions.BaseActionAsync<TIn, TOut> action = new RunnableActions.BaseActionAsync<TIn, TOut>() {
            @Override
            public TOut run(Handler handler, TIn in) throws Exception {
                return AsyncDataLoader.this.run(handler, in);
            }
        };
        // The action is listed before it starts, so a cancel that follows load right away still
        // reaches it.
        synchronized (running) {
            running.add(action);
        }
        F.Action<F.AsyncResult<TOut>> completed = new F.Action<F.AsyncResult<TOut>>() {
            @Override
            public void perform(F.AsyncResult<TOut> result) {
                synchronized (running) {
                    // Removed before the callback runs, so the list holds only unfinished actions.
                    running.remove(action);
                }
                if (callback != null) callback.perform(result);
            }
        };
        action.run(input, completed);
    }

    @Override
    public void cancel() {
        synchronized (running) {
            // Each listed action gets cancel(true), then the list is emptied, so a second cancel
            // finds nothing to stop.
            for (RunnableActions.BaseActionAsync<TIn, TOut> action : running) action.cancel(true);
            running.clear();
        }
    }
}
