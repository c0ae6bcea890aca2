package com.evritec.composeremote.catalogue.controls

/**
 * Passes the current modifier map to the control's update callback.
 *
 * @param onModifierUpdated Callback that receives the updated modifier map
 * @param modifierMap The current modifier property map
 */
suspend fun notifyModifierUpdated(
    onModifierUpdated: (Map<String, Any>) -> Unit,
    modifierMap: Map<String, Any>
) {
    // Nothing here suspends, so the callback runs on the caller's coroutine before this returns.
    onModifierUpdated(modifierMap)
}
