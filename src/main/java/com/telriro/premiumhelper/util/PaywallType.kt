package com.telriro.premiumhelper.util

/** Which kind of paywall a screen is, for analytics. */
enum class PaywallType { DEFAULT, APP_DEFINED, SDUI }
