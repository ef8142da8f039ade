// Stand-in for ML Kit's BarcodeScanning (ML Kit's native engine can't run on a JVM host), decoding through ZXing.
package com.google.mlkit.vision.barcode

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner(options)
}
