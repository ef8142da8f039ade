// Stand-in for ML Kit's InputImage (ML Kit's native engine can't run on a JVM host); holds a ZXing luminance source.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.net.Uri
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import java.io.IOException

/** An image to scan, already reduced to luminance. */
class InputImage private constructor(internal val source: LuminanceSource) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bmp = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("Can't read image $uri")
            return fromBitmap(bmp, 0)
        }

        /** Rotation is not applied: ScanFlow passes 0 and ZXing reads 2D codes in any orientation. */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return InputImage(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        }

        /** Copies the Y plane out at once (the caller closes the frame), turned upright so 1D rows read across. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val buf = plane.buffer
            val iw = image.width
            val ih = image.height
            val w = if (rotationDegrees % 180 == 0) iw else ih
            val y = ByteArray(iw * ih)
            for (r in 0 until ih) for (c in 0 until iw) {
                val i = when (rotationDegrees) {
                    90 -> c * w + (ih - 1 - r)
                    180 -> (ih - 1 - r) * w + (iw - 1 - c)
                    270 -> (iw - 1 - c) * w + r
                    else -> r * w + c
                }
                y[i] = buf.get(r * plane.rowStride + c * plane.pixelStride)
            }
            val h = iw * ih / w
            return InputImage(PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false))
        }
    }
}
