/*
 * Robolectric tests that drive the Create tab through its views, using native graphics so
 * generated bitmaps have real pixels. Forms are filled through the tag keys CreateFragment gives
 * each field. Results are checked on the preview card, field errors, toasts, HistoryStore records,
 * the content resolver and started intents. open taps a button and waits until a new
 * CreateFragment has its view, and every test works on the binding it returns.
 */
package com.galtefen.scanner

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.test.core.app.ActivityScenario
import com.galtefen.scanner.databinding.FragmentCreateBinding
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateTest {

    /** Values typed (text), tapped (chip option key, switch "true") into each QR type's form. */
    private val inputs = mapOf(
        "Text" to mapOf("text" to "Hello; world\nline 2"),
        "Website" to mapOf("url" to "example.com/a?b=1"),
        "Wi-Fi" to mapOf("ssid" to "Cafe;Net", "pass" to "p:ss", "sec" to "WEP", "hidden" to "true"),
        "Contact" to mapOf("first" to "Ann", "last" to "Lee", "phone" to "+1 555 0100", "email" to "ann@example.com",
            "org" to "Acme, Inc", "title" to "CTO", "addr" to "1 Main St\nTown", "url" to "https://acme.example"),
        "Email" to mapOf("to" to "ann@example.com", "subject" to "Hi there", "body" to "See you & bye"),
        "Phone" to mapOf("phone" to "+1 555 0100"),
        "SMS" to mapOf("phone" to "+1 555 0100", "msg" to "On my way"),
        "WhatsApp" to mapOf("phone" to "+880 1712 345678", "msg" to "Hello there"),
        "Location" to mapOf("lat" to "23.8103", "lng" to "-90.4125"),
        "Event" to mapOf("title" to "Launch", "place" to "Hall A", "desc" to "Bring badge"),
        "Crypto" to mapOf("coin" to "ethereum", "address" to "0x" + "a1".repeat(20), "amount" to "0,5"),
        "Social" to mapOf("platform" to "github", "handle" to "@octo-cat"),
    )

    @Test
    fun everyQrTypeGeneratesFromItsForm() {
        val tz = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka")) // UTC+6, so DTSTART must shift
        try { launchApp().use { s ->
            val a = activity(s)
            val b = open(a) { a.findViewById<View>(R.id.nav_create)!!.performClick() }
            // Tile i is QrTypes.ALL[i], the order showMode builds.
            QrTypes.ALL.forEachIndexed { i, t ->
                b.typeGrid.getChildAt(i).performClick()
                // Nothing filled in: the type's first complaint lands on its field.
                val e = runCatching { t.build(emptyMap()) }.exceptionOrNull() as FormError
                b.btnGenerate.performClick()
                // The fragment must put the same message on the field that the FormError names.
                assertEquals(t.name, e.message, b.input(e.key!!).error)
                assertEquals(View.GONE, b.previewCard.visibility)

                // Mutable, so the Event's picked start can be added in the form the fragment will
                // read it.
                val values = inputs.getValue(t.name).toMutableMap()
                b.fill(values)
                if (t.name == "Event") {
                    // Tapping the read-only input opens the date dialog, and confirming that opens
                    // the time dialog.
                    b.input("start").editText!!.performClick()
                    val d = ShadowDialog.getLatestDialog() as DatePickerDialog
                    d.updateDate(2026, Calendar.MARCH, 15)
                    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                    idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
                    val tp = ShadowDialog.getLatestDialog() as TimePickerDialog
                    tp.updateTime(10, 30)
                    tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                    idleUntil { b.input("start").editText!!.tag != null }
                    // clear() zeroes seconds and millis, matching the whole-minute value dateField
                    // stores; month 2 is March.
                    values["start"] = Calendar.getInstance().apply { clear(); set(2026, 2, 15, 10, 30) }.timeInMillis.toString()
                }
                b.btnGenerate.performClick()
                // A successful generate clears the error left by the failed attempt.
                assertNull(b.input(e.key!!).error)
                assertEquals(t.name, View.VISIBLE, b.previewCard.visibility)
                assertNotNull(b.preview.drawable)
                val rec = HistoryStore.list(a, 1).first()
                // The stored content must equal build on the same values, so each reader supplies
                // its field's value under its spec key.
                assertEquals(t.build(values), rec.text)
                assertEquals("QR Code", rec.format)
                if (t.name == "Wi-Fi") assertEquals("WIFI:T:WEP;S:Cafe\\;Net;P:p\\:ss;H:true;;", rec.text)
                // 10:30 at UTC+6 is 04:30 UTC, so the start is written in UTC with a Z.
                if (t.name == "Event") assertTrue(rec.text, rec.text.contains("\nDTSTART:20260315T043000Z\n"))
            }
            // One record per type; the empty-form failures added none.
            assertEquals(QrTypes.ALL.size, HistoryStore.list(a, 1).size)
        } } finally { TimeZone.setDefault(tz) }
    }

    @Test
    fun colourAndLogoRedrawThePreview() = launchApp().use { s ->
        val a = activity(s)
        val b = open(a) { home(a, R.id.btnCreateQr) }
        b.input("text").editText!!.setText("Colours")
        b.btnGenerate.performClick()
        val plain = previewBitmap(b)

        // The second foreground swatch, a colour other than the default.
        val swatch = b.swFg.getChildAt(1)
        swatch.performClick()
        val coloured = previewBitmap(b)
        assertFalse(coloured.sameAs(plain))
        // The swatch's own fill colour must appear in the redrawn code.
        assertTrue(pixels(coloured).contains((swatch.background as GradientDrawable).color!!.defaultColor))

        // A solid red 64x64 PNG, so the logo's pixels are easy to find.
        val logo = File(a.cacheDir, "logo.png")
        logo.outputStream().use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        b.btnLogo.performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        // Returns the file as if it had been picked; the fragment then decodes it and redraws.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
        // Waits for render to swap in a new bitmap object.
        idleUntil { previewBitmap(b) !== coloured }
        val withLogo = previewBitmap(b)
        assertFalse(withLogo.sameAs(coloured))
        // The logo sits over the middle of the code, so the centre pixel is red.
        assertEquals(Color.RED, withLogo.getPixel(withLogo.width / 2, withLogo.height / 2))
    }

    @Test
    fun barcodesGenerateWithTheirLabel() = launchApp().use { s ->
        val a = activity(s)
        // Home's barcode button opens barcode mode on the first type, Code 128.
        val b = open(a) { home(a, R.id.btnCreateBarcode) }
        // Code 128 accepts letters and a hyphen.
        b.input("value").editText!!.setText("ABC-12345")
        b.btnGenerate.performClick()
        assertEquals(View.VISIBLE, b.previewCard.visibility)
        assertTrue(b.txtPreviewInfo.text.startsWith("Code 128"))
        assertEquals(listOf("ABC-12345" to "Code 128"), HistoryStore.list(a, 1).map { it.text to it.format })

        val ean = CodeUtils.BARCODE_TYPES.first { it.name == "EAN-13" }
        b.typeGrid.getChildAt(CodeUtils.BARCODE_TYPES.indexOf(ean)).performClick()
        val field = b.input("value")
        val badCheck = "5901234123458"
        // The encoder's own message, taken directly, is what render must show on the field.
        val encoderError = runCatching { CodeUtils.generate(badCheck, "EAN-13") }.exceptionOrNull()!!.message!!
        // Empty input, a pattern failure and a bad check digit each fail at a different step, and
        // all must land on "value" with no preview.
        for ((typed, error) in listOf("" to "Enter a value", "59012341234A" to ean.patternError, badCheck to encoderError)) {
            field.editText!!.setText(typed)
            b.btnGenerate.performClick()
            assertEquals(typed, error, field.error)
            assertEquals(View.GONE, b.previewCard.visibility)
        }
        // Surrounding spaces are trimmed, and 12 digits pass the EAN-13 pattern and encoder.
        field.editText!!.setText(" 590123412345 ")
        b.btnGenerate.performClick()
        assertNull(field.error)
        assertTrue(b.txtPreviewInfo.text.startsWith("EAN-13"))
        assertEquals("590123412345" to "EAN-13", HistoryStore.list(a, 1).first().let { it.text to it.format })
        // Two records: the three failures added none.
        assertEquals(2, HistoryStore.list(a, 1).size)
    }

    @Test
    fun saveGoesToGalleryAndShareSendsAContentUri() = launchApp().use { s ->
        val a = activity(s)
        val b = open(a) { home(a, R.id.btnCreateQr) }
        b.input("text").editText!!.setText("Keep me")
        b.btnGenerate.performClick()
        val shown = previewBitmap(b)

        // No media provider runs under Robolectric: its resolver records the insert and answers
        // content://media/external/images/media/1, whose stream the test supplies.
        val resolver = shadowOf(a.contentResolver)
        val saved = ByteArrayOutputStream()
        val item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        resolver.registerOutputStream(item, saved)
        b.btnSave.performClick()
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        // One insert into the images collection, typed as PNG.
        val insert = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val update = resolver.updateStatements.single()
        assertEquals(item, update.uri)
        // A later update on the inserted item sets IS_PENDING to 0 once the PNG is written.
        assertEquals(0, update.contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        // The written bytes decode to the preview bitmap.
        assertTrue(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).sameAs(shown))

        b.btnShare.performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share goes through a chooser wrapping an ACTION_SEND.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        // The stream is served by the app's FileProvider authority rather than being a file URI.
        assertEquals("com.galtefen.scanner.fileprovider", stream.authority)
        // The provider serves the shared file: the preview's PNG, byte for byte in length.
        assertEquals("image/png", a.contentResolver.getType(stream))
        val png = ByteArrayOutputStream().also { shown.compress(Bitmap.CompressFormat.PNG, 100, it) }.size().toLong()
        // The size the provider reports equals a fresh PNG compress of the preview.
        assertEquals(png, a.contentResolver.query(stream, null, null, null, null)!!.use {
            it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
        })
    }

    @Test
    fun errorsRouteToFieldsOrToastAndPendingFormatIsReadOnce() = launchApp().use { s ->
        val a = activity(s)
        // Home's barcode button hands the fragment a pending format.
        var b = open(a) { home(a, R.id.btnCreateBarcode) }
        assertEquals(R.id.modeBarcode, b.modeToggle.checkedButtonId)
        assertTrue(b.typeGrid.getChildAt(0).isSelected) // Code 128
        // Reading the pending format cleared it on the activity.
        assertNull(a.pendingCreateFormat)
        a.findViewById<View>(R.id.nav_home)!!.performClick()
        // A second visit through the nav tab finds no pending format and opens in QR mode.
        b = open(a) { a.findViewById<View>(R.id.nav_create)!!.performClick() }
        assertEquals(R.id.modeQr, b.modeToggle.checkedButtonId)
        assertEquals("QR type", b.lblTypes.text)

        b.typeGrid.getChildAt(QrTypes.ALL.indexOfFirst { it.name == "Location" }).performClick()
        // 91 is outside the latitude range.
        b.fill(mapOf("lat" to "91", "lng" to "0"))
        b.btnGenerate.performClick()
        assertEquals("Latitude must be between -90 and 90", b.input("lat").error)
        // 90 is accepted, so the latitude error goes and the longitude is checked next.
        b.fill(mapOf("lat" to "90", "lng" to "180.5"))
        b.btnGenerate.performClick()
        assertNull(b.input("lat").error)
        assertEquals("Longitude must be between -180 and 180", b.input("lng").error)

        // Too long for any QR: the encoder's error has no field, so it is a toast.
        b.typeGrid.getChildAt(0).performClick()
        val long = "x".repeat(3000)
        b.fill(mapOf("text" to long))
        b.btnGenerate.performClick()
        // The expected toast is the encoder's own message for the same input.
        val msg = runCatching { CodeUtils.generate(long, "QR Code") }.exceptionOrNull()!!.message
        assertEquals(msg, ShadowToast.getTextOfLatestToast())
        assertNull(b.input("text").error)
        assertEquals(View.GONE, b.previewCard.visibility)
        // No generate succeeded, so history stays empty.
        assertTrue(HistoryStore.list(a, 1).isEmpty())
    }

    private fun activity(s: ActivityScenario<MainActivity>): MainActivity {
        lateinit var a: MainActivity
        // onActivity runs the block before returning, so a is set here.
        s.onActivity { a = it }
        return a
    }

    private fun home(a: MainActivity, button: Int) {
        // Waits for Home's view to exist before tapping.
        idleUntil { a.findViewById<View>(button) != null }
        a.findViewById<View>(button)!!.performClick()
    }

    /** Runs [tap], then waits for the Create tab it opens. */
    private fun open(a: MainActivity, tap: () -> Unit): FragmentCreateBinding {
        // Kept so that a fragment already in the container is not taken for the newly opened
        // Create tab.
        val before = a.supportFragmentManager.findFragmentById(R.id.container)
        tap()
        idleUntil { a.supportFragmentManager.findFragmentById(R.id.container).let { it is CreateFragment && it !== before && it.view != null } }
        return FragmentCreateBinding.bind(a.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())
    }

    /**
     * Throws ClassCastException for a key tagged on a chip row or a switch.
     */
    private fun FragmentCreateBinding.input(key: String) = formContainer.findViewWithTag<View>(key) as TextInputLayout

    /**
     * A chip is chosen by option key, a switch is clicked only when its state differs from "true",
     * and anything else is typed.
     */
    private fun FragmentCreateBinding.fill(values: Map<String, String>) = values.forEach { (k, v) ->
        when (val f = formContainer.findViewWithTag<View>(k)) {
            is ChipGroup -> f.findViewWithTag<Chip>(v).performClick()
            is MaterialSwitch -> if (f.isChecked != (v == "true")) f.performClick()
            else -> (f as TextInputLayout).editText!!.setText(v)
        }
    }

    /**
     * Assumes the preview holds a BitmapDrawable, which setImageBitmap gives.
     */
    private fun previewBitmap(b: FragmentCreateBinding) = (b.preview.drawable as BitmapDrawable).bitmap

    /**
     * All pixels as ARGB ints, row by row.
     */
    private fun pixels(bmp: Bitmap) = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
}
