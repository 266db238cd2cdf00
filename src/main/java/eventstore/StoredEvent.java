package eventstore;

import v6.o_2;

/**
 * An event kept by an EventStore, with the id the store gave it.
 */
public abstract class StoredEvent {
  public abstract long getEventId();

  public abstract o_2 getTransportContext();

  public abstract v6.i_2 getEvent();

  public static StoredEvent create(long id, o_2 transportContext, v6.i_2 event) {
    return new PersistedEvent(id, transportContext, event);
  }
}
