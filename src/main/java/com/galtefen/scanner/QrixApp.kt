/*
 * Applies the saved night mode once per process, before any activity opens.
 */
package com.galtefen.scanner

import android.app.Application

class QrixApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.applyTheme(this)
    }
}
