/*
 * Checks two value helpers under Robolectric. PackageNameFactory.create wraps a supplier of a
 * Context and yields that context's package name. StoredEvent.create builds a value whose equals,
 * hashCode and toString depend only on id, transport context and event, and it refuses a null
 * event.
 */
package eventstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Test
    public void packageNameFactoryGivesTheContextsPackageName() {
        Context context = RuntimeEnvironment.getApplication();
        // The lambda supplies the application context, so get() must return exactly
        // context.getPackageName().
        assertEquals(context.getPackageName(), PackageNameFactory.create(() -> context).get());
    }

    @Test
    public void persistedEventEqualsAnyStoredEventWithTheSameValues() {
        TransportContext context = new TransportContext("cct");
        EventInternal event = new EventInternal(7, "payload");
        // 1L << 32 | 2 is 4294967296 + 2 = 4294967298, an id above the int range, so the checks
        // below use the full long; a 32-bit truncation would print 2.
        StoredEvent persisted = StoredEvent.create(1L << 32 | 2, context, event);
        // An anonymous StoredEvent built from fresh but equal parts, so equality has to compare
        // values across implementations rather than identity or class.
        StoredEvent other = new StoredEvent() {
            @Override
            public long getEventId() {
                return 1L << 32 | 2;
            }

            @Override
            public TransportContext getTransportContext() {
                return new TransportContext("cct");
            }

            @Override
            public EventInternal getEvent() {
                return new EventInternal(7, "payload");
            }
        };
        assertEquals(persisted, other);
        // The hash is compared against an event built from separately constructed equal parts, so
        // hashCode must agree with equals.
        assertEquals(persisted.hashCode(), StoredEvent.create(1L << 32 | 2, new TransportContext("cct"), new EventInternal(7, "payload")).hashCode());
        assertNotEquals(persisted, StoredEvent.create(3, context, event));
        // The text starts with PersistedEvent and shows the id as 4294967298.
        assertEquals("PersistedEvent{id=4294967298, transportContext=" + context + ", event=" + event + "}", persisted.toString());
    }

    @Test(expected = NullPointerException.class)
    public void persistedEventRefusesANullEvent() {
        StoredEvent.create(1, new TransportContext("cct"), null);
    }
}
