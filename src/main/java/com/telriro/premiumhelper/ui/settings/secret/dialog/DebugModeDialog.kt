/*
 * A floating debug overlay that lists entries from the PremiumHelper debug log store in one of
 * three sections, keeping only entries whose details contain the filter text. Typed filter text
 * goes into a StateFlow that a coroutine, started on attach, debounces before rebuilding the list.
 * Data-change callbacks and show also rebuild the list, but only while expanded. Minimizing
 * shrinks the view to wrap-content, and expanding restores the size stored by setSizeAndPosition.
 * The coroutine scope and the listener registration exist only between attach and detach.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.telriro.premiumhelper.PremiumHelper
import databinding.DebugModeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
class DebugModeDialog(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DebugDataListener {

    private val binding = DebugModeBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Gap between the view's position and the raw touch point, captured on ACTION_DOWN so the
     * grabbed spot stays under the finger while moving.
     */
    internal var dragOffsetX = 0f
    internal var dragOffsetY = 0f
    internal var dragEnabled = false
    private var minimized = false

    /**
     * Both are 0 until setSizeAndPosition runs, and expanding applies them as pixel sizes.
     */
    internal var expandedWidth = 0
    internal var expandedHeight = 0

    private val adapter = LogEntryAdapter()
    private var section = DebugSection.ANALYTICS
    /**
     * Holds the raw, untrimmed filter text. Being a StateFlow, it does not re-emit a value equal
     * to the current one.
     */
    private val filterFlow = MutableStateFlow("")

    /**
     * While this is null, clear, export and listener registration are skipped by the safe calls.
     */
    internal var debugDataManager: DebugDataManager? = null
    private var scope: CoroutineScope? = null

    init {
        setBackgroundColor(Color.argb(200, 0, 0, 0))
        isClickable = true
        isFocusable = true

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        binding.toggleButton.setOnClickListener { setMinimized(!minimized) }
        binding.btnClear.setOnClickListener { debugDataManager?.clear() }
        binding.btnExport.setOnClickListener { debugDataManager?.exportLogs(context) }

        binding.btnAnalytics.setOnClickListener {
            // Tapping the section already shown does not rebuild the list.
            if (section != DebugSection.ANALYTICS) {
                section = DebugSection.ANALYTICS
                updateList()
            }
        }
        binding.btnNetwork.setOnClickListener {
            if (section != DebugSection.NETWORK) {
                section = DebugSection.NETWORK
                updateList()
            }
        }
        binding.btnAds.setOnClickListener {
            if (section != DebugSection.ADS) {
                section = DebugSection.ADS
                updateList()
            }
        }
        setupFilterInput()

        // Drags the dialog around the screen while dragging is enabled
        setOnTouchListener { view, event ->
            if (!dragEnabled) return@setOnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Example: view.x 100 and rawX 150 give offset -50, so a later rawX of 200
                    // moves the view to x 150.
                    dragOffsetX = view.x - event.rawX
                    dragOffsetY = view.y - event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // A zero duration makes the move jump instantly rather than animate.
                    view.animate()
                        .x(event.rawX + dragOffsetX)
                        .y(event.rawY + dragOffsetY)
                        .setDuration(0)
                        .start()
                    true
                }
                else -> false
            }
        }
    }

    private fun updateList() {
        val mgr = PremiumHelper.getInstance().getDebugLogStore()
        val list = when (section) {
            DebugSection.ANALYTICS -> mgr.getAnalyticsEntries()
            DebugSection.NETWORK -> mgr.getNetworkEntries()
            DebugSection.ADS -> mgr.getAdEntries()
        }
        val filterText = binding.edtFilter.text.toString().trim()
        // contains is case-sensitive. A blank filter trims to empty, which every details string
        // contains, so all entries are kept.
        val filtered = list.filter { it.details.contains(filterText) }
        adapter.submitList(filtered)
        // Posted so the scroll runs after the RecyclerView has handled the new list, keeping the
        // newest entry in view.
        binding.recyclerView.post {
            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun setMinimized(value: Boolean) {
        minimized = value
        // Before the view has layout params, only the flag changes. Expanding then gives no size
        // change and no list refresh.
        val lp = layoutParams ?: return
        if (minimized) {
            binding.content.visibility = View.GONE
            binding.toggleButton.text = "Expand"
            lp.width = LayoutParams.WRAP_CONTENT
            lp.height = LayoutParams.WRAP_CONTENT
            setBackgroundColor(Color.argb(200, 63, 81, 181))
        } else {
            binding.content.visibility = View.VISIBLE
            binding.toggleButton.text = "Collapse"
            lp.width = expandedWidth
            lp.height = expandedHeight
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            updateList()
        }
        // Reassigning the params is what makes the parent apply the new size.
        layoutParams = lp
    }

    @OptIn(FlowPreview::class)
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SupervisorJob keeps one failed child from cancelling the scope. The Main dispatcher is
        // needed because updateList touches views.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // Refreshes the list once the filter text has settled
        scope?.launch {
            // Waits for 500 ms of quiet before refreshing. updateList reads the text field itself,
            // so the emitted value only triggers the refresh.
            filterFlow
                .debounce(500)
                .distinctUntilChanged()
                .map { it.trim() }
                .collectLatest { updateList() }
        }
        debugDataManager?.addListener(this)
        refreshIfExpanded()
    }

    override fun onDetachedFromWindow() {
        // Stops the filter collector. A new scope is built on the next attach.
        scope?.cancel()
        scope = null
        debugDataManager?.removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onDataChanged() {
        // Posting moves the refresh onto the UI thread, whichever thread reported the change.
        post { refreshIfExpanded() }
    }

    fun show() {
        visibility = View.VISIBLE
        dragEnabled = true
        // If layout params are missing, setMinimized returns before refreshing, so the following
        // call still loads the list.
        setMinimized(false)
        refreshIfExpanded()
    }

    fun hide() {
        visibility = View.GONE
        dragEnabled = false
    }

    val isDraggable: Boolean get() = dragEnabled

    /**
     * The size becomes the expanded size restored after minimizing. Margins are in pixels and
     * replace any earlier params.
     */
    fun setSizeAndPosition(widthPx: Int, heightPx: Int, leftMarginPx: Int, topMarginPx: Int) {
        expandedWidth = widthPx
        expandedHeight = heightPx
        val lp = LayoutParams(widthPx, heightPx).apply {
            leftMargin = leftMarginPx
            topMargin = topMarginPx
        }
        layoutParams = lp
    }

    fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Truncates, so 10 dp at density 2.75 gives 27 px.
        return (dp * scale).toInt()
    }

    private fun setupFilterInput() {
        binding.edtFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterFlow.value = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun refreshIfExpanded() {
        if (!minimized) {
            updateList()
        }
    }
}
