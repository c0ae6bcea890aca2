package com.telriro.premium.delegate

/** Which premium screen an intent opens; it travels as the "premium_screen_type" extra. */
enum class PremiumScreenType { START_LIKE_PRO, RELAUNCH }
