/*
 * Holds a layout resource and the ids of the native ad's title, body, icon, media, rating bar,
 * advertiser, options container and call-to-action views. The private constructor means instances
 * come only from Builder: callers chain the setters, then call build, which copies the values set
 * so far.
 */
package com.telriro.ads.native_ad

import android.content.Context
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

class NativeAdViewBinder private constructor(
    val context: Context,
    @LayoutRes val layoutResourceId: Int,
    @IdRes val titleTextViewId: Int,
    @IdRes val bodyTextViewId: Int,
    @IdRes val iconImageViewId: Int,
    @IdRes val mediaViewId: Int,
    @IdRes val ratingBarId: Int,
    @IdRes val advertiserId: Int,
    @IdRes val optionsContainerId: Int,
    @IdRes val callToActionButtonId: Int,
) {

    /**
     * Every id starts at 0, which is Resources.ID_NULL, and stays 0 unless its setter is called.
     * Because this is a data class whose primary constructor holds only context, equals, hashCode
     * and copy look at context alone. copy() therefore returns a builder whose ids are all back at
     * 0.
     */
    data class Builder(
        private val context: Context
    ) {
        @LayoutRes
        private var layoutResourceId: Int = 0

        @IdRes
        private var titleTextViewId: Int = 0

        @IdRes
        private var bodyTextViewId: Int = 0

        @IdRes
        private var iconImageViewId: Int = 0

        @IdRes
        private var mediaViewId: Int = 0

        @IdRes
        private var ratingBarId: Int = 0

        @IdRes
        private var advertiserId: Int = 0

        @IdRes
        private var optionsContainerId: Int = 0

        @IdRes
        private var callToActionButtonId: Int = 0

        /**
         * Each setter stores its value and returns the same builder for chaining; calling a setter
         * again overwrites the value.
         */
        fun setLayoutResourceId(@LayoutRes layoutResourceId: Int): Builder {
            this.layoutResourceId = layoutResourceId
            return this
        }

        fun setTitleTextViewId(@IdRes titleTextViewId: Int): Builder {
            this.titleTextViewId = titleTextViewId
            return this
        }

        fun setBodyTextViewId(@IdRes bodyTextViewId: Int): Builder {
            this.bodyTextViewId = bodyTextViewId
            return this
        }

        fun setIconImageViewId(@IdRes iconImageViewId: Int): Builder {
            this.iconImageViewId = iconImageViewId
            return this
        }

        fun setMediaViewId(@IdRes mediaViewId: Int): Builder {
            this.mediaViewId = mediaViewId
            return this
        }

        fun setRatingBarId(@IdRes ratingBarId: Int): Builder {
            this.ratingBarId = ratingBarId
            return this
        }

        fun setAdvertiserId(@IdRes advertiserId: Int): Builder {
            this.advertiserId = advertiserId
            return this
        }

        fun setOptionsContainerId(@IdRes optionsContainerId: Int): Builder {
            this.optionsContainerId = optionsContainerId
            return this
        }

        fun setCallToActionButtonId(@IdRes callToActionButtonId: Int): Builder {
            this.callToActionButtonId = callToActionButtonId
            return this
        }

        /**
         * The values are copied into the binder when build runs, so later setter calls do not
         * change a binder that was already built.
         */
        fun build(): NativeAdViewBinder {
            return NativeAdViewBinder(
                context = context,
                layoutResourceId = layoutResourceId,
                titleTextViewId = titleTextViewId,
                bodyTextViewId = bodyTextViewId,
                iconImageViewId = iconImageViewId,
                mediaViewId = mediaViewId,
                ratingBarId = ratingBarId,
                advertiserId = advertiserId,
                optionsContainerId = optionsContainerId,
                callToActionButtonId = callToActionButtonId,
            )
        }
    }
}
