package overlay;

/** The overlay chosen for the next frame edit; null when none is. */
public class OverlayState {
    public static String overlay;
}
