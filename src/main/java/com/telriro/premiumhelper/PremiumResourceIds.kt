package com.telriro.premiumhelper

/** The paywall's CTA texts, as string resources an app may override. */
object PremiumResourceIds {
    val start_like_pro_text_trial = R.string.start_like_pro_text_trial
    val ph_start_premium_cta = R.string.ph_start_premium_cta
    val ph_start_trial_cta = R.string.ph_start_trial_cta
    val ph_start_3_day_trial_cta = R.string.ph_start_3_day_trial_cta
    val ph_start_7_day_trial_cta = R.string.ph_start_7_day_trial_cta
    val ph_start_30_day_trial_cta = R.string.ph_start_30_day_trial_cta
    val ph_get_special_price = R.string.ph_get_special_price
}
