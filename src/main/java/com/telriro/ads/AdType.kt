/*
 * Lists the ad formats this layer serves: native and rewarded.
 */
package com.telriro.ads

enum class AdType { NATIVE, REWARDED }
