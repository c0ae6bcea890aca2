/*
 * Declares the start and stop hooks for decorating a loading view.
 */
package com.telriro.ads.native_ad

import android.view.View

internal abstract class LoadingDecorator(
    val sourceView: View,
    val wrappedView: View
) {
    abstract fun startLoading()
    abstract fun stopLoading()
}
