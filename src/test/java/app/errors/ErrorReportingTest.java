/*
 * Checks that the Kotlin report function logs exactly one entry under the ErrorHandler tag whose
 * message names the task.
 */
package app.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {
    @Test
    public void reportLogsTheTaskAndTheThrowable() {
        IllegalStateException failure = new IllegalStateException("boom");
        ErrorReportingKt.report(new Task<String>("upload"), failure);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ErrorHandler");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.contains("upload"));
        // assertSame requires the very throwable passed in, not a wrapper or copy.
        assertSame(failure, logs.get(0).throwable);
    }
}
