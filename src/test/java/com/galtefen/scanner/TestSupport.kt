package com.galtefen.scanner

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: update checks and decoding work off it and post back to it. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting on the main looper" }
        Thread.sleep(20)
        idle()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The fragment MainActivity shows for the current tab. */
fun shown(a: MainActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.container)

/** Starts the app as the launcher does: the manifest's launcher intent, not the class by name. */
fun launchApp(): ActivityScenario<MainActivity> {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    return ActivityScenario.launch(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)
}
