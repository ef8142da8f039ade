/*
 * Robolectric tests of launch and tab navigation. One checks that a saved dark theme is applied
 * before Home first shows. The other checks that each bottom-nav tab opens its fragment, that back
 * returns to Home, and that a further back finishes the activity.
 */
package com.galtefen.scanner

import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    // The night mode is process-wide and outlives a test in this JVM.
    @After fun resetNight() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)


    @Test
    fun launcherOpensHomeInSavedTheme() {
        // A dark theme saved in an earlier run; a new process starts with AppCompat's default, then
        // Android runs the Application's onCreate before the first activity.
        val app = ApplicationProvider.getApplicationContext<QrixApp>()
        // Stores dark, then resets the process-wide mode, so only the Application's onCreate can
        // bring the dark theme back.
        Prefs.setTheme(app, Prefs.THEME_DARK)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        app.onCreate()
        launchApp().use { s ->
            s.onActivity { a ->
                assertTrue(shown(a) is HomeFragment)
                assertTrue(a.findViewById<View>(R.id.btnScan).isShown)
                assertTrue(a.findViewById<View>(R.id.recentList).isShown)
                // The night bits of the activity's configuration show that the saved theme reached
                // the first activity.
                assertEquals(Configuration.UI_MODE_NIGHT_YES,
                    a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            }
        }
    }

    @Test
    fun tabsShowTheirScreensAndBackReturnsHome() {
        launchApp().use { s ->
            s.onActivity { a ->
                val nav = a.findViewById<BottomNavigationView>(R.id.bottomNav)
                // Each pair is a tab's menu id and the fragment class it must show.
                for ((id, type) in listOf(R.id.nav_history to HistoryFragment::class.java,
                        R.id.nav_create to CreateFragment::class.java, R.id.nav_settings to SettingsFragment::class.java)) {
                    nav.findViewById<View>(id).performClick(); idle()
                    assertTrue(type.isInstance(shown(a)))
                    assertEquals(id, nav.selectedItemId)
                    // Back from any other tab goes to Home, with the nav selection following,
                    // rather than closing the app.
                    a.onBackPressedDispatcher.onBackPressed(); idle()
                    assertTrue(shown(a) is HomeFragment)
                    assertEquals(R.id.nav_home, nav.selectedItemId)
                    assertTrue(!a.isFinishing)
                }
                // Back on Home finishes the activity.
                a.onBackPressedDispatcher.onBackPressed()
                assertTrue(a.isFinishing)
            }
        }
    }
}
