/*
 * Passes a task and its throwable straight through to ErrorHandler.handle.
 */
package app.errors;

import org.jetbrains.annotations.NotNull;

public final class ErrorReportingKt {
    public static final void report(@NotNull Task<?> task, Throwable throwable) {
        ErrorHandler.handle(task, throwable);
    }

}
