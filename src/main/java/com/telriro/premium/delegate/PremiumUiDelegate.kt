/*
 * Ties an activity's lifecycle to a PremiumStateSource. The constructor registers the delegate as
 * a lifecycle observer, and onCreate starts two collectors that run only while the activity is
 * STARTED. One collector sends each PremiumUiState to one StateRenderer callback. The other
 * collector turns events into navigation: it opens a new activity and finishes this one, or it
 * only finishes this one.
 */
package com.telriro.premium.delegate

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telriro.premium.base.PremiumEvent
import com.telriro.premium.base.PremiumUiState
import kotlinx.coroutines.launch

class PremiumUiDelegate<SS>(
    private val activity: ComponentActivity,
    private val stateOwner: PremiumStateSource<SS>,
    private val renderer: StateRenderer<SS>
) : DefaultLifecycleObserver {

    /**
     * Lifecycle replays missed events to a new observer, so onCreate still fires if the delegate
     * is built after the activity's own creation.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    fun observeFlows() {
        activity.lifecycleScope.launch {
            // Both collectors are cancelled on STOP and restarted on the next START, so nothing is
            // rendered or navigated while the activity is stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collect suspends indefinitely, so state and events each need their own
                // child coroutine.
                launch {
                    stateOwner.state.collect { state ->
                        when (state) {
                            is PremiumUiState.Loading -> renderer.onLoading()
                            is PremiumUiState.Success -> renderer.onSuccess(state.data)
                            is PremiumUiState.Error -> renderer.onError(state.error)
                        }
                    }
                }

                launch {
                    stateOwner.events.collect { command ->
                        when (command) {
                            is PremiumEvent.OpenNewScreen -> {
                                // The new activity is started first, and then this one finishes,
                                // so the new screen replaces it on the back stack.
                                val intent = Intent(activity, command.activityClass)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            PremiumEvent.CloseScreen -> activity.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * A direct call to observeFlows elsewhere would add a second pair of collectors.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Start observing state and events while the activity is started
        observeFlows()
    }

    /**
     * Renders the states emitted by the state owner.
     */
    interface StateRenderer<SS> {
        fun onLoading()
        fun onSuccess(data: SS)
        fun onError(error: Exception)

        /**
         * createNoOp returns a renderer that ignores every state, so only event handling has any
         * effect.
         */
        companion object Defaults {
            fun <SS> createNoOp() : StateRenderer<SS> = NoOpStateRenderer<SS>()

            private class NoOpStateRenderer<SS> : StateRenderer<SS> {
                override fun onLoading() {}

                override fun onSuccess(data: SS) {}

                override fun onError(error: Exception) {}
            }

        }
    }
}
