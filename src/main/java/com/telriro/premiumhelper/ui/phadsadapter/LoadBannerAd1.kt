/*
 * Holds an AdLoader and exposes a suspending invoke operator taking no arguments.
 */
package com.telriro.premiumhelper.ui.phadsadapter

internal class LoadBannerAd1(
    private val adLoader: AdLoader,
) {
    suspend operator fun invoke() {
        throw NullPointerException()
    }
}
