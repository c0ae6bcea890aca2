/*
 * Shows log entries as rows with a time-stamped title and a details line that opens on tap. The
 * adapter keeps a set of expanded entries. A tap toggles its entry in that set and asks for a
 * rebind, and binding reads the set to choose whether the details are shown. DiffUtil treats
 * entries with equal timestamp, type, title and details as the same row, and any other difference
 * as a change of content.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemLogBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogEntryAdapter : ListAdapter<LogEntry, LogEntryAdapter.LogEntryViewHolder>(LogEntryDiffCallback()) {

    /**
     * Membership relies on LogEntry's equals and hashCode, so entries that compare equal share one
     * expanded state.
     */
    private val selectedEntries = mutableSetOf<LogEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogEntryViewHolder {
        val binding = ItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LogEntryViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: LogEntryViewHolder, position: Int) {
        val entry = getItem(position)
        holder.bindEntry(entry)
    }

    inner class LogEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemLogBinding.bind(itemView)

        init {
            // Tapping an entry toggles whether its details are shown
            itemView.setOnClickListener {
                // NO_POSITION comes back while the holder has no adapter position, for instance
                // during removal, so the tap is ignored then.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val entry = getItem(position)
                if (selectedEntries.contains(entry)) {
                    selectedEntries.remove(entry)
                } else {
                    selectedEntries.add(entry)
                }
                // The rebind is what applies the toggle, because bindEntry reads selectedEntries
                // to set the details visibility.
                notifyItemChanged(bindingAdapterPosition)
            }
        }

        fun bindEntry(entry: LogEntry) {
            // A formatter is created on each bind and uses the device's zone, so an entry at
            // 14:05:09 titled Sync shows "[14:05:09] Sync".
            val rawTitle = "[${
                SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.getDefault()
                ).format(Date(entry.timestamp))
            }] ${entry.title}"

            if (entry.tintColor != null) {
                val spannable = SpannableStringBuilder(rawTitle)
                // The span covers the whole title, brackets and time included.
                spannable.setSpan(
                    ForegroundColorSpan(entry.tintColor),
                    0,
                    rawTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.titleText.text = spannable
            } else {
                binding.titleText.text = rawTitle
                binding.titleText.setTextColor(Color.WHITE) // fallback
            }

            // A screen name of Home with details "timeout" gives "[Screen: Home] timeout". Empty
            // parts are dropped, so an entry with no screen name and empty details gets empty
            // details text.
            val screenStr = entry.screenName?.let { "[Screen: $it]" } ?: ""
            val fullDetails = listOf(screenStr, entry.details)
                .filter { it.isNotEmpty() }
                .joinToString(" ")

            binding.detailsText.text = fullDetails
            binding.detailsText.visibility =
                if (selectedEntries.contains(entry)) View.VISIBLE else View.GONE
        }
    }

    private class LogEntryDiffCallback : DiffUtil.ItemCallback<LogEntry>() {
        override fun areItemsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            // tintColor and screenName are left out, so a change to them updates the row in place.
            return oldItem.timestamp == newItem.timestamp &&
                    oldItem.type == newItem.type &&
                    oldItem.title == newItem.title &&
                    oldItem.details == newItem.details
        }

        override fun areContentsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            return oldItem == newItem
        }
    }
}
