// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime, not served): the Lifecycle of a Fragment or
// FragmentActivity. Observers get the events up to the current state when added, then each event the host reports;
// @OnLifecycleEvent methods are called by reflection through lifecycle-common's Lifecycling.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class HostLifecycle extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    HostLifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer))
            return;
        LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
        observers.put(observer, wrapped);
        for (State s = State.INITIALIZED; s.compareTo(state) < 0 && observers.get(observer) == wrapped; ) {
            Event event = Event.upFrom(s);
            wrapped.onStateChanged(owner, event);
            s = event.getTargetState();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    void handle(Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver o : new ArrayList<>(observers.values()))
            o.onStateChanged(owner, event);
    }
}
