/*
 * Robolectric tests for the Home screen. They check the recent-scans and generated lists, whose
 * texts show when empty, and the "see all" buttons that open History with the matching chip. The
 * create buttons must open Create in their mode, and the scan button and list rows must start
 * their activities. Every check runs on a freshly launched app inside use, so the scenario closes
 * before the next launch, and records added between launches appear in the next one.
 */
package com.galtefen.scanner

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Reads the recTitle text of each row view in the given LinearLayout, top to bottom.
     */
    private fun titles(a: MainActivity, list: Int) = a.findViewById<LinearLayout>(list).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.recTitle).text.toString() }
    }

    /** Taps [button] on a freshly launched Home and checks the result on the same activity. */
    private fun tap(button: Int, check: (MainActivity) -> Unit) = launchApp().use { s ->
        s.onActivity { a -> a.findViewById<View>(button).performClick(); idle(); check(a) }
    }

    @Test
    fun listsShowNewestThreeOfEachKindOrEmptyTexts() {
        launchApp().use { s ->
            s.onActivity { a ->
                assertEquals(View.VISIBLE, a.findViewById<View>(R.id.txtNoScans).visibility)
                assertEquals(View.VISIBLE, a.findViewById<View>(R.id.txtNoGenerated).visibility)
                assertEquals(emptyList<String>(), titles(a, R.id.recentList) + titles(a, R.id.generatedList))
            }
        }
        // Four of each kind are added alternately; each list shows only the newest three, so "scan
        // 1" and "made 1" are absent.
        for (i in 1..4) { HistoryStore.add(ctx, "scan $i", "QR Code", 0); HistoryStore.add(ctx, "made $i", "QR Code", 1) }
        launchApp().use { s ->
            s.onActivity { a ->
                assertEquals(View.GONE, a.findViewById<View>(R.id.txtNoScans).visibility)
                assertEquals(View.GONE, a.findViewById<View>(R.id.txtNoGenerated).visibility)
                assertEquals(listOf("scan 4", "scan 3", "scan 2"), titles(a, R.id.recentList))
                assertEquals(listOf("made 4", "made 3", "made 2"), titles(a, R.id.generatedList))
            }
        }
    }

    @Test
    fun seeAllOpensHistoryOnItsKind() {
        for ((button, chip) in listOf(R.id.seeAllScans to R.id.chipScanned, R.id.seeAllGenerated to R.id.chipGenerated)) {
            tap(button) { a ->
                assertTrue(shown(a) is HistoryFragment)
                assertEquals(R.id.nav_history, a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
                assertEquals(chip, a.findViewById<MaterialButtonToggleGroup>(R.id.chips).checkedButtonId)
            }
        }
    }

    @Test
    fun createButtonsOpenCreateInTheirMode() {
        // A mode opens on its first type, so the shown description must be that of QrTypes.ALL[0]
        // or CodeUtils.BARCODE_TYPES[0].
        for ((button, mode, desc) in listOf(
                Triple(R.id.btnCreateQr, R.id.modeQr, QrTypes.ALL[0].description),
                Triple(R.id.btnCreateBarcode, R.id.modeBarcode, CodeUtils.BARCODE_TYPES[0].description))) {
            tap(button) { a ->
                assertTrue(shown(a) is CreateFragment)
                assertEquals(mode, a.findViewById<MaterialButtonToggleGroup>(R.id.modeToggle).checkedButtonId)
                assertEquals(desc, a.findViewById<TextView>(R.id.txtTypeDesc).text.toString())
            }
        }
    }

    @Test
    fun scanAndRowsStartTheirScreens() {
        HistoryStore.add(ctx, "older", "QR Code", 0)
        // Added after "older", so this record is the newest and sits in row 0 of the recent list.
        val rec = HistoryStore.add(ctx, "https://example.com", "QR Code", 0)
        tap(R.id.btnScan) { a ->
            assertEquals(ScanActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
            a.findViewById<LinearLayout>(R.id.recentList).getChildAt(0).performClick()
            val i = shadowOf(a).nextStartedActivity
            assertEquals(ResultActivity::class.java.name, i.component!!.className)
            assertEquals(rec.text, i.getStringExtra("text"))
            // Default −2 makes a missing id extra fail the comparison.
            assertEquals(rec.id, i.getLongExtra("id", -2))
        }
    }
}
