// Stand-in for ML Kit's BarcodeScanner (ML Kit's native engine can't run on a JVM host), decoding through ZXing.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.util.concurrent.Executors

/** Decodes on one background thread; listeners added without an executor run on the main thread. */
class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {

    private val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to FORMATS.filterValues { options.formats == 0 || it and options.formats != 0 }.keys,
        DecodeHintType.TRY_HARDER to true,
    )

    fun process(image: InputImage): Task<List<Barcode>> {
        val tcs = TaskCompletionSource<List<Barcode>>()
        worker.execute {
            try {
                // Which codes are found follows ZXing's multi-barcode reader with TRY_HARDER, not
                // ML Kit's engine, so results for the same image can differ from ML Kit; each
                // result keeps only its text and format, where ML Kit's Barcode also reports
                // bounds and corner points.
                val results = try {
                    GenericMultipleBarcodeReader(MultiFormatReader())
                        .decodeMultiple(BinaryBitmap(HybridBinarizer(image.source)), hints)
                } catch (_: NotFoundException) { emptyArray() }
                tcs.setResult(results.map { Barcode(it.text, FORMATS[it.barcodeFormat] ?: Barcode.FORMAT_UNKNOWN) })
            } catch (e: Exception) {
                tcs.setException(e)
            }
        }
        return tcs.task
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor { Thread(it, "barcode-scanner").apply { isDaemon = true } }

        val FORMATS = mapOf(
            BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128,
            BarcodeFormat.CODE_39 to Barcode.FORMAT_CODE_39,
            BarcodeFormat.CODE_93 to Barcode.FORMAT_CODE_93,
            BarcodeFormat.CODABAR to Barcode.FORMAT_CODABAR,
            BarcodeFormat.DATA_MATRIX to Barcode.FORMAT_DATA_MATRIX,
            BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13,
            BarcodeFormat.EAN_8 to Barcode.FORMAT_EAN_8,
            BarcodeFormat.ITF to Barcode.FORMAT_ITF,
            BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE,
            BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
            BarcodeFormat.UPC_E to Barcode.FORMAT_UPC_E,
            BarcodeFormat.PDF_417 to Barcode.FORMAT_PDF417,
            BarcodeFormat.AZTEC to Barcode.FORMAT_AZTEC,
        )
    }
}
