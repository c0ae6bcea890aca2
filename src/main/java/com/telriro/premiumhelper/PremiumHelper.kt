package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import app.launch.DefaultScreenLauncher
import com.telriro.premiumhelper.billing.Billing
import com.telriro.premiumhelper.billing.BillingOffer
import com.telriro.premiumhelper.billing.PurchaseResult
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.configuration.RemoteConfig
import com.telriro.premiumhelper.consent.ConsentManager
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.toto.TotoManager
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManagerImpl
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugOverlayManager
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The premium layer's core: its configuration, billing and premium state, offers and purchases,
 * ads, consent, analytics and debug tools. Started once per application by [init].
 */
class PremiumHelper private constructor(
    val application: Application,
    appConfig: Configuration.AppConfig,
) {
    private val phScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val debugLogStore = DebugDataManagerImpl()
    private val remoteConfig = RemoteConfig()

    val configuration = Configuration(appConfig, remoteConfig)
    val preferences = Preferences(application)
    val analytics = Analytics(application, debugLogStore)
    private val billing = Billing(application, configuration)
    val oneTimeOffer = OneTimeOffer(configuration, preferences)
    val consentManager = ConsentManager(application, phScope, analytics, configuration, preferences)
    val adManager = AdManager(phScope, application, configuration, analytics, consentManager, ::isPremium)
    val totoManager = TotoManager()
    val debugOverlayManager = DebugOverlayManager(debugLogStore).apply { initialize(application, phScope) }

    /** Builds the paywall intents: the server-driven paywall once its layout has loaded, else the app's own screens. */
    val screenLauncher = DefaultScreenLauncher()

    val relaunchCoordinator = RelaunchCoordinator(application, billing, preferences, screenLauncher)

    /** Loads the server-driven paywall layout; offline, only a cached one is used. */
    val serverDrivenLayoutManager: ServerDrivenLayoutManager? =
        ServerDrivenLayoutManager(configuration, analytics) { context -> !isOnline(context) }

    init {
        phScope.launch {
            serverDrivenLayoutManager?.loadLayout(application, LAYOUT_TIMEOUT_MS)
            if (serverDrivenLayoutManager?.layout?.value != null) screenLauncher.updateStrategyChain(serverDrivenLayoutManager)
        }
    }

    /** Set by the app to run the colour contrast check on paywalls (with PH_ENABLE_CONTRAST_CHECKER). */
    var isContrastCheckEnabled = false

    /** Only a purchase that billing reports makes the user premium. */
    fun isPremium(): Boolean = billing.isPremium.value

    /** The app's intro is done when it has none. */
    fun isIntroComplete(): Boolean = configuration.appConfig.introActivityClass == null

    suspend fun getOffer(sku: String): PHResult<BillingOffer> = billing.getOffer(sku)

    fun launchPurchaseFlow(activity: Activity, offer: BillingOffer): Flow<PurchaseResult> =
        billing.launchPurchaseFlow(activity, offer)

    fun getDebugLogStore(): DebugDataManagerImpl = debugLogStore

    fun getRemoteConfig(): RemoteConfig = remoteConfig

    /** The next return to the app comes from a screen the app opened itself. */
    fun onExternalActivityStarted() = relaunchCoordinator.onExternalActivityStarted()

    private fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private const val LAYOUT_TIMEOUT_MS = 10_000L

        @Volatile
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper =
            checkNotNull(instance) { "PremiumHelper.init must run first (ComponentInitializer.init)" }

        @JvmStatic
        fun init(application: Application, appConfig: Configuration.AppConfig): PremiumHelper {
            instance?.phScope?.cancel()
            return PremiumHelper(application, appConfig).also { instance = it }
        }
    }
}
