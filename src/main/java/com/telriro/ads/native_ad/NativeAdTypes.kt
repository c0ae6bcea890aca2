/*
 * Lists the native ad sizes and the options for showing a loading placeholder.
 */
package com.telriro.ads.native_ad

enum class NativeAdViewType { SMALL, MEDIUM }

enum class NativeAdLoadingDecorationType { SHIMMER, NONE }
