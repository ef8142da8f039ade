/*
 * Reads and writes app settings in one private preferences file. Each getter falls back to its
 * default when its key was never written, and each setter writes asynchronously with apply().
 * setTheme stores the value and then calls applyTheme, which maps the stored number to an
 * AppCompatDelegate night mode.
 */
package com.galtefen.scanner

import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatDelegate

/**
 * Local settings (theme, scan behaviour, history saving).
 * Persisted in SharedPreferences. Theme is applied via AppCompatDelegate.
 */
object Prefs {
    private fun sp(c: Context) =
        c.applicationContext.getSharedPreferences("qrix_prefs", Context.MODE_PRIVATE)

    const val THEME_SYSTEM = 0
    const val THEME_LIGHT = 1
    const val THEME_DARK = 2

    fun theme(c: Context) = sp(c).getInt("theme", THEME_SYSTEM)
    /**
     * The value is saved before applyTheme runs because applyTheme reads it back through theme().
     */
    fun setTheme(c: Context, value: Int) { sp(c).edit().putInt("theme", value).apply(); applyTheme(c) }

    fun applyTheme(c: Context) {
        // Any value other than 1 or 2 falls back to following the system, including the default 0.
        // For example, a stored 7 gives MODE_NIGHT_FOLLOW_SYSTEM.
        val mode = when (theme(c)) {
            THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            THEME_DARK -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    fun vibrate(c: Context) = sp(c).getBoolean("vibrate", true)
    fun setVibrate(c: Context, v: Boolean) = sp(c).edit().putBoolean("vibrate", v).apply()

    fun autoFlash(c: Context) = sp(c).getBoolean("auto_flash", true)
    fun setAutoFlash(c: Context, v: Boolean) = sp(c).edit().putBoolean("auto_flash", v).apply()

    fun saveHistory(c: Context) = sp(c).getBoolean("save_history", true)
    fun setSaveHistory(c: Context, v: Boolean) = sp(c).edit().putBoolean("save_history", v).apply()

    /** กล้อง: ซูมอัตโนมัติ (default ON) */
    fun autoZoom(c: Context) = sp(c).getBoolean("auto_zoom", true)
    fun setAutoZoom(c: Context, v: Boolean) = sp(c).edit().putBoolean("auto_zoom", v).apply()

    /** เวอร์ชันที่กด "ข้ามเวอร์ชันนี้" ไว้ ("" = ไม่มี) */
    fun skippedUpdate(c: Context): String = sp(c).getString("skipped_update", "") ?: ""
    fun setSkippedUpdate(c: Context, v: String) = sp(c).edit().putString("skipped_update", v).apply()
}
