package com.galtefen.scanner

import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    /** Format to pre-select when Create tab opens (set by Home quick-actions). */
    var pendingCreateFormat: String? = null
    /** Tab to show initially when History opens (-1 none, 0 scans, 1 generated). */
    var pendingHistoryKind: Int = -1

    // back gesture กลับหน้า Home เมื่ออยู่แท็บอื่น
    private val backToHome = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() { go(R.id.nav_home) }
    }

    /**
     * The splash screen must be installed before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Splash API — ติดตั้งก่อน super.onCreate
        val splash = installSplashScreen()
        // eat-pair เบา ๆ: หน้าแรก "กิน" จอ splash แล้วเลือน+ซูมออก
        splash.setOnExitAnimationListener { screen ->
            screen.view.animate()
                .alpha(0f).scaleX(1.05f).scaleY(1.05f)
                .setDuration(220)
                .withEndAction { screen.remove() }
                .start()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Bars.apply(this)
        onBackPressedDispatcher.addCallback(this, backToHome)

        val nav = findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.setOnItemSelectedListener { item ->
            backToHome.isEnabled = item.itemId != R.id.nav_home
            show(item.itemId)
            true
        }
        // After recreation the FragmentManager restores the current fragment, and Back follows it,
        // since the item listener does not run on restore. This check also keeps the update check
        // to a real launch, not a rotation.
        if (savedInstanceState == null) {
            show(R.id.nav_home)
            autoCheckUpdate()
        } else backToHome.isEnabled = supportFragmentManager.findFragmentById(R.id.container) !is HomeFragment
    }

    /**
     * เช็ค update แบบ silent ตอนเปิดแอป — เรียกเฉพาะตอน savedInstanceState == null
     * เจอเวอร์ชันใหม่กว่า → เด้ง sheet; error / เป็น latest → เงียบ ไม่รบกวน
     */
    private fun autoCheckUpdate() {
        UpdateChecker.fetch { info, _ ->
            if (info == null || isFinishing || isDestroyed) return@fetch
            val newer = UpdateChecker.isNewer(info.latestVersion, UpdateChecker.currentVersion(this))
            if (newer) UpdateSheet.show(this, info)
        }
    }

    override fun onResume() {
        super.onResume()
        Bars.apply(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // focus กลับมา → apply bar ใหม่
        if (hasFocus) Bars.apply(this)
    }

    /**
     * Each switch builds a new fragment, so a tab's state is not kept across switches.
     */
    private fun show(id: Int) {
        val fragment: Fragment = when (id) {
            R.id.nav_history -> HistoryFragment()
            R.id.nav_create -> CreateFragment()
            R.id.nav_settings -> SettingsFragment()
            else -> HomeFragment()
        }
        // fade-only ไม่ zoom
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.container, fragment)
            .commit()
    }

    /** Switch the selected tab programmatically (used by Home quick-actions). */
    fun go(itemId: Int) {
        // This runs through the same item listener as a tap, which also updates the Back callback.
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = itemId
    }
}
