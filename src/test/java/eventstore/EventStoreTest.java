package eventstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import v6.i_2;
import v6.o_2;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Test
    public void packageNameFactoryGivesTheContextsPackageName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), PackageNameFactory.create(() -> context).get());
    }

    @Test
    public void persistedEventEqualsAnyStoredEventWithTheSameValues() {
        o_2 context = new o_2("cct");
        i_2 event = new i_2(7, "payload");
        StoredEvent persisted = StoredEvent.create(1L << 32 | 2, context, event);
        StoredEvent other = new StoredEvent() {
            @Override
            public long getEventId() {
                return 1L << 32 | 2;
            }

            @Override
            public o_2 getTransportContext() {
                return new o_2("cct");
            }

            @Override
            public i_2 getEvent() {
                return new i_2(7, "payload");
            }
        };
        assertEquals(persisted, other);
        assertEquals(persisted.hashCode(), StoredEvent.create(1L << 32 | 2, new o_2("cct"), new i_2(7, "payload")).hashCode());
        assertNotEquals(persisted, StoredEvent.create(3, context, event));
        assertEquals("PersistedEvent{id=4294967298, transportContext=" + context + ", event=" + event + "}", persisted.toString());
    }

    @Test(expected = NullPointerException.class)
    public void persistedEventRefusesANullEvent() {
        StoredEvent.create(1, new o_2("cct"), null);
    }
}
