/*
 * Base activity for a premium paywall screen. onCreate sets the theme before any content, inflates
 * the layout chosen by the view model, and styles the title, subtitle, crown, offer label and
 * prices for one of two cases: a one-time offer that is not the "start like a pro" screen, or
 * every other screen. A PremiumUiDelegate is built with this activity as its renderer, so
 * onLoading, onSuccess and onError fill in prices, the CTA label and terms text and toggle the
 * progress view. While the activity is started, timer text from the view model is written into the
 * subtitle, and inset handling moves the close button and terms text clear of the system bars.
 */
package com.telriro.premium.base

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import colors.ThemeColors
import com.telriro.blytics.BlyticsEvents
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.WindowUtils
import display.DisplayUtils
import kotlinx.coroutines.launch

abstract class PremiumActivity : AppCompatActivity(),
    PremiumUiDelegate.StateRenderer<PremiumUiSuccess>,
    RelaunchCoordinator.Callback,
    DisplayUtils {

    /**
     * Subclasses can override viewModel to supply their own instance. This lazy field is only the
     * default.
     */
    private val viewModelLazy by viewModels<PremiumViewModel>()
    open val viewModel: PremiumViewModel
        get() = viewModelLazy

    /**
     * These lazy lookups cache their first result, including null. None may be read before
     * setContentView, or it stays null for the activity's lifetime.
     */
    private val closeButtonLazy by lazy { findViewById<View?>(R.id.btnClose) }
    private val subTitleView by lazy { findViewById<TextView?>(R.id.tvSubTitle) }
    private val priceCurrentView by lazy { findViewById<TextView?>(R.id.tvPriceCurrent) }
    private val priceOldView by lazy { findViewById<TextView?>(R.id.tvPriceOld) }
    private val ctaView by lazy { findViewById<TextView?>(R.id.btnCta) }
    private val progressLazy by lazy { findViewById<View?>(R.id.progress) }
    private val termsView by lazy { findViewById<TextView?>(R.id.tvTerms) }

    /**
     * Created in onCreate only after setContentView, so any renderer callback finds the lazy views
     * already inflated.
     */
    private lateinit var uiDelegate: PremiumUiDelegate<PremiumUiSuccess>

    /**
     * Apply the offering theme set by the premium_offering_style attribute
     * This MUST be called before setContentView() to ensure correct theme is applied
     */
    private fun applyOfferingTheme() {
        // Get style from attribute using the existing style as fallback
        val fallbackStyle = R.style.PhPremiumOfferingTheme
        // Reads premium_offering_style from the fallback style resource itself, not from the
        // current theme.
        val a = obtainStyledAttributes(
            fallbackStyle,
            intArrayOf(R.attr.premium_offering_style)
        )
        
        // A missing attribute gives -1, and a zero id is rejected as well. Either case falls back
        // to PhPremiumOfferingTheme.
        val styleId = a.getResourceId(0, -1).takeIf { it > 0 } ?: fallbackStyle
        setTheme(styleId)
        
        a.recycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply offering theme FIRST before anything else
        applyOfferingTheme()
        
        // Edge-to-edge and the theme are both set before super.onCreate, so the window and
        // inflated views pick them up.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The view model's getLayout decides which layout subclasses show. Every findViewById
        // below depends on this having run.
        setContentView(viewModel.getLayout())
        uiDelegate = PremiumUiDelegate(this, viewModel, this)
        
        setupCloseButton()
        updateCrownVisibility()
        setTitleText()
        updateTitleStyle()
        updatePriceCurrentText()
        updateOldPriceText()
        updateOfferInfo()
        setupCtaButton()
        setupTermsLinks()
        setupWindowInsets()
        
        // Apply theme selector if available
        val themeManager = com.telriro.premiumhelper.util.theme.ThemeManager(this)
        // The selected theme is applied only when ThemeManager returns one. Otherwise the offering
        // theme from applyOfferingTheme stays.
        themeManager.getTheme()?.let { selectedTheme ->
            themeManager.applyTheme(this, selectedTheme)
        }
        
        observeTimer()
        // The contrast check runs last, after every view has been styled.
        viewModel.checkContrast(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fullscreen is on only while the window has focus and the config flag is set. Losing
        // focus always turns it off.
        WindowUtils.setFullscreen(this, hasFocus && isFullscreenPaywall())
    }
    private fun setupWindowInsets() {
        val contentParent = findViewById<ViewGroup>(android.R.id.content)
        // Uses the root of the inflated layout. Without one, no inset listener is installed.
        val contentView = contentParent?.getChildAt(0) ?: return

        // Example: with a 24px top bar inset and a 16px dimension, the close button gets a 40px
        // top margin. The listener returns CONSUMED, so child views receive no further insets.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

            closeButtonLazy?.let { btn ->
                val params = btn.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top + resources.getDimensionPixelSize(R.dimen.ph_premium_close_btn_margin_top)
                btn.layoutParams = params
            }

            // In a fullscreen paywall the bottom inset is ignored, leaving the terms text only the
            // fixed dimension as its bottom margin.
            val adjustedNavBarHeight = if (isFullscreenPaywall()) 0 else systemBars.bottom

            termsView?.let { tv ->
                val params = tv.layoutParams as ViewGroup.MarginLayoutParams
                // The terms bottom margin reuses the close button's top-margin dimension.
                params.bottomMargin =  adjustedNavBarHeight + resources.getDimensionPixelSize(R.dimen.ph_premium_close_btn_margin_top)
                tv.layoutParams = params
            }

            WindowInsetsCompat.CONSUMED
        }
    }

    private fun isFullscreenPaywall(): Boolean {
        // Read on every call, so focus changes and inset passes both see the current configuration
        // value.
        return PremiumHelper.getInstance()
            .configuration
            .get(ConfigKeys.PH_IS_PAYWALL_FULLSCREEN)
    }

    private fun observeTimer() {
        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on start. Null values are
            // skipped, so the subtitle keeps its last text.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.timerText.collect { value ->
                    value?.let { subTitleView?.text = it }
                }
            }
        }
    }

    private fun setupCloseButton() {
        closeButtonLazy?.setOnClickListener {
            viewModel.onCloseRequested()
        }
    }

    /**
     * Update crown visibility based on one-time offer status
     * Hide crown if: limited time offer (one-time offer) AND not "start like a pro" screen
     */
    private fun updateCrownVisibility() {
        val crownView = findViewById<ImageView>(R.id.imvCrown) ?: return
        // Same condition as the title, subtitle, offer label and prices: a one-time offer counts
        // only when this is not the "start like a pro" screen.
        val isLimitedTimeOffer = !viewModel.isStartLikeProScreen && viewModel.isOneTimeOffer
        
        // Hide crown for limited time offers, show for other screens
        crownView.visibility = if (isLimitedTimeOffer) View.GONE else View.VISIBLE
    }

    private fun setupCtaButton() {
        ctaView ?: return
        // Passes the activity so the view model can start the purchase flow from it.
        ctaView?.setOnClickListener { viewModel.purchase(this) }
    }

    /**
     * Show/hide the one-time offer name based on screen type and one-time offer status
     */
    private fun updateOfferInfo() {
        val offerInfo = findViewById<TextView>(R.id.tvOfferInfo) ?: return
        
        if (viewModel.isOneTimeOffer && !viewModel.isStartLikeProScreen) {
            // Show the offer name for one-time offer screen
            offerInfo.setText(getString(R.string.ph_one_time_offer_name))
            offerInfo.visibility = View.VISIBLE
        } else {
            // Hide for regular screens
            offerInfo.visibility = View.GONE
        }
    }
    
    /**
     * Apply proper styling to old price text view based on offering type
     */
    private fun updateOldPriceText() {
        // The strikethrough flag is ORed in, so repeated calls leave the flag set once.
        val priceOld = priceOldView ?: return
        
        // Always apply strikethrough for old price
        priceOld.paintFlags = priceOld.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        
        if (viewModel.isOneTimeOffer && !viewModel.isStartLikeProScreen) {
            // One-time offer styling
            priceOld.textSize = 16f
            return
        }
        
        // Apply regular styling with fallback values
        val a = obtainStyledAttributes(
            R.style.PhPremiumOfferingTheme,
            intArrayOf(R.attr.premium_offer_text_price_size)
        )
        // Reads the price size from PhPremiumOfferingTheme directly. If the attribute is missing
        // or not positive, 12 is used.
        val textSize = a.getDimension(0, -1f).takeIf { it > 0 } ?: 12f
        a.recycle()
        priceOld.textSize = textSize
    }
    
    /**
     * Apply proper styling to current price text view
     */
    private fun updatePriceCurrentText() {
        val priceCurrent = priceCurrentView ?: return
        
        if (viewModel.isOneTimeOffer && !viewModel.isStartLikeProScreen) {
            // One-time offer styling
            priceCurrent.textSize = 16f
            return
        }
        
        // Apply regular styling with fallback values
        val a = obtainStyledAttributes(
            R.style.PhPremiumOfferingTheme,
            intArrayOf(R.attr.premium_offer_text_price_size)
        )
        // Same lookup and fallback as the old price, so both prices share one size on regular
        // screens.
        val textSize = a.getDimension(0, -1f).takeIf { it > 0 } ?: 12f
        a.recycle()
        priceCurrent.textSize = textSize
    }
    
    /**
     * Apply proper styling to subtitle text view based on offering type
     */
    private fun updateTitleStyle() {
        val subtitle = subTitleView ?: return
        
        // In the one-time case no text is set here; observeTimer fills the subtitle with the
        // countdown.
        if (viewModel.isOneTimeOffer && !viewModel.isStartLikeProScreen) {
            // One-time offer styling - countdown color, large, bold
            subtitle.setTextColor(ThemeColors.getColor(
                this, R.attr.premium_offer_countdown_text_color, Color.BLACK
            ))
            subtitle.textSize = 38f
            // Passing the current typeface keeps the font family and changes only the style.
            subtitle.setTypeface(subtitle.typeface, android.graphics.Typeface.BOLD)
        } else {
            // Regular styling - unlock all features
            subtitle.setText(R.string.ph_unlock_all_features)
            subtitle.textSize = 16f
            subtitle.setTypeface(subtitle.typeface, android.graphics.Typeface.NORMAL)
        }
    }

    private fun setupTermsLinks() {
        // Enable clickable links in HTML text
        termsView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onLoading() {
        // Shown here and hidden again by both onSuccess and onError.
        progressLazy?.visibility = View.VISIBLE
    }

    /**
     * Set title text based on offering type
     */
    private fun setTitleText() {
        val title = findViewById<TextView>(R.id.tvTitle) ?: return
        
        if (viewModel.isOneTimeOffer && !viewModel.isStartLikeProScreen) {
            // One-time offer title
            title.setText(R.string.ph_limited_time_offer)
        } else {
            // Regular screen title
            title.setText(R.string.ph_start_like_pro)
        }
    }

    /**
     * ctaButtonText is a string resource id, resolved here. The offer-loaded event is sent on
     * every success.
     */
    override fun onSuccess(data: PremiumUiSuccess) {
        priceCurrentView?.text = data.priceText
        priceOldView?.text = data.oldPriceText
        ctaView?.text = getString(data.ctaButtonText)
        termsView?.text = buildTermsText(data)

        progressLazy?.visibility = View.GONE
        BlyticsEvents.trackOfferLoaded(PremiumHelper.getInstance().analytics)
    }

    private fun buildTermsText(data: PremiumUiSuccess): CharSequence {
        // Subscription info is left out for an available one-time offer that is not the "start
        // like a pro" case.
        val subscriptionInfo = if (data.isOneTimeOfferAvailable && !data.isStartLikeAPro) "" else getString(R.string.premium_subscription_info)
        val termsHtml = getString(
            R.string.premium_terms_and_conditions,
            data.termsUrl,
            data.privacyUrl
        )

        // The terms string is HTML with the terms and privacy URLs inserted, which
        // LinkMovementMethod from setupTermsLinks makes clickable.
        val spannedTerms = HtmlCompat.fromHtml(termsHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val separator = if (subscriptionInfo.isNotEmpty()) " " else ""
        // Only the "start like a pro" case shows the linked terms. Otherwise the result is the
        // subscription info alone, which is blank for an available one-time offer.
        return if (data.isStartLikeAPro)
            TextUtils.concat(spannedTerms, separator, subscriptionInfo)
        else  subscriptionInfo
    }

    /**
     * The error itself is not shown. Only the progress view is hidden, so earlier content stays as
     * it was.
     */
    override fun onError(error: Exception) {
        progressLazy?.visibility = View.GONE
    }
}
