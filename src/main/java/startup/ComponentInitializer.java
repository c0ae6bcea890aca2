package startup;

import android.content.Context;

/** Starts the app's components once, from AppController.onCreate. */
public class ComponentInitializer {

    public static boolean initialized;

    public static void init(Context context) {
        if (initialized) return;
        initialized = true;
    }
}
