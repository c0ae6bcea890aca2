/*
 * Exposes the state of a settings screen that shows configuration parameters from two sources,
 * Toto and Firebase, as a read-only StateFlow. Construction starts in Loading for Toto and
 * immediately loads the locally cached Toto values. Every fetch emits Loading, then flattens its
 * source into a list where each parameter is one Header followed by its Value rows, and ends in a
 * Content state. Launched fetches are never cancelled, so whichever overlapping call emits last
 * decides the state.
 */
package com.telriro.premiumhelper.ui.settings.secret

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PhSecretSettingsViewModel : ViewModel() {

    private val mutableState = MutableStateFlow<ConfigState>(ConfigState.Loading(ConfigSource.Toto))
    val state = mutableState.asStateFlow()

    init {
        fetchCachedTotoConfig()
    }

    sealed class ConfigState {
        data class Loading(val source: ConfigSource) : ConfigState()
        data class Error(
            val source: ConfigSource,
            val e: Exception
        ) : ConfigState()

        /**
         * Left open so TotoContent can extend it; both Firebase fetches emit this plain form,
         * which carries no source or response time.
         */
        open class Content(
            val params: List<ConfigParam>,
            val isConfigVisible: Boolean
        ) : ConfigState()

        class TotoContent(
            params: List<ConfigParam>,
            val source: TotoConfigSource,
            val responseTime: Long,
            isConfigVisible: Boolean
        ) : Content(params, isConfigVisible)
    }

    enum class ConfigSource { Toto, Firebase }
    enum class TotoConfigSource { LOCAL, REMOTE }

    /**
     * Both branches do a remote fetch; the cached Toto list is loaded only by init or a direct
     * call to fetchCachedTotoConfig.
     */
    fun loadConfig(source: ConfigSource) {
        when (source) {
            ConfigSource.Toto -> fetchRemoteTotoConfig()
            ConfigSource.Firebase -> fetchRemoteFirebaseConfig()
        }
    }

    fun toggleConfigVisibility() {
        mutableState.update {
            // TotoContent must be tested before Content because it is a subclass; in the other
            // order it would be rebuilt as plain Content and lose its source and response time.
            // Loading and Error pass through unchanged.
            when (it) {
                is ConfigState.TotoContent -> ConfigState.TotoContent(
                    it.params,
                    it.source,
                    it.responseTime,
                    !it.isConfigVisible
                )
                is ConfigState.Content -> ConfigState.Content(it.params, !it.isConfigVisible)
                else -> it
            }
        }
    }

    fun fetchCachedTotoConfig() {
        viewModelScope.launch {
            mutableState.emit(ConfigState.Loading(ConfigSource.Toto))

            val currentConfig = PremiumHelper.getInstance().getRemoteConfig().getCurrentConfig()
            // Cached values have no weights, so each entry gets weight -1 and counts as selected;
            // a map of two entries yields four rows.
            val params = currentConfig.map {
                listOf(
                    ConfigParam.Header(key = it.key),
                    ConfigParam.Value(
                        value = it.value,
                        weight = -1,
                        selected = true
                    )
                )
            }.flatten()

            mutableState.emit(
                ConfigState.TotoContent(
                    params = params,
                    source = TotoConfigSource.LOCAL,
                    responseTime = 0,
                    isConfigVisible = false
                )
            )
        }
    }

    fun fetchRemoteTotoConfig() {
        // The try block covers the Loading emit, both lookups and the final emit, so any exception
        // there becomes an Error state for Toto.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mutableState.emit(ConfigState.Loading(ConfigSource.Toto))

                val remoteConfig = PremiumHelper.getInstance().totoManager.getConfig()
                val currentConfig = PremiumHelper.getInstance().getRemoteConfig().getCurrentConfig()
                // For a parameter p with weighted values a to 70 and b to 30, where the current
                // config holds p = b, this gives Header(p), Value(a, 70, false) and Value(b, 30,
                // true). If p is missing from the current config, no value is selected.
                val params = remoteConfig.params.map { param ->
                    buildList {
                        this += ConfigParam.Header(key = param.name)
                        param.weightedValues.forEach {
                            // A value is selected when it is the one currently applied for this parameter
                            val selected =
                                currentConfig.entries.firstOrNull { entry -> entry.key == param.name }?.value == it.key
                            val configValue = ConfigParam.Value(
                                value = it.key, weight = it.value, selected = selected
                            )
                            this += configValue
                        }
                    }
                }.flatten()

                mutableState.emit(
                    ConfigState.TotoContent(
                        params = params,
                        source = TotoConfigSource.REMOTE,
                        responseTime = remoteConfig.responseInfo.responseTime,
                        isConfigVisible = false
                    )
                )
            } catch (e: Exception) {
                mutableState.emit(ConfigState.Error(ConfigSource.Toto, e))
            }
        }
    }

    fun fetchCachedFirebaseConfig() {
        viewModelScope.launch {
            mutableState.emit(ConfigState.Loading(ConfigSource.Firebase))

            val currentConfig = PremiumHelper.getInstance().getRemoteConfig().getMap()
            val params = currentConfig.map {
                listOf(
                    ConfigParam.Header(key = it.key),
                    ConfigParam.Value(
                        value = it.value,
                        weight = -1,
                        selected = true
                    )
                )
            }.flatten()

            mutableState.emit(
                ConfigState.Content(
                    params = params,
                    isConfigVisible = false
                )
            )
        }
    }

    fun fetchRemoteFirebaseConfig() {
        // Loading is set synchronously, before the fetch starts, so the screen shows it at once.
        mutableState.update {
            ConfigState.Loading(ConfigSource.Firebase)
        }

        // When the fetch callback runs, it loads the map through fetchCachedFirebaseConfig, which
        // emits Loading again and then Content.
        PremiumHelper.getInstance().getRemoteConfig().fetch { fetchCachedFirebaseConfig() }
    }
}
