/*
 * Builds the view-model delegate for server-driven paywalls. It resolves a localized remote URL
 * from the configuration for the current application and normalizes it. The normalized URL is
 * passed as the layout id, together with the SDUI paywall type and the UI mode read from the
 * application theme. The caller supplies the coroutine scope and the screen arguments.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import com.telriro.premium.base.PremiumUiSuccess
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.serverdriven.loading.LocalizedUrlResolver
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope

class PremiumVMDelegateProvider(
	private val configuration: Configuration,
	private val application: Application,
	private val premiumHelper: PremiumHelper = PremiumHelper.getInstance(),
) {
	internal fun createVmDelegate(
		scope: CoroutineScope,
		args: PremiumArgs
	): PremiumVMDelegate<PremiumUiSuccess> {
		val remoteUrl = LocalizedUrlResolver(configuration)
			.resolve(application)
			.localizedUrl
		// The normalized form, not the raw localized URL, becomes the delegate's layout id.
		val paywallResolverSource = LocalizedUrlResolver.normalizeUrl(remoteUrl)

		return PremiumVMDelegate(
			scope = scope,
			args = args,
			premiumHelper = premiumHelper,
			paywallType = PaywallType.SDUI,
			layoutId = paywallResolverSource,
			screenMode = ThemeColors.resolveUiMode(application)
		)
	}
}
