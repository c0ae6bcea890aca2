/*
 * Suspends until the given Job completes, whether normally, by failure, or by cancellation.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import kotlinx.coroutines.Job

internal class LoadSingleBannerAdViewWait(
    private val job: Job,
) {
    suspend operator fun invoke() = job.join()
}
