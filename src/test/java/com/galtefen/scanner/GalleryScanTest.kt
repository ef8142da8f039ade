/*
 * Robolectric tests for scanning a picture. They draw generated codes onto white PNG files in the
 * cache directory. The files go either through Home's Gallery button and the photo-picker result,
 * or straight to ScanFlow.scanImage. The outcome is then checked: a ResultActivity start, a
 * chooser dialog when distinct codes are found, or a toast when nothing is read. The helpers chain
 * in order: qr or CodeUtils.generate makes a bitmap, sheet lays bitmaps out, png writes a file
 * Uri, pick drives the button and result, and opened waits for the ResultActivity intent and pops
 * it. Native graphics mode makes drawn and compressed bitmaps hold real pixels that can be
 * decoded.
 */
package com.galtefen.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Scanning a picture: Home's Gallery button, and ScanFlow's rules for what an image yields. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryScanTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    private fun qr(text: String) = CodeUtils.generate(text, "QR Code", 300)

    /** White sheet with [codes] side by side, 40 px apart and around. */
    private fun sheet(vararg codes: Bitmap): Bitmap {
        // Each code adds its width plus a 40 px gap, one more 40 closes the right edge, and the
        // height gets 40 above and below; two 300 px codes give 2 × 340 + 40 = 720 by 380.
        val out = Bitmap.createBitmap(codes.sumOf { it.width + 40 } + 40, codes.maxOf { it.height } + 80, Bitmap.Config.ARGB_8888)
        val c = Canvas(out).apply { drawColor(Color.WHITE) }
        // x starts at the left margin and moves by width + 40 after each code, so codes never
        // overlap and each keeps a white border.
        var x = 40f
        for (b in codes) { c.drawBitmap(b, x, 40f, null); x += b.width + 40 }
        return out
    }

    private fun png(bmp: Bitmap, name: String): Uri {
        val f = File(ctx.cacheDir, name)
        // PNG is lossless, so module colors reach the decoder exactly; the quality argument has no
        // effect for PNG.
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /**
     * Two different codes on one sheet, used wherever a scan must find more than one distinct
     * result and so show the chooser.
     */
    private fun twoCodes() = png(sheet(qr("left-qr"), CodeUtils.generate("BAR-42", "Code 128", 500)), "two.png")

    private fun home(): MainActivity {
        lateinit var a: MainActivity
        // The scenario is left open so the captured activity stays usable for the rest of the
        // test.
        launchApp().onActivity { a = it }
        return a
    }

    /** Taps Gallery and answers the photo picker with [uri], as Android delivers its result. */
    private fun pick(a: Activity, uri: Uri) {
        a.findViewById<View>(R.id.btnGallery).performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        // Popping it here keeps the picker out of the queue, so opened() next sees the scan's
        // ResultActivity start.
        assertEquals(req.intent.action, shadowOf(a).nextStartedActivity.action) // the picker is a started activity too
        // Hands the Uri back as the picker's result data, the way the activity would receive a
        // real selection.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun opened(a: Activity): Intent {
        // The scan finishes asynchronously, so this waits until some start is queued, then pops it
        // and requires it to target ResultActivity.
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.also {
            assertEquals(ResultActivity::class.java.name, it.component?.className)
        }
    }

    @Test
    fun galleryPictureOpensItsCodeOrOffersAChoice() {
        val a = home()
        pick(a, png(sheet(qr("gallery-one")), "one.png"))
        opened(a).let {
            assertEquals("gallery-one", it.getStringExtra("text"))
            assertEquals("QR Code", it.getStringExtra("format"))
        }
        // Kind 0 is the list scans are stored under; the first scan is its only entry.
        assertEquals(listOf("gallery-one"), HistoryStore.list(ctx, 0).map { it.text })

        // With history saving off, the scan still opens its result but adds nothing, so the list
        // stays at one entry.
        Prefs.setSaveHistory(ctx, false)
        pick(a, png(sheet(qr("not-kept")), "off.png"))
        assertEquals("not-kept", opened(a).getStringExtra("text"))
        assertEquals(listOf("gallery-one"), HistoryStore.list(ctx, 0).map { it.text })

        pick(a, twoCodes())
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(d.window!!.decorView).contains("2 codes found"))
        val lv = d.listView
        val labels = (0 until lv.adapter.count).map { lv.adapter.getItem(it).toString() }
        // Labels read "format • text", and their order is not asserted, so they are compared as a
        // set.
        assertEquals(setOf("QR Code • left-qr", "Code 128 • BAR-42"), labels.toSet())
        val i = labels.indexOf("Code 128 • BAR-42")
        // performItemClick needs a row view, which the adapter builds here for the Code 128
        // position.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        opened(a).let {
            assertEquals("BAR-42", it.getStringExtra("text"))
            assertEquals("Code 128", it.getStringExtra("format"))
        }

        // An all-white 300 × 300 bitmap holds nothing to decode, so a toast appears and no result
        // screen starts.
        pick(a, png(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, "blank.png"))
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No QR code or barcode found in this image", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun repeatsOpenDirectlyAndMissesEndInTheToast() {
        val a = home()
        var found: Boolean? = null
        // Two identical QR codes count as one result, so the callback gets true and the result
        // opens directly with no dialog.
        ScanFlow.scanImage(a, png(sheet(qr("twice"), qr("twice")), "twice.png")) { found = it }
        idleUntil { found != null }
        assertTrue(found!!)
        assertEquals("twice", opened(a).getStringExtra("text"))
        assertNull(ShadowDialog.getLatestDialog())

        // Neither fromFilePath nor the fallback can open a missing file.
        found = null
        ScanFlow.scanImage(a, Uri.fromFile(File(ctx.cacheDir, "gone.png"))) { found = it }
        idleUntil { found != null }
        assertFalse(found!!)
        assertEquals("No QR code or barcode found in this image", ShadowToast.getTextOfLatestToast())

        // Cancelling the chooser reports nothing found and opens nothing.
        found = null
        ScanFlow.scanImage(a, twoCodes()) { found = it }
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Dismissing the chooser without picking makes the callback report false.
        ShadowDialog.getLatestDialog().cancel()
        idleUntil { found != null }
        assertFalse(found!!)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun fallbackReadsALargeImageScaledDown() {
        // Dark modules are a 1 px checkerboard: unreadable at full size, solid once every 2nd pixel is sampled.
        val src = CodeUtils.generate("sampled", "QR Code", 2000)
        val w = src.width
        val px = IntArray(w * src.height).also { src.getPixels(it, 0, w, 0, 0, w, src.height) }
        // i % w is the x and i / w the y of pixel i; where x + y is odd the pixel turns white, so
        // (0,0) keeps its color and (1,0) is erased, while every second pixel on both axes lands
        // on kept ones.
        for (i in px.indices) if ((i % w + i / w) % 2 == 1) px[i] = Color.WHITE
        val big = Bitmap.createBitmap(px, w, src.height, Bitmap.Config.ARGB_8888)
        val a = home()
        var found: Boolean? = null
        ScanFlow.scanImage(a, png(big, "big.png")) { found = it }
        // 60_000 gives the full-size attempt and the scaled-down retry on a 2000 px image time to
        // finish.
        idleUntil(60_000) { found != null }
        assertTrue(found!!)
        assertEquals("sampled", opened(a).getStringExtra("text"))
    }

    /**
     * Collects the text of every TextView under v, depth first, so the dialog's heading can be
     * found wherever it sits in the decor view.
     */
    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
