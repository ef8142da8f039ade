/*
 * Robolectric tests for the History screen. Before each test five records are added and History is
 * opened through go(R.id.nav_history). Three are scans (kind 0), two are generated (kind 1), and
 * "scan two" is a favorite. The tests drive filter chips, long-press selection, bulk delete with
 * snackbar undo, swipe-to-delete and the filter-aware Clear dialog, then check both the rows on
 * screen and HistoryStore. Every action is followed by settle, which advances the main looper
 * clock so posted UI work and animations finish before asserting. The assertions show
 * HistoryStore.all returning records newest first.
 */
package com.galtefen.scanner

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var act: MainActivity

    // Ids are the add time in millis, so the clock moves on between adds.
    private fun add(text: String, kind: Int, fav: Boolean = false) {
        SystemClock.sleep(5)
        val r = HistoryStore.add(ctx, text, "QR Code", kind)
        // add returns the stored record, whose id is then used to mark it favorite.
        if (fav) HistoryStore.setFav(ctx, r.id, true)
    }

    @Before
    fun seed() {
        // Added oldest to newest, so "scan three" is row 0 and "scan one" the last row in the
        // unfiltered list.
        add("scan one", 0); add("scan two", 0, fav = true); add("gen one", 1); add("gen two", 1); add("scan three", 0)
        launchApp().onActivity { act = it; it.go(R.id.nav_history) }
        settle()
    }

    /**
     * Advances the paused main looper by ms, 400 by default, and runs every task due by then.
     */
    private fun settle(ms: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun v(id: Int) = act.findViewById<View>(id)
    private fun tap(id: Int) { v(id).performClick(); settle() }
    private fun rv() = act.findViewById<RecyclerView>(R.id.list)
    private fun rows() = rv().adapter!!.itemCount
    private fun row(i: Int) = rv().findViewHolderForAdapterPosition(i)!!.itemView
    private fun selText() = act.findViewById<TextView>(R.id.txtSelCount).text.toString()
    /**
     * The snackbar attaches under the window's decor view, so its Material action button is found
     * there and tapped to undo.
     */
    private fun undo() { act.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick(); settle() }

    @Test
    fun filtersShowTheirRowsAndTapOpensTheRecord() {
        assertEquals(5, rows())
        // The chips replace each other rather than combine: 3 scans, then 2 generated, then the
        // single favorite.
        tap(R.id.chipScanned); assertEquals(3, rows())
        tap(R.id.chipGenerated); assertEquals(2, rows())
        tap(R.id.chipFav); assertEquals(1, rows())
        assertEquals(View.GONE, v(R.id.empty).visibility)
        row(0).performClick()
        val open = shadowOf(act).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, open.component!!.className)
        assertEquals("scan two", open.getStringExtra("text"))
        // The opened record carries its HistoryStore id, matching the one favorite.
        assertEquals(HistoryStore.favorites(ctx).single().id, open.getLongExtra("id", -1))
    }

    @Test
    fun selectDeleteUndoAndBack() {
        row(0).performLongClick(); settle()
        assertEquals(View.VISIBLE, v(R.id.barSelect).visibility)
        assertEquals("1 selected", selText())
        // Once a selection exists a tap toggles a row instead of opening it, so no activity
        // starts.
        row(1).performClick(); settle()
        assertEquals("2 selected", selText())
        assertEquals(null, shadowOf(act).nextStartedActivity)
        tap(R.id.btnSelectAll)
        assertEquals("5 selected", selText())
        // Deleting everything selected empties the store and list, shows the empty text and drops
        // back to the normal bar.
        tap(R.id.btnDeleteSel)
        assertEquals(0, HistoryStore.all(ctx).size)
        assertEquals(0, rows())
        assertEquals(View.VISIBLE, v(R.id.empty).visibility)
        assertEquals(View.VISIBLE, v(R.id.barNormal).visibility)
        undo()
        // Undo restores all five records in their original newest-first order.
        assertEquals(listOf("scan three", "gen two", "gen one", "scan two", "scan one"), HistoryStore.all(ctx).map { it.text })
        assertEquals(5, rows())
        // Back ends the selection first, and only then leaves History.
        row(2).performLongClick(); settle()
        act.onBackPressedDispatcher.onBackPressed(); settle()
        assertTrue(act.supportFragmentManager.findFragmentById(R.id.container) is HistoryFragment)
        assertEquals(View.GONE, v(R.id.barSelect).visibility)
        act.onBackPressedDispatcher.onBackPressed(); settle()
        assertTrue(act.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
    }

    private fun swipe(row: View) {
        // The drag runs along the row's vertical middle, starting at 90% of the list width.
        val rv = rv(); val y = row.top + row.height / 2f; val x0 = rv.width * 0.9f
        val t0 = SystemClock.uptimeMillis()
        // Every event shares downTime t0; event i is 16 ms later and 8% of the width further left,
        // so move 10 ends at 0.9 − 0.8 = 10% of the width.
        fun ev(action: Int, i: Int) = MotionEvent.obtain(t0, t0 + i * 16L, action, x0 - i * rv.width * 0.08f, y, 0)
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0))
        for (i in 1..10) rv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, i))
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10))
        // 800 ms lets the swipe-away animation and the resulting delete finish.
        settle(800)
    }

    @Test
    fun swipeDeletesARowAndUndoBringsItBack() {
        swipe(row(0))
        // Row 0 was the newest record, "scan three", so it alone is removed.
        assertEquals(listOf("gen two", "gen one", "scan two", "scan one"), HistoryStore.all(ctx).map { it.text })
        assertEquals(4, rows())
        undo()
        assertEquals(5, HistoryStore.all(ctx).size)
        assertEquals(5, rows())
        // No swiping while rows are selected.
        row(0).performLongClick(); settle()
        swipe(row(1))
        assertEquals(5, HistoryStore.all(ctx).size)
    }

    /**
     * Opens Clear, reads the dialog's message, then confirms or cancels; the message is returned
     * so callers can check the wording each filter produces.
     */
    private fun clear(confirm: Boolean): String {
        tap(R.id.btnClear)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val msg = d.findViewById<TextView>(android.R.id.message)!!.text.toString()
        d.getButton(if (confirm) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        return msg
    }

    @Test
    fun clearTakesOnlyWhatTheFilterShows() {
        tap(R.id.chipFav)
        // Under the favorites filter only "scan two" is removed.
        assertTrue(clear(true).contains("all favorites"))
        assertEquals(listOf("scan three", "gen two", "gen one", "scan one"), HistoryStore.all(ctx).map { it.text })
        assertEquals(View.VISIBLE, v(R.id.empty).visibility)
        tap(R.id.chipScanned)
        // Cancelling leaves all four records.
        assertTrue(clear(false).contains("all scanned codes"))
        assertEquals(4, HistoryStore.all(ctx).size)
        // Confirming under the scanned filter removes "scan three" and "scan one", leaving the two
        // generated ones.
        clear(true)
        assertEquals(listOf("gen two", "gen one"), HistoryStore.all(ctx).map { it.text })
        assertEquals(0, rows())
        tap(R.id.chipAll)
        assertTrue(clear(true).contains("your entire history"))
        assertEquals(0, HistoryStore.all(ctx).size)
        // Nothing shown, so no dialog.
        val last = ShadowDialog.getLatestDialog()
        tap(R.id.btnClear)
        // The same latest dialog shows that Clear opened nothing new when the list was empty.
        assertSame(last, ShadowDialog.getLatestDialog())
    }
}
