/*
 * Declares the remote configuration entries the premium layer reads, each pairing a key with a
 * typed default. They cover the ad provider and unit ids, the allowed ad types, paywall behaviour,
 * legal links, offer SKUs and feature switches. PH_PAYWALL is a getter, so its default is rebuilt
 * from the system property on every read.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.ConfigurationEntry

/**
 * The remote configuration keys the premium layer reads, each with its default.
 */
internal object ConfigKeys {
    val PH_ADS_PROVIDER = ConfigurationEntry("ph_ads_provider", "admob")
    /**
     * The allowed ad types come as one comma-separated string; by default both native and rewarded
     * are allowed.
     */
    val PH_ALLOWED_AD_TYPES = ConfigurationEntry("ph_allowed_ad_types", "native,rewarded")
    val PH_ADMOB_NATIVE_AD_UNIT = ConfigurationEntry("ph_admob_native_ad_unit", "admob_native")
    val PH_APPLOVIN_NATIVE_AD_UNIT = ConfigurationEntry("ph_applovin_native_ad_unit", "applovin_native")
    val PH_ADMOB_REWARDED_AD_UNIT = ConfigurationEntry("ph_admob_rewarded_ad_unit", "admob_rewarded")
    /**
     * Both paywall display switches default to off.
     */
    val PH_IS_PAYWALL_FULLSCREEN = ConfigurationEntry("ph_is_paywall_fullscreen", false)
    val PH_SHOW_TRIAL_ON_CTA = ConfigurationEntry("ph_show_trial_on_cta", false)
    val PH_TERMS_URL = ConfigurationEntry("ph_terms_url", "https://sweetsnapart.example/terms")
    val PH_PRIVACY_URL = ConfigurationEntry("ph_privacy_url", "https://sweetsnapart.example/privacy-policy")
    /**
     * The default SKU for the start-like-pro screen.
     */
    val START_LIKE_PRO_PRIMARY = ConfigurationEntry("start_like_pro_primary", "premium_yearly_7d_trial")
    val ONE_TIME_OFFER_PRIMARY = ConfigurationEntry("one_time_offer_primary", "premium_yearly_special")
    /**
     * Billing treats only the two one-time-offer SKUs as in-app products; every other SKU is
     * queried as a subscription.
     */
    val ONE_TIME_OFFER_SECONDARY = ConfigurationEntry("one_time_offer_secondary", "premium_yearly")
    val PH_ONE_TIME_OFFER_ENABLED = ConfigurationEntry("ph_one_time_offer_enabled", true)
    val PH_ENABLE_CONTRAST_CHECKER = ConfigurationEntry("ph_enable_contrast_checker", false)
    val PH_CONSENT_REQUEST_ENABLED = ConfigurationEntry("ph_consent_request_enabled", true)
    /** The folder of the paywall layouts on the app's file server, whose base URL is the app.server.url setting. */
    val PH_PAYWALL get() = ConfigurationEntry("ph_paywall", System.getProperty("app.server.url", "") + "paywall")
}
