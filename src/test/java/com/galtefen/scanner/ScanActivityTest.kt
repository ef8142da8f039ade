/*
 * Drives the camera scan screen under Robolectric with hand-built frames: each screen is opened
 * through Home's Scan button, frames go into its analyze method from a worker thread, and the main
 * looper runs until each frame is closed. The tests cover the camera permission flow and the
 * hand-off of a decoded QR to ResultActivity and history. They also cover the auto torch on dark
 * frames, the zoom chips and timed auto zoom. Preferences set in a test carry over to screens
 * opened later in the same test.
 */
package com.galtefen.scanner

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.time.Duration
import kotlin.concurrent.thread

/** The camera scan screen: permission, frames handed to the analyzer, torch and zoom. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A 400x400 camera frame whose luminance plane is [luma]. */
    private class Frame(val luma: ByteArray) : ImageProxy {
        // Set by whatever closes the frame, possibly off the test thread, and polled by feed;
        // volatile makes that write visible to the polling thread.
        @Volatile var closed = false
        private val img = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 400
            override fun getHeight() = 400
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            // One luminance plane with row stride 400 and pixel stride 1, so the pixel at row r,
            // column c is luma[r * 400 + c]; no chroma planes are given.
            override fun getPlanes() = arrayOf<Plane>(object : Plane() {
                override fun getRowStride() = 400
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luma)
            })
            override fun close() {}
        }
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, 400, 400)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = 400
        override fun getWidth() = 400
        // Empty, so pixel data is reachable only through getImage().
        override fun getPlanes() = emptyArray<ImageProxy.PlaneProxy>()
        override fun getImage() = img
        override fun getImageInfo() = object : ImageInfo {
            override fun getTagBundle() = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    /** White frame with a QR of [text] in the middle. */
    private fun qrFrame(text: String): Frame {
        val q = CodeUtils.generate(text, "QR Code", 300)
        // A byte of -1 is 0xFF, full-white luminance.
        val y = ByteArray(400 * 400) { -1 }
        for (r in 0 until q.height) for (c in 0 until q.width)
            // A red channel below 128 counts as a dark module and becomes 0; the offset of 50
            // centres a 300-pixel code in the 400-pixel frame, putting its pixel (0, 0) at index
            // 50 * 400 + 50 = 20050.
            if (Color.red(q.getPixel(c, r)) < 128) y[(r + 50) * 400 + c + 50] = 0
        return Frame(y)
    }

    /** Hands [f] to the analyzer on another thread, as CameraX does, and waits for it to be closed. */
    private fun feed(s: ScanActivity, f: Frame) {
        // Joining only proves analyze returned; the close can come later from work posted to the
        // main looper, so the looper runs until closed turns true, failing after idleUntil's 10
        // seconds.
        thread { s.analyze(f) }.join()
        idleUntil { f.closed }
    }

    /** Opens the scan screen from Home's Scan button. */
    private fun openScan(): ScanActivity {
        lateinit var intent: Intent
        launchApp().onActivity { a ->
            a.findViewById<View>(R.id.btnScan).performClick()
            intent = shadowOf(a).nextStartedActivity
        }
        // setup() takes the screen through create, start and resume with the very intent Home
        // started.
        return Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
    }

    /**
     * Granted before openScan, the screen starts without its permission view, as the torch and
     * zoom tests expect.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    @Test
    fun newUserAllowsTheCameraAndAFrameOpensItsCode() {
        val s = openScan()
        val perm = s.findViewById<View>(R.id.permissionView)
        assertEquals(View.VISIBLE, perm.visibility)
        s.findViewById<View>(R.id.btnGrant).performClick()
        val req = shadowOf(s).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), req.requestedPermissions)
        // Granted in the shadow before the result is delivered, so a permission check made on
        // receiving it sees the grant.
        grant()
        s.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(View.GONE, perm.visibility)

        val f = qrFrame("camera-text")
        feed(s, f)
        val opened = shadowOf(s).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, opened.component?.className)
        assertEquals("camera-text", opened.getStringExtra("text"))
        assertEquals("QR Code", opened.getStringExtra("format"))
        assertEquals(listOf("camera-text"), HistoryStore.list(app, 0).map { it.text })
        assertTrue(s.isFinishing)
    }

    @Test
    fun darkFrameTurnsTheTorchOnOnceAndOnlyWithAutoFlash() {
        grant()
        val s = openScan()
        assertEquals(View.GONE, s.findViewById<View>(R.id.permissionView).visibility)
        val torch = s.findViewById<View>(R.id.btnTorch)
        assertFalse(torch.isSelected)
        // All-zero luminance is a fully black frame; auto flash is on by default.
        feed(s, Frame(ByteArray(400 * 400)))
        assertTrue(torch.isSelected)
        torch.performClick()
        // After the user switched the torch off, another dark frame must not turn it back on.
        feed(s, Frame(ByteArray(400 * 400)))
        assertFalse(torch.isSelected)

        // The preference is stored, so the screen opened next reads it and keeps the torch off on
        // a dark frame.
        Prefs.setAutoFlash(app, false)
        val off = openScan()
        feed(off, Frame(ByteArray(400 * 400)))
        assertFalse(off.findViewById<View>(R.id.btnTorch).isSelected)
    }

    @Test
    fun zoomChipsSetTheZoomAndMarkTheirChip() {
        grant()
        // Turned off so timed zoom steps cannot change the label between a tap and its check.
        Prefs.setAutoZoom(app, false)
        val s = openScan()
        val txt = s.findViewById<TextView>(R.id.txtZoom)
        val chips = listOf(R.id.zoom1, R.id.zoom2, R.id.zoom3).map { s.findViewById<View>(it) }
        assertEquals("1.0x", txt.text.toString())
        for ((i, label) in listOf(1 to "2.0x", 2 to "3.0x", 0 to "1.0x")) {
            chips[i].performClick()
            assertEquals(label, txt.text.toString())
            assertEquals(listOf(0, 1, 2).map { it == i }, chips.map { it.isSelected })
        }
    }

    @Test
    fun autoZoomStepsUpToThreeUntilAChipTapOrItsButtonStopsIt() {
        grant()
        val s = openScan()
        val txt = s.findViewById<TextView>(R.id.txtZoom)
        val looper = shadowOf(Looper.getMainLooper())
        fun zoom() = txt.text.toString().removeSuffix("x").toFloat()
        fun wait(sec: Long) = looper.idleFor(Duration.ofSeconds(sec))
        val start = zoom()
        wait(3)
        assertEquals(start + 0.5f, zoom())
        // The chip sets 1.0x and stops auto zoom: nine seconds would otherwise have given three
        // 0.5 steps.
        s.findViewById<View>(R.id.zoom1).performClick()
        wait(9)
        assertEquals(1f, zoom())

        val btn = s.findViewById<View>(R.id.btnAutoZoom)
        btn.performClick()
        assertFalse(Prefs.autoZoom(app))
        assertEquals("Auto zoom off", ShadowToast.getTextOfLatestToast())
        btn.performClick()
        assertTrue(Prefs.autoZoom(app))
        // From 1.0, each 3 seconds adds 0.5 until 3.0, which a further wait keeps.
        for (z in listOf(1.5f, 2f, 2.5f, 3f, 3f)) { wait(3); assertEquals(z, zoom()) }
    }
}
