/*
 * Checks HistoryStore's rules on the application context: deduplication that keeps a favorite, a
 * cap on stored records, restore after delete, and clearing by kind or by favorite, with lists
 * read newest first. It also checks RecordAdapter's selection mode as submit, selectAll,
 * startSelecting and removeSelected change it.
 */
package com.galtefen.scanner

import android.content.Context
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    // Ids are the add time in millis, so the clock moves on between adds.
    private fun add(text: String, kind: Int = 0, format: String = "QR Code"): Record {
        SystemClock.sleep(1)
        return HistoryStore.add(ctx, text, format, kind)
    }

    private fun texts() = HistoryStore.all(ctx).map { "${it.text}/${it.kind}" }

    @Test
    fun sameContentAndKindIsKeptOnceWithItsFavorite() {
        val first = add("a")
        HistoryStore.setFav(ctx, first.id, true)
        add("a", kind = 1); add("a", format = "Code 128"); add("b")
        // Only an add with the same text, format and kind replaces an older one: the Code 128 "a"
        // and the kind-1 "a" stay, while this "a" replaces the first one and inherits its
        // favorite, so the single favorite now has the new id.
        val again = add("a")
        assertEquals(listOf("a/0", "b/0", "a/0", "a/1"), texts())
        assertTrue(again.fav)
        assertEquals(listOf(again.id), HistoryStore.favorites(ctx).map { it.id })
    }

    @Test
    fun keepsAtMost500AndTheOldestFallsOff() {
        // Adds n0 to n500; n0, the oldest, is dropped, leaving n500 down to n1.
        repeat(501) { add("n$it") }
        val all = HistoryStore.all(ctx)
        assertEquals(500, all.size)
        assertEquals("n500", all.first().text)
        assertEquals("n1", all.last().text)
    }

    @Test
    fun restorePutsARecordBackInTimeOrder() {
        add("a"); val b = add("b"); add("c")
        HistoryStore.delete(ctx, b.id)
        assertEquals(listOf("c/0", "a/0"), texts())
        // The restored record goes back between its neighbours by time.
        HistoryStore.restore(ctx, b)
        assertEquals(listOf("c/0", "b/0", "a/0"), texts())
    }

    @Test
    fun clearByKindAllAndFavorites() {
        val s = add("s"); add("g", 1); val gf = add("gf", 1); add("s2")
        HistoryStore.setFav(ctx, s.id, true); HistoryStore.setFav(ctx, gf.id, true)
        // Clearing favorites deletes the favorite records themselves, here s and gf.
        HistoryStore.clearFavorites(ctx)
        assertEquals(listOf("s2/0", "g/1"), texts())
        HistoryStore.clear(ctx, 0)
        assertEquals(listOf("g/1"), texts())
        add("s3")
        HistoryStore.clear(ctx, null)
        assertEquals(emptyList<String>(), texts())
    }

    private fun recs(vararg ids: Long) = ids.map { Record(it, "t$it", "QR Code", 0, it) }

    @Test
    fun adapterSelection() {
        val a = RecordAdapter(onClick = {})
        a.submit(recs(1, 2, 3))
        a.startSelecting(2)
        // With everything selected, a second selectAll clears the selection and ends selecting
        // mode.
        a.selectAll()
        assertEquals(3, a.selectedCount)
        a.selectAll()
        assertEquals(0, a.selectedCount)
        assertFalse(a.selecting)

        a.startSelecting(1); a.startSelecting(3)
        assertEquals(recs(1, 3), a.removeSelected())
        assertEquals(1, a.totalCount)
        assertFalse(a.selecting)

        a.submit(recs(1, 2, 3)); a.startSelecting(1); a.startSelecting(2)
        // submit keeps only selections whose ids are still present; once none remain, selecting
        // mode ends.
        a.submit(recs(2, 3))
        assertEquals(recs(2), a.selectedRecords())
        assertTrue(a.selecting)
        a.submit(recs(3))
        assertEquals(0, a.selectedCount)
        assertFalse(a.selecting)
    }
}
