package eventstore;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * An event kept by an EventStore, with the id the store gave it.
 */
public abstract class StoredEvent {
  public abstract long getEventId();

  public abstract TransportContext getTransportContext();

  public abstract EventInternal getEvent();

  public static StoredEvent create(long id, TransportContext transportContext, EventInternal event) {
    return new PersistedEvent(id, transportContext, event);
  }
}
