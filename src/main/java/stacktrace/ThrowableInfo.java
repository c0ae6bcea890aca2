/*
 * Turns a Throwable and its cause chain into a linked chain of ThrowableInfo records, each holding
 * a message, a class name and a trimmed stack trace.
 */
package stacktrace;

import androidx.annotation.Nullable;

import java.util.Stack;

public class ThrowableInfo {
    public final String message;
    public final String type;
    public final StackTraceElement[] stackTrace;
    @Nullable public final ThrowableInfo cause;

    public ThrowableInfo(String message, String type, StackTraceElement[] stackTrace, @Nullable ThrowableInfo cause) {
        this.message = message;
        this.type = type;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    /**
     * Causes are pushed outermost first and popped innermost first, so each new record can point
     * at the one built before it. For A caused by B caused by C, C gets a null cause, B points at
     * C, and A, which points at B, is returned; a null throwable returns null.
     */
    public static ThrowableInfo fromThrowable(Throwable throwable, TrimmingStrategy trimmer) {
        Stack<Throwable> throwableStack = new Stack<>();
        while (throwable != null) {
            throwableStack.push(throwable);
            throwable = throwable.getCause();
        }

        ThrowableInfo cause = null;
        while (!throwableStack.isEmpty()) {
            Throwable nestedThrowable = throwableStack.pop();
            cause = new ThrowableInfo(
                    nestedThrowable.getLocalizedMessage(),
                    nestedThrowable.getClass().getName(),
                    trimmer.trim(nestedThrowable.getStackTrace()),
                    cause
            );
        }

        return cause;
    }
}
