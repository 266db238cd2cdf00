package eventstore;

import androidx.annotation.Nullable;

import java.io.Closeable;

import v6.o_2;

public interface EventStore extends Closeable {
  int getEventCount();

  void markEventsFailed(Iterable<StoredEvent> events);

  Iterable<StoredEvent> loadEvents(o_2 transportContext);

  Iterable<o_2> loadContexts();

  void deleteEvents(Iterable<StoredEvent> events);

  /**
   * May return null, so callers must check the returned event before using it.
   */
  @Nullable
  StoredEvent persistEvent(o_2 transportContext, v6.i_2 event);

  void setNextCallTime(o_2 transportContext, long nextCallTime);

  boolean hasPendingEvents(o_2 transportContext);

  long getNextCallTime(o_2 transportContext);
}
