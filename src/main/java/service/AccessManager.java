package service;

import com.telriro.premiumhelper.PremiumHelper;

/** Whether the gated features are open to this user without passing the gate. */
public class AccessManager {
    private static final AccessManager INSTANCE = new AccessManager();

    public static AccessManager getInstance() {
        return INSTANCE;
    }

    /** A premium user (a purchase that billing reports) skips the gate; everyone else goes through gate.ActionGate. */
    public boolean isUnlocked() {
        return PremiumHelper.getInstance().isPremium();
    }
}
