package com.evritec.composeremote.catalogue.controls

/**
 * Passes the current background map to the editor's update callback.
 *
 * @param onBackgroundUpdated callback that receives the updated background map.
 * @param backgroundMap       the current background property map.
 */
suspend fun notifyBackgroundUpdated(
    onBackgroundUpdated: (Map<String, Any>) -> Unit,
    backgroundMap: Map<String, Any>
) {
    // Nothing here suspends, so the callback runs on the caller's coroutine before this returns.
    onBackgroundUpdated(backgroundMap)
}
