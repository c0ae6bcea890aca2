/*
 * Tests the hidden settings view model and the external-app helper. The view model's state moves
 * through a cached local config, a remote one and a Firebase one as loadConfig is called. The
 * helper starts view intents for a link and the store page, records that an outside screen was
 * started, reports the main process and switches night mode.
 */
package com.telriro.premiumhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.telriro.premium.PremiumTestSupportKt;
import com.telriro.premiumhelper.app_utils.ExternalUtilsImpl;
import com.telriro.premiumhelper.ui.settings.secret.ConfigParam;
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsViewModel;
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsViewModel.ConfigState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sweet.snap.art.Screens;

/** The secret settings' config views and the external-app helpers (internal to the premium layer). */
@RunWith(RobolectricTestRunner.class)
public class SecretToolsTest {

    @Test
    public void configViewsShowTheDefaultsInForceFromEachSource() {
        // The new model loads its local config without being asked; the test only waits for that
        // state.
        PhSecretSettingsViewModel model = new PhSecretSettingsViewModel();
        // The state arrives asynchronously, so the test waits for it instead of reading it at
        // once.
        PremiumTestSupportKt.waitUntil("cached config", () -> model.getState().getValue() instanceof ConfigState.TotoContent);
        ConfigState.TotoContent local = (ConfigState.TotoContent) model.getState().getValue();
        assertEquals(PhSecretSettingsViewModel.TotoConfigSource.LOCAL, local.getSource());
        assertTrue(local.getParams().contains(new ConfigParam.Header("ph_ads_provider")));
        // A parameter is matched by equality on all three fields, so a different number or flag
        // for the same key would fail it.
        assertTrue(local.getParams().contains(new ConfigParam.Value("admob", -1, true)));
        model.toggleConfigVisibility();
        // TotoContent is read through its Content supertype; toggling keeps the content state and
        // turns its visible flag on.
        assertTrue(((ConfigState.Content) model.getState().getValue()).isConfigVisible());

        model.loadConfig(PhSecretSettingsViewModel.ConfigSource.Toto);
        // Both the local and the remote results are TotoContent, so the source must be checked too
        // or the old local state would pass at once.
        PremiumTestSupportKt.waitUntil("remote config", () -> model.getState().getValue() instanceof ConfigState.TotoContent
                && ((ConfigState.TotoContent) model.getState().getValue()).getSource() == PhSecretSettingsViewModel.TotoConfigSource.REMOTE);
        // The same key now carries 100 where the local config had -1.
        assertTrue(((ConfigState.Content) model.getState().getValue()).getParams().contains(new ConfigParam.Value("admob", 100, true)));

        model.loadConfig(PhSecretSettingsViewModel.ConfigSource.Firebase);
        // The exact class is compared, not instanceof, because a TotoContent is also a Content and
        // a remaining Toto state would otherwise satisfy the wait.
        PremiumTestSupportKt.waitUntil("firebase config", () -> model.getState().getValue().getClass() == ConfigState.Content.class);
        assertTrue(((ConfigState.Content) model.getState().getValue()).getParams().contains(new ConfigParam.Value("true", -1, true)));
    }

    @Test
    public void externalScreensOpenAndAreNoted() throws Exception {
        // A launched screen gives the helper an activity to start intents from.
        Activity activity = Screens.launch().get();
        Application app = ApplicationProvider.getApplicationContext();
        ExternalUtilsImpl utils = new ExternalUtilsImpl();
        // No outside screen has been started yet, so the relaunch flag starts false.
        assertFalse(PremiumHelper.getInstance().getRelaunchCoordinator().isExternalActivityStarted());

        utils.openUrl(activity, "https://sweetsnapart.example/terms");
        // Robolectric records started intents instead of running them; this takes the one openUrl
        // started.
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://sweetsnapart.example/terms", view.getDataString());
        // Opening the link also marks an external activity as started on the shared coordinator.
        assertTrue(PremiumHelper.getInstance().getRelaunchCoordinator().isExternalActivityStarted());

        utils.openGooglePlay(activity, false);
        // The main looper is idled first so that any posted work that starts the store intent has
        // run.
        Shadows.shadowOf(activity.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(utils.isMainProcess(app));
        utils.enableDarkMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Night mode is static process state, so it is put back to follow-system for the tests
        // that run later.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
