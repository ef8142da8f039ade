package com.galtefen.scanner

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.galtefen.scanner.stubs.UpdateServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start on its host (README: `mvn -B test -Dtest=Start`); surefire's default run leaves it out.
 * The update stand-in serves a newer version and the app is pointed at it; Android's launcher intent starts
 * MainActivity, and pictures of the window go to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    @Test
    fun start() {
        val json = File("target/qrix.json")
        json.writeText("""{"latest_version":"1.1.0","download_link":"https://example.com/qrix.apk",""" +
            """"update_message":"Faster scanning\nNew barcode types|Bug fixes"}""")
        val server = UpdateServer(json)
        System.setProperty("qrix.update.url", server.url)
        launchApp().use { scenario ->
            scenario.onActivity { a -> picture(a.window.decorView, null, "target/start-home.png") }
            idleUntil { ShadowDialog.getLatestDialog() != null }
            scenario.onActivity { a -> picture(a.window.decorView, ShadowDialog.getLatestDialog(), "target/start-update.png") }
        }
        server.stop()
    }

    private fun picture(root: View, dialog: Dialog?, path: String) {
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        dialog?.window?.decorView?.draw(canvas)
        File(path).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the window: " + File(path).absolutePath)
    }
}
