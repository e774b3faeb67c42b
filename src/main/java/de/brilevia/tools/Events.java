/*
 * Keeps one event bus per context in a weak map, so a bus disappears with its context unless clear
 * drops it first. Handlers are registered per event class under a group object and are removed
 * together by group. onEvent copies the registration list under the lock. Outside the lock, it
 * calls every handler whose class matches the argument, including superclasses, in registration
 * order.
 */
package de.brilevia.tools;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Event bus of one context (the application or an activity): handlers are registered per event
 * class under a group and called synchronously, in registration order, by onEvent.
 */
public class Events {

    public interface EventHandler<T> {
        void onEvent(Object sender, T args);
    }

    /** Raised by an activity for its permission results. */
    public static class OnRequestPermissionsResultArgs {
        public final int requestCode;
        public final String[] permissions;
        public final int[] grantResults;

        public OnRequestPermissionsResultArgs(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    /** Raised by an activity for its activity results. */
    public static class OnActivityResultArgs {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public OnActivityResultArgs(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    static class Registration {
        final Object group;
        final Class<?> type;
        final EventHandler<Object> handler;

        Registration(Object group, Class<?> type, EventHandler<Object> handler) {
            this.group = group;
            this.type = type;
            this.handler = handler;
        }
    }

    /**
     * Weak keys let a context that is no longer referenced be collected together with its bus.
     * Access is synchronized on the map itself.
     */
    static final Map<Context, Events> all = new WeakHashMap<>();

    final List<Registration> registrations = new ArrayList<>();

    public static Events getEvents(Context context) {
        synchronized (all) {
            Events events = all.get(context);
            // The first call for a context creates its bus; later calls return the same instance.
            if (events == null) all.put(context, events = new Events());
            return events;
        }
    }

    /** Drops the bus of the context with all its handlers. */
    public static void clear(Context context) {
        synchronized (all) {
            all.remove(context);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void addEventHandler(Object group, Class<T> type, EventHandler<? super T> handler) {
        // Nothing prevents duplicates; a handler added twice runs twice per event.
        registrations.add(new Registration(group, type, (EventHandler<Object>) handler));
    }

    public synchronized void removeGroup(Object group) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. Groups are compared by identity, not by equals.
        for (int i = registrations.size() - 1; i >= 0; i--)
            if (registrations.get(i).group == group) registrations.remove(i);
    }

    public void onEvent(Object sender, Object args) {
        List<Registration> current;
        synchronized (this) {
            // Dispatching from a copy lets handlers add or remove registrations during an event.
            // Such changes take effect from the next event.
            current = new ArrayList<>(registrations);
        }
        for (Registration r : current)
            if (r.type.isInstance(args)) r.handler.onEvent(sender, args);
    }
}
