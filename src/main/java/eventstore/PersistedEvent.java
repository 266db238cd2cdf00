/*
 * Immutable StoredEvent that holds an id, its TransportContext and the event payload.
 */
package eventstore;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class PersistedEvent extends StoredEvent {
  private final long eventId;
  private final TransportContext transportContext;
  private final EventInternal event;

  /**
   * A null context is rejected before a null event, so with both null the message is "Null
   * transportContext".
   */
  PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
    this.eventId = id;
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    } else {
      this.transportContext = transportContext;
      if (event == null) {
        throw new NullPointerException("Null event");
      } else {
        this.event = event;
      }
    }
  }

  /**
   * Compares against any StoredEvent through its getters, so an instance can equal another
   * StoredEvent subclass that carries the same id, context and event.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      if (o instanceof StoredEvent) {
        StoredEvent that = (StoredEvent)o;
        return this.eventId == that.getEventId() && this.transportContext.equals(that.getTransportContext()) && this.event.equals(that.getEvent());
      }

      return false;
    }
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int by XOR-ing its high and low halves, then mixes in each field
    // by multiplying by 1000003 and XOR-ing. Equal fields give equal hashes, which keeps this
    // consistent with equals.
    int h = 1;
    h = h * 1000003 ^ (int)(this.eventId ^ this.eventId >>> 32);
    h = h * 1000003 ^ this.transportContext.hashCode();
    h = h * 1000003 ^ this.event.hashCode();
    return h;
  }

  @Override
  public EventInternal getEvent() {
    return this.event;
  }

  @Override
  public long getEventId() {
    return this.eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return this.transportContext;
  }

  @Override
  public String toString() {
    return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
  }
}
