/*
 * Declares a read-only pair of streams: a StateFlow holding the current premium UI state and a
 * separate Flow of events.
 */
package com.telriro.premium.delegate

import com.telriro.premium.base.PremiumEvent
import com.telriro.premium.base.PremiumUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes premium UI state and events.
 */
interface PremiumStateSource<out SS> {
    val state: StateFlow<PremiumUiState<SS>>
    val events: Flow<PremiumEvent>
}
