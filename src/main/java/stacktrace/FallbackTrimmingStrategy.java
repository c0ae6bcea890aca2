package stacktrace;

import java.util.Arrays;

/** The last resort: keeps the maxDepth frames nearest the throw and drops the rest. */
public class FallbackTrimmingStrategy implements TrimmingStrategy {

    public final int maxDepth;

    public FallbackTrimmingStrategy(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        return stackTrace.length <= maxDepth ? stackTrace : Arrays.copyOf(stackTrace, maxDepth);
    }
}
