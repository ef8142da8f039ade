// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit's native engine can't run on a JVM host), decoding through ZXing.
package com.google.mlkit.vision.barcode

/** Which formats a scanner looks for, as OR-ed Barcode.FORMAT_ flags (0 = all). */
class BarcodeScannerOptions private constructor(internal val formats: Int) {
    class Builder {
        private var formats = 0

        fun setBarcodeFormats(format: Int, vararg more: Int): Builder {
            formats = more.fold(format) { acc, f -> acc or f }
            return this
        }

        fun build() = BarcodeScannerOptions(formats)
    }
}
