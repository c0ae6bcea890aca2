package service;

/** Whether the gated features are open to this user without passing the gate. */
public class AccessManager {
    private static final AccessManager INSTANCE = new AccessManager();

    public static AccessManager getInstance() {
        return INSTANCE;
    }

    /** Nothing here unlocks the features: every gated action goes through gate.ActionGate. */
    public boolean isUnlocked() {
        return false;
    }
}
