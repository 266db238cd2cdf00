/*
 * Declares a closeable store of events grouped by TransportContext. Events enter through
 * persistEvent, which may return null, and come back as StoredEvent values that can be loaded,
 * marked failed or deleted. Each context also has a next call time and a pending-event check.
 */
package eventstore;

import androidx.annotation.Nullable;

import java.io.Closeable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore extends Closeable {
  int getEventCount();

  void markEventsFailed(Iterable<StoredEvent> events);

  Iterable<StoredEvent> loadEvents(TransportContext transportContext);

  Iterable<TransportContext> loadContexts();

  void deleteEvents(Iterable<StoredEvent> events);

  @Nullable
  StoredEvent persistEvent(TransportContext transportContext, EventInternal event);

  void setNextCallTime(TransportContext transportContext, long nextCallTime);

  boolean hasPendingEvents(TransportContext transportContext);

  long getNextCallTime(TransportContext transportContext);
}
