/*
 * Adds no behaviour of its own and passes the application and saved state straight to
 * PremiumViewModel.
 */
package com.telriro.premium.base.startLikePro

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.telriro.premium.base.PremiumViewModel

class StartLikeProViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : PremiumViewModel(application, savedStateHandle)
