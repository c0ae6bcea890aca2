/*
 * Three-state load result for the paywall: loading, failed with an exception, or loaded data.
 */
package com.telriro.premium.base

sealed interface PremiumUiState<out T> {
    data object Loading : PremiumUiState<Nothing>

    class Error(val error: Exception) : PremiumUiState<Nothing>

    data class Success<T>(val data: T) : PremiumUiState<T>
}
