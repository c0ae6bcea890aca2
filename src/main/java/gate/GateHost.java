package gate;

/** A screen whose actions may pass through ActionGate. */
public interface GateHost {
}
