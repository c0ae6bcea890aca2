package startup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.configuration.Configuration;

import sweet.snap.art.ui.activity.StartHomeActivity;

/** Starts the app's components once per application, from AppController.onCreate. */
public class ComponentInitializer {

    public static boolean initialized;

    /** The application they were started for (a test run makes a new application for each test). */
    private static Context startedFor;

    public static void init(Context context) {
        if (initialized && context == startedFor) return;
        initialized = true;
        startedFor = context;

        Application application = (Application) context;
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The home screen is the main screen; the app has no intro screen.
        PremiumHelper.init(application, new Configuration.AppConfig(StartHomeActivity.class, null, debuggable, 1, 2, 1));
    }
}
