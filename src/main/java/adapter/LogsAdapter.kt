/*
 * Each LogItem becomes a full-width TextView showing its name, and a tap hands that item to the
 * listener. The items list is read by position on every bind, and its size is the row count.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.LogItem

/** Lists log files by name; a tap opens one. */
class LogsAdapter(
    private val items: List<LogItem>,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<LogsAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(model: LogItem)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * 12 dp is turned into pixels by the screen density, so a density of 2.0 gives 24 px of
         * padding on each side.
         */
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.name
        // The click listener is set again on every bind, so a recycled row reports the item it
        // shows now.
        holder.text.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount() = items.size
}
