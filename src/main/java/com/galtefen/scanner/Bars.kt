/*
 * Marks the activity's status and navigation bars as light or dark together, deciding from the
 * qx_bg color's luminance when no choice is passed.
 */
package com.galtefen.scanner

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

object Bars {
    fun apply(a: Activity, light: Boolean? = null) {
        // Luminance runs from 0 to 1, so white (1.0) counts as light and black (0.0) as dark.
        val isLight = light ?: (ColorUtils.calculateLuminance(ContextCompat.getColor(a, R.color.qx_bg)) > 0.5)
        val c = WindowCompat.getInsetsController(a.window, a.window.decorView)
        c.isAppearanceLightStatusBars = isLight
        c.isAppearanceLightNavigationBars = isLight
    }
}
