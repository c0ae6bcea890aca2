package com.telriro.premium.base.startLikePro

import androidx.activity.viewModels
import com.telriro.premium.base.PremiumActivity

/**
 * Lazy, activity-scoped and kept across configuration changes.
 */
class StartLikeProActivity : PremiumActivity<StartLikeProViewModel>() {
    override val viewModelDelegate by viewModels<StartLikeProViewModel>()
}
