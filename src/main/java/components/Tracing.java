package components;

import android.os.Trace;

/** Named sections in the system trace: push opens one, pop closes the last one opened on this thread. */
public final class Tracing {

    private Tracing() {}

    public static void push(String name) {
        Trace.beginSection(name);
    }

    public static void pop() {
        Trace.endSection();
    }
}
