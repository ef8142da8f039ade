package com.galtefen.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.galtefen.scanner.databinding.ActivityScanBinding
import com.google.mlkit.vision.common.InputImage

import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScanActivity : AppCompatActivity(), ImageAnalysis.Analyzer {

    private lateinit var b: ActivityScanBinding
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())
    private var camera: Camera? = null
    private var started = false
    /** Set once a denial came back, so a later tap can tell "never ask again" from a first ask. */
    private var denied = false
    /** Set once a code was read; later frames are only closed. */
    @Volatile private var handled = false
    private var autoFlash = false
    /** Auto-flash fires at most once per screen. */
    @Volatile private var flashTried = false
    private var torchOn = false
    private var zoom = 1f
    private val zoomChips by lazy { listOf(b.zoom1 to 1f, b.zoom2 to 2f, b.zoom3 to 3f) }

    private val askCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (ok) onGranted() else denied = true
    }

    private val pickImage = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) ScanFlow.scanImage(this, uri) { found -> if (found) finish() }
    }

    /** Steps the zoom in by 0.5x every 3 s up to 3x while nothing is read; a chip tap removes it. */
    private val autoStep = object : Runnable {
        override fun run() {
            if (handled || zoom >= 3f) return
            val before = zoom
            setZoom(minOf(zoom + 0.5f, 3f))
            // A camera whose max is below 3x stops the stepping once the clamp holds it.
            if (zoom > before) handler.postDelayed(this, 3000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityScanBinding.inflate(layoutInflater)
        setContentView(b.root)
        Bars.apply(this, light = false)
        autoFlash = Prefs.autoFlash(this)

        b.btnBack.setOnClickListener { finish() }
        b.btnGallery.setOnClickListener { pick() }
        b.btnPermGallery.setOnClickListener { pick() }
        b.btnGrant.setOnClickListener {
            // After a denial with no rationale Android won't show the dialog again, so the app's
            // settings page is the only way left.
            if (denied && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
            } else askCamera.launch(Manifest.permission.CAMERA)
        }
        b.btnTorch.setOnClickListener { setTorch(!torchOn) }
        zoomChips.forEach { (chip, r) ->
            chip.setOnClickListener { handler.removeCallbacks(autoStep); setZoom(r) }
        }
        b.btnAutoZoom.setOnClickListener {
            val on = !Prefs.autoZoom(this)
            Prefs.setAutoZoom(this, on); renderAutoZoom(on)
            handler.removeCallbacks(autoStep)
            if (on) handler.postDelayed(autoStep, 3000)
            Toast.makeText(this, if (on) "Auto zoom on" else "Auto zoom off", Toast.LENGTH_SHORT).show()
        }
        listOf(b.btnGallery, b.btnTorch, b.btnAutoZoom, b.btnGrant, b.btnPermGallery).forEach { Fx.press(it) }

        setTorch(false); setZoom(1f)
        val auto = Prefs.autoZoom(this)
        renderAutoZoom(auto)
        if (auto) handler.postDelayed(autoStep, 3000)

        if (granted()) onGranted() else b.permissionView.visibility = View.VISIBLE
    }

    /** Covers a grant made in system settings while this screen was in the background. */
    override fun onResume() {
        super.onResume()
        if (granted()) onGranted()
    }

    override fun onDestroy() {
        handler.removeCallbacks(autoStep)
        executor.shutdown()
        super.onDestroy()
    }

    private fun granted() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun onGranted() {
        b.permissionView.visibility = View.GONE
        if (started) return
        started = true
        try {
            val future = ProcessCameraProvider.getInstance(this)
            future.addListener({
                try { bind(future.get()) } catch (e: Exception) { noCamera() }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) { noCamera() }
    }

    private fun bind(provider: ProcessCameraProvider) {
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(b.previewView.surfaceProvider) }
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        analysis.setAnalyzer(executor, this)
        provider.unbindAll()
        camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        // Torch and zoom may have been set before the camera was ready.
        setTorch(torchOn); setZoom(zoom)
    }

    /** No camera (or binding failed): the screen stays, with the gallery as the way to scan. */
    private fun noCamera() {
        camera = null
        b.txtHint.text = "No camera available - pick an image from the gallery"
    }

    private fun pick() = pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))

    /** Runs on the analyzer thread. Every frame is closed, on success, failure or exception. */
    @OptIn(ExperimentalGetImage::class)
    override fun analyze(proxy: ImageProxy) {
        val image = proxy.image
        if (handled || image == null) { proxy.close(); return }
        try {
            if (autoFlash && !flashTried && meanLuma(image) < 40) {
                flashTried = true
                runOnUiThread { setTorch(true) }
            }
            ScanFlow.client.process(InputImage.fromMediaImage(image, proxy.imageInfo.rotationDegrees))
                .addOnSuccessListener { list ->
                    val code = list.firstOrNull { !it.rawValue.isNullOrEmpty() }
                    if (code != null && !handled) {
                        handled = true
                        handler.removeCallbacks(autoStep)
                        ScanFlow.open(this, code.rawValue!!, CodeUtils.formatName(code.format))
                        finish()
                    }
                }
                .addOnCompleteListener { proxy.close() }
        } catch (e: Exception) { proxy.close() }
    }

    /** Mean of the luminance plane (0-255), sampling every 16th byte. */
    private fun meanLuma(image: android.media.Image): Int {
        val buf = image.planes[0].buffer
        var sum = 0L; var n = 0
        for (i in 0 until buf.limit() step 16) { sum += buf.get(i).toInt() and 0xFF; n++ }
        return if (n == 0) 255 else (sum / n).toInt()
    }

    private fun setTorch(on: Boolean) {
        torchOn = on
        b.btnTorch.isSelected = on
        b.btnTorch.setImageResource(if (on) R.drawable.ic_flash_on else R.drawable.ic_flash_off)
        camera?.cameraControl?.enableTorch(on)
    }

    /** Clamped to the camera's range when there is one; the matching chip (if any) is marked. */
    private fun setZoom(ratio: Float) {
        val z = camera?.cameraInfo?.zoomState?.value
        zoom = if (z != null) ratio.coerceIn(z.minZoomRatio, z.maxZoomRatio) else ratio
        camera?.cameraControl?.setZoomRatio(zoom)
        b.txtZoom.text = String.format(Locale.US, "%.1fx", zoom)
        zoomChips.forEach { (chip, r) -> chip.isSelected = r == zoom }
    }

    private fun renderAutoZoom(on: Boolean) {
        b.btnAutoZoom.isSelected = on
        b.btnAutoZoom.alpha = if (on) 1f else 0.5f
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) { super.onWindowFocusChanged(hasFocus); if (hasFocus) Bars.apply(this, light = false) }
}
