/*
 * Keeps a private copy of the records for a RecyclerView, along with a set of selected ids and a
 * flag for selection mode. Each change to the selection refreshes rows with the SEL payload, so
 * the three-argument bind only redraws the checkmark and favourite marker, and then calls
 * onSelectionChanged. Selection mode ends as soon as the set becomes empty. A tap toggles the row
 * while selecting and otherwise goes to onClick, and a long press starts selecting.
 */
package com.galtefen.scanner

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter for lists of records. Supports multi-select:
 * long-press to start selecting, then tap to toggle. Keeps its own mutable copy
 * of the submitted list.
 */
class RecordAdapter(
    private val onClick: (Record) -> Unit,
    private val onSelectionChanged: () -> Unit = {},
) : RecyclerView.Adapter<RecordAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v)

    private var items: MutableList<Record> = mutableListOf()
    // Selection is stored by id rather than position, so it survives resubmits and removals.
    private val selected = mutableSetOf<Long>()
    var selecting = false
        private set

    val selectedCount get() = selected.size
    val totalCount get() = items.size

    /** Replaces the list, keeping selection valid; drops the mode if nothing remains selected. */
    fun submit(list: List<Record>) {
        items = list.toMutableList()
        // For example, if ids 5 and 9 are selected and the new list holds only 9, the selection
        // becomes {9}; if neither remains, the set empties and the mode ends.
        selected.retainAll(items.map { it.id }.toSet())
        if (selected.isEmpty()) selecting = false
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun selectedRecords(): List<Record> = items.filter { it.id in selected }

    fun startSelecting(id: Long) {
        selecting = true
        selected.add(id)
        // The whole range is refreshed with the payload so every visible row redraws through the
        // partial bind.
        notifyItemRangeChanged(0, items.size, SEL)
        onSelectionChanged()
    }

    private fun toggle(id: Long) {
        // remove returns false when the id was absent, so one call both selects and deselects.
        if (!selected.remove(id)) selected.add(id)
        if (selected.isEmpty()) selecting = false
        notifyItemRangeChanged(0, items.size, SEL)
        onSelectionChanged()
    }

    fun selectAll() {
        // This works as a toggle. With 3 items and 3 selected it clears them and the mode ends;
        // with 2 selected it adds all 3.
        if (selected.size == items.size) selected.clear() else selected.addAll(items.map { it.id })
        if (selected.isEmpty()) selecting = false
        notifyItemRangeChanged(0, items.size, SEL)
        onSelectionChanged()
    }

    fun clearSelection() {
        // Outside selection mode this is a no-op, so no refresh or callback fires.
        if (!selecting) return
        selecting = false
        selected.clear()
        notifyItemRangeChanged(0, items.size, SEL)
        onSelectionChanged()
    }

    /** Removes a single item. Returns the removed record. */
    fun removeAt(pos: Int): Record {
        val r = items.removeAt(pos)
        val wasSelected = selected.remove(r.id)
        if (selected.isEmpty()) selecting = false
        notifyItemRemoved(pos)
        // The callback fires only when the selected count actually changed.
        if (wasSelected) onSelectionChanged()
        return r
    }

    /** Removes all selected items and ends selection. Returns the removed records. */
    fun removeSelected(): List<Record> {
        val gone = selectedRecords()
        // Iterating backwards means removing index i never shifts the indices still to be visited,
        // and each notifyItemRemoved gets the position current at that moment.
        for (i in items.indices.reversed()) if (items[i].id in selected) {
            items.removeAt(i)
            notifyItemRemoved(i)
        }
        selected.clear()
        selecting = false
        // The remaining rows are refreshed so their checkmarks clear.
        notifyItemRangeChanged(0, items.size, SEL)
        onSelectionChanged()
        return gone
    }

    val isEmpty get() = items.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = items[position]
        val v = holder.itemView
        RecordBinder.bind(v, r) {
            // The mode is read at tap time, so one listener serves both modes.
            if (selecting) toggle(r.id) else onClick(r)
        }
        v.setOnLongClickListener {
            if (!selecting) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                startSelecting(r.id)
            } else toggle(r.id)
            // Returning true consumes the long press so the click listener does not also fire.
            true
        }
        showSelection(v, r.id in selected, animate = false)
    }

    /** Partial bind used for cheap selection/favorite refresh without full rebind. */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full change, so this falls back to the full bind.
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)
        val r = items[position]
        // The favourite marker is refreshed here too, so a payload update can change it without
        // rebinding the text.
        holder.itemView.findViewById<View>(R.id.recFav).visibility = if (r.fav) View.VISIBLE else View.GONE
        showSelection(holder.itemView, r.id in selected, animate = true)
    }

    private fun showSelection(v: View, on: Boolean, animate: Boolean) {
        val check = v.findViewById<View>(R.id.recCheck)
        val icon = v.findViewById<View>(R.id.recIcon)
        // The prior state is read before the visibility changes so the pop plays only on a real
        // transition.
        val was = check.visibility == View.VISIBLE
        v.setBackgroundResource(if (on) R.drawable.bg_card_selected else R.drawable.bg_card)
        check.visibility = if (on) View.VISIBLE else View.GONE
        // INVISIBLE keeps the icon's space in the layout while the checkmark shows.
        icon.visibility = if (on) View.INVISIBLE else View.VISIBLE
        // With animate false, as in the full bind during scrolling, no pop plays.
        if (animate && on && !was) Fx.pop(check)
        if (animate && !on && was) Fx.pop(icon)
    }

    private companion object { const val SEL = "sel" }
}
