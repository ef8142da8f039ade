/*
 * Robolectric tests for ResultActivity. Each builds the activity from ResultActivity.intent with
 * some text and format. They check the type label, the label/value detail rows, and the intent the
 * main action starts for each content type. Copy and share must pass the text on untrimmed, and
 * bookmarking must save an unsaved result so it can then be deleted. Intents are read from the
 * shadow's started-activity queue and copied text from the system clipboard.
 */
package com.galtefen.scanner

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The id defaults to −1L; with it the delete button starts hidden until the result is
     * bookmarked.
     */
    private fun open(text: String, format: String = "QR Code", id: Long = -1L) = Robolectric.buildActivity(
        ResultActivity::class.java, ResultActivity.intent(ctx, text, format, id, 0, 1_000L),
    ).setup().get()

    /**
     * Turns each row in extraList into a (detLabel, detValue) pair of strings.
     */
    private fun rows(a: ResultActivity): List<Pair<String, String>> {
        val list = a.findViewById<LinearLayout>(R.id.extraList)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.detLabel).text.toString() to it.findViewById<TextView>(R.id.detValue).text.toString()
        }
    }

    private fun clip() = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * A null action means the main button starts nothing and copies the text instead; data is the
     * expected data Uri string.
     */
    private class Case(val text: String, val type: String, val rows: List<Pair<String, String>>, val action: String?, val data: String?)

    @Test
    fun eachTypeShowsItsLabelDetailsAndMainAction() {
        // The expected times are formatted with the same pattern and default locale and time zone,
        // so the check holds wherever the test runs.
        val df = SimpleDateFormat("EEE, d MMM yyyy, h:mm a", Locale.getDefault())
        // DTSTART 20250101T100000Z is 1735689600 s (midnight UTC) + 36000 s = 1735725600000 ms;
        // DTEND is one hour, 3600000 ms, later.
        val vevent = "BEGIN:VEVENT\nSUMMARY:Launch\nDTSTART:20250101T100000Z\nDTEND:20250101T110000Z\nLOCATION:Hall\nEND:VEVENT"
        val btc = "bitcoin:1BoatSLRHtKNngkdXEeobR76b53LETtpyT?amount=0.5"
        // Among the cases, a scheme-less link gains https, a bare email becomes mailto, and Wi-Fi
        // carries no data Uri.
        val cases = listOf(
            Case("www.example.com/a", "LINK", listOf(), Intent.ACTION_VIEW, "https://www.example.com/a"),
            Case("ann@example.com", "EMAIL", listOf(), Intent.ACTION_SENDTO, "mailto:ann@example.com"),
            Case("tel:+15550100", "PHONE", listOf(), Intent.ACTION_DIAL, "tel:+15550100"),
            Case("WIFI:S:Home;T:WPA;P:secret123;;", "WI-FI",
                listOf("NETWORK" to "Home", "SECURITY" to "WPA", "PASSWORD" to "secret123"), Settings.ACTION_WIFI_ADD_NETWORKS, null),
            Case("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL:+15550100\nORG:Acme\nEND:VCARD", "CONTACT",
                listOf("NAME" to "Ann Lee", "PHONE" to "+15550100", "COMPANY" to "Acme"), ContactsContract.Intents.Insert.ACTION, null),
            Case(vevent, "EVENT", listOf("TITLE" to "Launch", "STARTS" to df.format(Date(1735725600000L)),
                "ENDS" to df.format(Date(1735729200000L)), "WHERE" to "Hall"), Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI.toString()),
            Case("SMSTO:+15550100:Hi there", "SMS", listOf("TO" to "+15550100", "MESSAGE" to "Hi there"), Intent.ACTION_SENDTO, "smsto:+15550100"),
            Case("geo:48.85,2.35", "LOCATION", listOf(), Intent.ACTION_VIEW, "geo:48.85,2.35"),
            Case(btc, "CRYPTO", listOf("COIN" to "Bitcoin", "AMOUNT" to "0.5"), Intent.ACTION_VIEW, btc),
            Case("just some words", "TEXT", listOf(), null, null),
        )
        for (c in cases) {
            val a = open(c.text)
            // Passing c.text as the message names the failing input when one case breaks.
            assertEquals(c.text, c.type, a.findViewById<TextView>(R.id.txtType).text.toString())
            assertEquals(c.text, c.rows, rows(a))
            a.findViewById<View>(R.id.btnAction).performClick()
            val started = shadowOf(a).nextStartedActivity
            // Plain text starts nothing and lands on the clipboard; continue skips the intent
            // checks.
            if (c.action == null) { assertEquals(null, started); assertEquals(c.text, clip()); continue }
            assertEquals(c.text, c.action, started.action)
            assertEquals(c.text, c.data, started.dataString)
            when (c.type) {
                "WI-FI" -> {
                    // The Wi-Fi action carries a suggestion list whose only SSID comes from the
                    // code's S field.
                    val nets = started.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, WifiNetworkSuggestion::class.java)!!
                    assertEquals(listOf("Home"), nets.map { it.ssid })
                }
                "CONTACT" -> assertEquals("Ann Lee", started.getStringExtra(ContactsContract.Intents.Insert.NAME))
                "EVENT" -> assertEquals(1735725600000L, started.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
                "SMS" -> assertEquals("Hi there", started.getStringExtra("sms_body"))
            }
        }
    }

    @Test
    fun copyAndShareUseTheUntrimmedText() {
        // Leading and trailing spaces must survive both copy and share.
        val text = " https://example.com/p "
        val a = open(text)
        a.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals(text, clip())
        a.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarkingAnUnsavedResultStoresItAndDeleteRemovesIt() {
        val a = open("note to self", "Code 128")
        val del = a.findViewById<View>(R.id.btnDelete)
        // An unsaved result has no record to delete, so the delete button starts hidden.
        assertEquals(View.GONE, del.visibility)
        a.findViewById<View>(R.id.btnFav).performClick()
        // Bookmarking stores exactly one favorite record with the shown text and format, and
        // reveals delete.
        val rec = HistoryStore.all(ctx).single()
        assertEquals("note to self" to "Code 128", rec.text to rec.format)
        assertTrue(rec.fav)
        assertEquals(View.VISIBLE, del.visibility)
        del.performClick()
        assertEquals(emptyList<Record>(), HistoryStore.all(ctx))
        // Deleting removes the record and closes the screen.
        assertTrue(a.isFinishing)
    }
}
