package com.galtefen.scanner

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.galtefen.scanner.stubs.UpdateServer
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    private val json = File.createTempFile("qrix", ".json").apply { deleteOnExit() }
    private var server: UpdateServer? = null

    /** Starts the stand-in serving [body] and points the app at it, as before a real launch. */
    private fun serve(body: String): UpdateServer {
        json.writeText(body)
        return UpdateServer(json).also { server = it; System.setProperty("qrix.update.url", it.url) }
    }

    @After
    fun restore() {
        // The test may already have stopped the server, so a failure here is ignored.
        runCatching { server?.stop() }
        // Later tests' launches no longer get this test's server URL.
        System.setProperty("qrix.update.url", "http://127.0.0.1:1")
        json.delete()
    }

    private fun openSettings(s: ActivityScenario<MainActivity>) {
        s.onActivity { a -> a.findViewById<View>(R.id.nav_settings)!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapCheck(s: ActivityScenario<MainActivity>) =
        s.onActivity { a -> a.findViewById<View>(R.id.btnCheckUpdate)!!.performClick() }

    @Test
    fun newerVersionAtLaunchOffersTheUpdate() {
        // In the JSON, \n is a newline and \\n a backslash followed by n; together with the bar,
        // these three separators give the rows A, B, C and D.
        serve("""{"latest_version":"1.1.0","download_link":"https://example.com/qrix.apk",""" +
            """"update_message":"A\nB\\nC|D"}""")
        launchApp().use { s ->
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            assertEquals("1.0.0", sheet.findViewById<TextView>(R.id.updCurrent)!!.text.toString())
            assertEquals("1.1.0", sheet.findViewById<TextView>(R.id.updNew)!!.text.toString())
            val list = sheet.findViewById<LinearLayout>(R.id.updFixList)!!
            val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.fixText)!!.text }
            assertEquals(listOf("A", "B", "C", "D"), rows.map { it.toString() })

            // Update opens the download link with a VIEW intent and closes the sheet.
            sheet.findViewById<View>(R.id.updUpdate)!!.performClick()
            s.onActivity { a ->
                val open = shadowOf(a).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, open.action)
                assertEquals("https://example.com/qrix.apk", open.dataString)
            }
            assertFalse(sheet.isShowing)

            // Settings' Check offers it again; Later closes it
            openSettings(s)
            tapCheck(s)
            // Waits for a sheet other than the first, which stays the latest dialog until a new
            // one appears.
            idleUntil { ShadowDialog.getLatestDialog().let { it !== sheet && it.isShowing } }
            val again = ShadowDialog.getLatestDialog()
            again.findViewById<View>(R.id.updLater)!!.performClick()
            assertFalse(again.isShowing)
        }
    }

    @Test
    fun settingsCheckSaysWhyThereIsNoUpdate() {
        val server = serve("""{"latest_version":"1.0.0","download_link":"https://example.com/qrix.apk"}""")
        launchApp().use { s ->
            openSettings(s)
            // Taps Check, waits for a new toast, and confirms the button is enabled again before
            // returning the toast's text.
            fun check(): String {
                val shown = ShadowToast.shownToastCount()
                tapCheck(s)
                idleUntil { ShadowToast.shownToastCount() > shown }
                s.onActivity { a -> assertTrue(a.findViewById<View>(R.id.btnCheckUpdate)!!.isEnabled) }
                return ShadowToast.getTextOfLatestToast()
            }
            assertTrue(check().startsWith("No update available"))
            assertNull(ShadowDialog.getLatestDialog()) // the launch's check met the same version too
            json.delete()
            assertEquals("Server error (404)", check())
            json.writeText("")
            assertEquals("No update info found", check())
            server.stop()
            assertEquals("Couldn't reach the server", check())
        }
    }

    @Test
    fun versionsCompareByNumberAndMessagesSplitIntoFixes() {
        // Versions compare number by number: 1.10 beats 1.9 because 10 > 9, 1.2.4-beta beats 1.2.3
        // but 1.2.3-beta does not, and neither of 1.2 and 1.2.0 is newer than the other.
        assertTrue(UpdateChecker.isNewer("1.0.1", "1.0.0"))
        assertTrue(UpdateChecker.isNewer("1.10", "1.9"))
        assertTrue(UpdateChecker.isNewer("1.2.4-beta", "1.2.3"))
        assertFalse(UpdateChecker.isNewer("1.2.3-beta", "1.2.3"))
        assertFalse(UpdateChecker.isNewer("1.2", "1.2.0"))
        assertFalse(UpdateChecker.isNewer("1.2.0", "1.2"))
        assertFalse(UpdateChecker.isNewer("0.9.9", "1.0.0"))

        // Fixes are split on CRLF, newline, a literal backslash-n and the bar, then trimmed, and
        // blank pieces are dropped, so a message of only separators and spaces gives no fixes.
        assertEquals(listOf("A", "B", "C", "D", "E"), UpdateChecker.fixes("A\r\nB\\nC| D |\n\n  E  "))
        assertEquals(emptyList<String>(), UpdateChecker.fixes(" \n| "))
    }
}
