/*
 * Decodes barcodes from image URIs with ML Kit and opens the result screen for what it finds.
 * scanImage first tries the file directly. Load errors, processing failures and empty results all
 * lead to fallback, which retries once on a downscaled bitmap, and a second miss reaches fail,
 * which shows a toast. deliver opens a single code at once or offers a picker when there are
 * several, and reports the outcome through onDone.
 */
package com.galtefen.scanner

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlin.math.max

/** Scan actions: opening results and decoding codes from images. */
object ScanFlow {

    /** Saves a scanned item to history (if enabled) and opens the result screen. */
    fun open(ctx: Context, text: String, format: String) {
        CodeUtils.vibrate(ctx)
        // When history is off, rec is null, so the result screen gets id -1 and the current time.
        val rec = if (Prefs.saveHistory(ctx)) {
            HistoryStore.add(ctx, text, format, Record.SCANNED)
        } else null
        ctx.startActivity(
            ResultActivity.intent(
                ctx, text, format,
                id = rec?.id ?: -1L,
                kind = Record.SCANNED,
                time = rec?.time ?: System.currentTimeMillis(),
            )
        )
    }

    /**
     * Created on first use and reused for every later scan.
     */
    val client: BarcodeScanner by lazy {
        // Accept every symbology, not just QR.
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
            .build()
        BarcodeScanning.getClient(options)
    }

    /**
     * Decodes a code that sits inside an image (no camera needed).
     * Loads at full resolution and falls back to a bitmap if ML Kit can't read
     * the file directly. Reports the outcome through [onDone].
     */
    fun scanImage(activity: Activity, uri: Uri, onDone: (Boolean) -> Unit = {}) {
        // Any exception while loading is treated like an unreadable file and sent to the bitmap
        // path.
        val image = try { InputImage.fromFilePath(activity, uri) } catch (_: Exception) { null }
        if (image == null) {
            fallback(activity, uri, onDone)
            return
        }
        client.process(image)
            .addOnSuccessListener { if (!deliver(activity, it, onDone)) fallback(activity, uri, onDone) }
            .addOnFailureListener { fallback(activity, uri, onDone) }
    }

    private fun fallback(activity: Activity, uri: Uri, onDone: (Boolean) -> Unit) {
        val bmp = decodeScaled(activity, uri)
        // If no bitmap can be decoded, there is nothing to retry and the scan fails immediately.
        if (bmp == null) return fail(activity, onDone)
        client.process(InputImage.fromBitmap(bmp, 0))
            .addOnSuccessListener { if (!deliver(activity, it, onDone)) fail(activity, onDone) }
            .addOnFailureListener { fail(activity, onDone) }
    }

    private fun fail(activity: Activity, onDone: (Boolean) -> Unit) {
        Toast.makeText(activity, "No QR code or barcode found in this image", Toast.LENGTH_LONG).show()
        onDone(false)
    }

    /** @return true if anything was found and opened/offered. */
    private fun deliver(activity: Activity, results: List<Barcode>?, onDone: (Boolean) -> Unit): Boolean {
        // Drops null or empty raw values and keeps one barcode per distinct value, so the same
        // code detected twice counts once.
        val codes = results.orEmpty().filter { !it.rawValue.isNullOrEmpty() }.distinctBy { it.rawValue }
        return when {
            codes.isEmpty() -> false
            codes.size == 1 -> {
                open(activity, codes[0].rawValue!!, CodeUtils.formatName(codes[0].format))
                onDone(true); true
            }
            else -> {
                val labels = codes.map {
                    val v = it.rawValue!!.replace("\n", " ")
                    // Newlines become spaces to keep each label on one line, and a 60-character
                    // value shows its first 48 characters plus an ellipsis.
                    val short = if (v.length > 48) v.take(48) + "…" else v
                    "${CodeUtils.formatName(it.format)} • $short"
                }.toTypedArray()
                MaterialAlertDialogBuilder(activity)
                    .setTitle("${codes.size} codes found")
                    .setItems(labels) { _, i ->
                        open(activity, codes[i].rawValue!!, CodeUtils.formatName(codes[i].format))
                        onDone(true)
                    }
                    .setOnCancelListener { onDone(false) }
                    .show()
                // Returns true before the user picks, so no fallback is triggered, and the real
                // outcome arrives later through onDone.
                true
            }
        }
    }

    /** Decodes a URI to a modestly downscaled bitmap for the fallback path. */
    private fun decodeScaled(ctx: Context, uri: Uri): Bitmap? = try {
        // The first pass reads only the dimensions, without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        ctx.contentResolver.openInputStream(uri)
            ?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Example: 4000x3000 gives 4000/1 and 4000/2 both above 1600, then 4000/4 = 1000 stops the
        // loop, so sample is 4 and the result is about 1000x750.
        while (max(bounds.outWidth, bounds.outHeight) / sample > 1600) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        // The stream is opened again because the first one was consumed by the bounds pass.
        ctx.contentResolver.openInputStream(uri)
            ?.use { BitmapFactory.decodeStream(it, null, opts) }
    } catch (_: Throwable) {
        // Any Throwable, including out-of-memory errors, yields null, which the caller reports as
        // a failure.
        null
    }
}
