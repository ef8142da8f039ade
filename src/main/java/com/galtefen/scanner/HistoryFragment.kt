/*
 * Shows stored history records in a RecyclerView, filtered by a toggle group whose checked button
 * decides what reload() asks HistoryStore for: favorites, one kind, or everything. RecordAdapter
 * holds the selection, and every change calls onSelectionChanged, which swaps the normal and
 * selection bars and arms the back callback. Swipe and multi-delete both remove rows from the
 * adapter first, then delete them from HistoryStore. They then offer an Undo that restores the
 * records and reloads. reload runs on every resume and whenever a tab becomes checked.
 */
package com.galtefen.scanner

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * History with: filter chips (All/Scanned/Generated/Favorites), tap to open,
 * multi-selection with a toolbar swap, swipe-to-delete, and clear.
 */
class HistoryFragment : Fragment(R.layout.fragment_history) {

    private lateinit var adapter: RecordAdapter
    private lateinit var tabs: MaterialButtonToggleGroup
    private lateinit var empty: View
    private lateinit var barNormal: View
    private lateinit var barSelect: View
    private lateinit var txtSel: TextView
    /**
     * Remembers which bar is visible so the crossfade runs only when selection mode flips, not on
     * every change in the selected count.
     */
    private var barShowsSelect = false

    /**
     * Created disabled; onSelectionChanged enables it only while selecting, so Back first clears a
     * selection and otherwise behaves normally.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() { adapter.clearSelection() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val act = requireActivity() as MainActivity
        tabs = view.findViewById(R.id.chips)
        empty = view.findViewById(R.id.empty)
        barNormal = view.findViewById(R.id.barNormal)
        barSelect = view.findViewById(R.id.barSelect)
        txtSel = view.findViewById(R.id.txtSelCount)

        // One-shot hint from the activity, reset to -1 after reading so a recreated view falls
        // back to All; -1 or any other unmatched value checks chipAll.
        val pending = act.pendingHistoryKind
        act.pendingHistoryKind = -1
        tabs.check(
            when (pending) {
                Record.SCANNED -> R.id.chipScanned
                Record.GENERATED -> R.id.chipGenerated
                else -> R.id.chipAll
            },
        )
        // Only the newly checked button reloads, since the previous button's uncheck (checked
        // false) is ignored. The listener is added after the initial check, so the first load
        // comes from onResume.
        tabs.addOnButtonCheckedListener { _, _, checked -> if (checked) reload() }

        adapter = RecordAdapter(
            onClick = { RecordBinder.open(requireContext(), it) },
            onSelectionChanged = { onSelectionChanged() },
        )
        val rv = view.findViewById<RecyclerView>(R.id.list)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        // Equal remove and move durations let rows below a deleted one slide up in step with its
        // removal.
        rv.itemAnimator?.apply { removeDuration = 220; moveDuration = 220 }
        attachSwipe(rv)

        // Bound to viewLifecycleOwner so the callback is dropped with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        view.findViewById<View>(R.id.btnClear).setOnClickListener { confirmClear() }
        view.findViewById<View>(R.id.btnCancelSel).setOnClickListener { adapter.clearSelection() }
        view.findViewById<View>(R.id.btnSelectAll).setOnClickListener { adapter.selectAll() }
        view.findViewById<View>(R.id.btnDeleteSel).setOnClickListener { deleteSelected() }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    private fun onSelectionChanged() {
        // Skips the view updates when the fragment has no view to update.
        if (!isAdded || view == null) return
        val sel = adapter.selecting
        backCallback.isEnabled = sel
        txtSel.text = "${adapter.selectedCount} selected"
        if (sel != barShowsSelect) {
            barShowsSelect = sel
            val out = if (sel) barNormal else barSelect
            val into = if (sel) barSelect else barNormal
            crossfade(out, into)
        }
    }

    /**
     * Cancels running animations on both bars first, so a quick double toggle cannot let an older
     * end action hide the bar just shown. With system animations off, it swaps visibility at once.
     */
    private fun crossfade(out: View, into: View) {
        into.animate().cancel()
        out.animate().cancel()
        if (!ValueAnimator.areAnimatorsEnabled()) {
            out.visibility = View.GONE
            into.visibility = View.VISIBLE
            into.alpha = 1f
            return
        }
        into.alpha = 0f; into.visibility = View.VISIBLE
        into.animate().alpha(1f).setDuration(180).start()
        // Alpha is restored after hiding so the bar is opaque when next shown without animation.
        out.animate().alpha(0f).setDuration(120).withEndAction {
            out.visibility = View.GONE; out.alpha = 1f
        }.start()
    }

    private fun deleteSelected() {
        val ctx = requireContext()
        // The adapter drops the selected rows and returns them; an empty result means nothing was
        // selected, so no store call or snackbar follows.
        val gone = adapter.removeSelected()
        if (gone.isEmpty()) return
        gone.forEach { HistoryStore.delete(ctx, it.id) }
        empty.visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
        // Undo restores every removed record and then rebuilds the list from the store instead of
        // reinserting rows.
        Snackbar.make(requireView(), "${gone.size} deleted", Snackbar.LENGTH_LONG)
            .setAction("Undo") { gone.forEach { HistoryStore.restore(ctx, it) }; reload() }
            .show()
    }

    private fun attachSwipe(rv: RecyclerView) {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        val red = 0xFFEF4444.toInt()
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = red }
        val icon = ContextCompat.getDrawable(ctx, R.drawable.ic_delete)!!.mutate().apply { setTint(Color.WHITE) }
        val rect = RectF()

