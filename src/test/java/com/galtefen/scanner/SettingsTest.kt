/*
 * Exercises the Settings tab of MainActivity, reached from the bottom bar after a launcher start.
 * Each click goes through the scenario and is followed by running the main looper, so dialogs and
 * posted work are in place before any check. The tests cover the theme dialog and its global night
 * mode, the four switch rows and their stored preferences, the confirm dialogs that clear one kind
 * of history, and the version text and follow links.
 */
package com.galtefen.scanner

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.materialswitch.MaterialSwitch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The default night mode is process-wide static state, so it is reset after each test to keep
     * Dark from leaking into later tests.
     */
    @After fun resetNight() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Launches the app and opens Settings from the bottom bar. */
    private fun settings(body: (ActivityScenario<MainActivity>) -> Unit) = launchApp().use { s ->
        s.onActivity { a -> a.findViewById<View>(R.id.nav_settings).performClick(); idle() }
        body(s)
    }

    private fun ActivityScenario<MainActivity>.click(id: Int) = onActivity { a -> a.findViewById<View>(id).performClick(); idle() }

    @Test
    fun themeChoiceIsSavedAppliedAndShown() = settings { s ->
        s.click(R.id.rowTheme)
        // Clicks list position 2 with id 2, then runs the looper so the dialog's handling
        // completes.
        dialog().listView.performItemClick(null, 2, 2); idle() // "Dark"
        assertEquals(Prefs.THEME_DARK, Prefs.theme(ctx))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The container still holds Settings after the theme is applied, and its row shows the
        // chosen name.
        s.onActivity { a ->
            assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment)
            assertEquals("Dark", a.findViewById<TextView>(R.id.txtTheme).text.toString())
        }
    }

    @Test
    fun switchesAndTheirRowsSaveTheirPreference() = settings { s ->
        for ((row, sw, pref) in listOf<Triple<Int, Int, (Context) -> Boolean>>(
                Triple(R.id.rowVibrate, R.id.switchVibrate, Prefs::vibrate),
                Triple(R.id.rowSave, R.id.switchSave, Prefs::saveHistory),
                Triple(R.id.rowAutoZoom, R.id.switchAutoZoom, Prefs::autoZoom),
                Triple(R.id.rowAutoFlash, R.id.switchAutoFlash, Prefs::autoFlash))) {
            s.onActivity { a -> assertTrue(a.findViewById<MaterialSwitch>(sw).isChecked) }
            s.click(row)
            s.onActivity { a -> assertFalse(a.findViewById<MaterialSwitch>(sw).isChecked) }
            assertFalse(pref(ctx))
            s.click(sw)
            assertTrue(pref(ctx))
        }
    }

    @Test
    fun clearRowsDeleteOnlyTheirKindAfterConfirming() {
        // Two records of each kind: 0 for scans, 1 for generated codes.
        for (i in 1..2) { HistoryStore.add(ctx, "scan $i", "QR Code", 0); HistoryStore.add(ctx, "made $i", "QR Code", 1) }
        settings { s ->
            s.click(R.id.rowClearScans)
            // Cancelling deletes nothing; a null kind lists every record.
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
            assertEquals(4, HistoryStore.list(ctx, null).size)
            s.click(R.id.rowClearScans)
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
            // Confirming removes only kind 0, and the list runs newest first.
            assertEquals(listOf("made 2", "made 1"), HistoryStore.list(ctx, null).map { it.text })
            // A fresh scan shows that clearing generated codes leaves kind 0 alone.
            HistoryStore.add(ctx, "scan 3", "QR Code", 0)
            s.click(R.id.rowClearGenerated)
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
            assertEquals(listOf("scan 3"), HistoryStore.list(ctx, null).map { it.text })
        }
    }

    @Test
    fun versionAndFollowLinks() = settings { s ->
        s.onActivity { a ->
            assertEquals("Version 1.0.0", a.findViewById<TextView>(R.id.txtVersion).text.toString())
            // Each link button must open its address with a VIEW intent.
            for ((id, url) in listOf(R.id.btnFacebook to "https://www.facebook.com/ExamplePage",
                    R.id.btnX to "https://x.com/ExamplePage")) {
                a.findViewById<View>(id).performClick()
                val i = shadowOf(a).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, i.action)
                assertEquals(Uri.parse(url), i.data)
            }
        }
    }
}
