/*
 * Returns traces of up to maxDepth frames unchanged. A longer trace goes through each strategy in
 * order until one returns a result no longer than maxDepth, and a result that is still too long
 * goes to a FallbackTrimmingStrategy built with the same depth.
 */
package stacktrace;

public class StackTraceTrimmer implements TrimmingStrategy {

    public final int maxDepth;
    public final TrimmingStrategy[] transformers;
    public final FallbackTrimmingStrategy fallbackTrimmer;

    public StackTraceTrimmer(int maxDepth, TrimmingStrategy... transformers) {
        this.maxDepth = maxDepth;
        this.transformers = transformers;
        this.fallbackTrimmer = new FallbackTrimmingStrategy(maxDepth);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= maxDepth) {
            return stackTrace;
        }

        StackTraceElement[] result = stackTrace;
        for (TrimmingStrategy transformer : transformers) {
            if (result.length <= maxDepth) {
                break;
            }

            // Each strategy receives the original trace, not the output of the strategy before it.
            result = transformer.trim(stackTrace);
        }

        if (result.length > maxDepth) {
            // Transformers didn't work. Let's fallback
            result = fallbackTrimmer.trim(result);
        }

        return result;

    }
}