        // Drag directions are 0, so rows cannot be reordered, only swiped either way.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, v: RecyclerView.ViewHolder, t: RecyclerView.ViewHolder) = false
            // Returning 0 while selecting blocks swipes, so a selection cannot lose a row
            // underneath it.
            override fun getSwipeDirs(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int =
                if (adapter.selecting) 0 else super.getSwipeDirs(rv, vh)
            // A row must travel 40% of its width to count as swiped; the icon's armed state uses
            // the same 0.4.
            override fun getSwipeThreshold(vh: RecyclerView.ViewHolder) = 0.4f
            override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isActive: Boolean) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
                    val itemView = vh.itemView
                    // For example, dX = -200 on a 400 px row gives progress 0.5.
                    val progress = (Math.abs(dX) / itemView.width).coerceIn(0f, 1f)
                    val cy = (itemView.top + itemView.bottom) / 2f
                    if (dX > 0) { // swiping right: red panel anchored left
                        rect.set(itemView.left.toFloat(), itemView.top.toFloat(), itemView.left + dX, itemView.bottom.toFloat())
                    } else {      // swiping left: red panel anchored right
                        rect.set(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                    }
                    // The background reaches full opacity at 25% progress; at 0.1 it is 0.4 × 255
                    // = 102.
                    bgPaint.alpha = (minOf(1f, progress * 4f) * 255).toInt()
                    c.drawRoundRect(rect, 16 * dp, 16 * dp, bgPaint)
                    // pop the bin icon in near the leading edge once there's room
                    val size = 24 * dp
                    val margin = 22 * dp
                    // At density 2, size is 48 and margin is 44, so the icon appears once |dX|
                    // exceeds 44 + 28.8 = 72.8 px.
                    if (Math.abs(dX) > margin + size * 0.6f) {
                        val armed = progress >= 0.4f
                        // The scale is 0.6 + 1.2p, capped at 1 before armed and 1.25 after. At p =
                        // 0.3 it is 0.96, and at p = 0.4 it jumps to 1.08 as a visible pop.
                        val scale = (0.6f + 1.2f * progress).coerceAtMost(if (armed) 1.25f else 1f)
                        val cx = if (dX > 0) itemView.left + margin + size / 2 else itemView.right - margin - size / 2
                        // Scaling about the icon centre grows it in place; save/restore keeps the
                        // scale from reaching super.onChildDraw.
                        c.save(); c.scale(scale, scale, cx, cy)
                        icon.alpha = (255 * minOf(1f, progress * 3f)).toInt()
                        icon.setBounds((cx - size / 2).toInt(), (cy - size / 2).toInt(), (cx + size / 2).toInt(), (cy + size / 2).toInt())
                        icon.draw(c); c.restore()
                    }
                    // The row fades to 0.45 alpha at full travel; clearView resets it because
                    // holders are recycled.
                    vh.itemView.alpha = 1f - progress * 0.55f
                }
                // super translates the item view by dX, which is what actually moves the row.
                super.onChildDraw(c, rv, vh, dX, dY, actionState, isActive)
            }
            override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
                vh.itemView.alpha = 1f
                super.clearView(rv, vh)
            }
            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                // NO_POSITION means the holder no longer maps to an adapter item, so nothing is
                // removed.
                val pos = vh.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                val rec = adapter.removeAt(pos)
                HistoryStore.delete(ctx, rec.id)
                // The empty state is read from the adapter rather than reloaded, so the removal
                // animation is not replaced.
                empty.visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
                Snackbar.make(requireView(), "Deleted", Snackbar.LENGTH_LONG)
                    .setAction("Undo") { HistoryStore.restore(ctx, rec); reload() }
                    .show()
            }
        }).attachToRecyclerView(rv)
    }

    /** kind filter: null = all, 0 = scanned, 1 = generated */
    private fun currentKind(): Int? = when (tabs.checkedButtonId) {
        // Any other checked button, including chipFav, yields null.
        R.id.chipScanned -> Record.SCANNED
        R.id.chipGenerated -> Record.GENERATED
        else -> null
    }

    private fun favoritesOnly() = tabs.checkedButtonId == R.id.chipFav

    /**
     * The favorites tab ignores kind; a null kind asks the store for every record.
     */
    private fun currentList(): List<Record> =
        if (favoritesOnly()) HistoryStore.favorites(requireContext())
        else HistoryStore.list(requireContext(), currentKind())

    private fun reload() {
        // Clears the selection before new rows replace the old ones, so no selection survives a
        // refresh.
        adapter.clearSelection()
        val list = currentList()
        adapter.submit(list)
        empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun confirmClear() {
        val kind = currentKind()
        val favOnly = favoritesOnly()
        // With nothing listed, no dialog is shown. Kind and favOnly are read before the dialog, so
        // Delete clears what the tab showed when it opened.
        if (currentList().isEmpty()) return
        val what = when {
            favOnly -> "all favorites"
            kind == Record.SCANNED -> "all scanned codes"
            kind == Record.GENERATED -> "all generated codes"
            else -> "your entire history"
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Clear history?")
            .setMessage("This will delete $what. This can't be undone.")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Delete") { _, _ ->
                if (favOnly) HistoryStore.clearFavorites(requireContext())
                else HistoryStore.clear(requireContext(), kind)
                // Rebuilds the list and empty state from the store after clearing.
                reload()
            }.show()
    }
}
