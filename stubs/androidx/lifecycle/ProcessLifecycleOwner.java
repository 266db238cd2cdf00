// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (its AAR can't be had here): the
// process lifecycle, which the engine stand-in moves to started and back as its activity starts
// and stops.
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();

    public static ProcessLifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Moves the process to the event's state and tells the observers. */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        lifecycle.handle(event);
    }

    private final class ProcessLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.CREATED;

        @Override
        public synchronized void addObserver(LifecycleObserver observer) {
            LifecycleEventObserver eventObserver = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, eventObserver);
            // A new observer is brought up to the current state, one event at a time.
            for (State reached = State.INITIALIZED; reached.compareTo(state) < 0; ) {
                Event up = Event.upFrom(reached);
                eventObserver.onStateChanged(ProcessLifecycleOwner.this, up);
                reached = up.getTargetState();
            }
        }

        @Override
        public synchronized void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public synchronized State getCurrentState() {
            return state;
        }

        synchronized void handle(Event event) {
            if (event.getTargetState() == state) {
                return;
            }
            state = event.getTargetState();
            for (LifecycleEventObserver observer : observers.values()) {
                observer.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }
    }
}
