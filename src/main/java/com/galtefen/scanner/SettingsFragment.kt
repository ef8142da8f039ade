/*
 * Binds the settings screen to Prefs, HistoryStore and UpdateChecker. Each switch is loaded from
 * Prefs before its listener is attached, and tapping its row toggles it, which fires that listener
 * to persist the new value. The theme picker writes the choice through Prefs, while the row label
 * is refreshed from Prefs in onResume. Clearing history asks for confirmation first, and the
 * update check disables its button until the result returns on the main thread.
 */
package com.galtefen.scanner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch

class SettingsFragment : Fragment(R.layout.fragment_settings) {

    private val themeNames = arrayOf("System default", "Light", "Dark")

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        val ctx = requireContext()

        // Theme row opens a picker dialog.
        v.findViewById<View>(R.id.rowTheme).setOnClickListener {
            MaterialAlertDialogBuilder(ctx)
                .setTitle("Theme")
                .setSingleChoiceItems(themeNames, Prefs.theme(ctx)) { d, which ->
                    d.dismiss(); Prefs.setTheme(ctx, which)
                }.show()
        }

        val swVibrate = v.findViewById<MaterialSwitch>(R.id.switchVibrate)
        val swSave = v.findViewById<MaterialSwitch>(R.id.switchSave)

        // Each switch persists its preference; tapping the row flips the switch.
        val swZoom = v.findViewById<MaterialSwitch>(R.id.switchAutoZoom)
        // Setting isChecked before attaching the listener keeps the initial load from writing the
        // same value back to Prefs.
        swZoom.isChecked = Prefs.autoZoom(ctx)
        swZoom.setOnCheckedChangeListener { _, on -> Prefs.setAutoZoom(ctx, on) }
        v.findViewById<View>(R.id.rowAutoZoom).setOnClickListener { swZoom.toggle() }

        val swFlash = v.findViewById<MaterialSwitch>(R.id.switchAutoFlash)
        swFlash.isChecked = Prefs.autoFlash(ctx)
        swFlash.setOnCheckedChangeListener { _, on -> Prefs.setAutoFlash(ctx, on) }
        v.findViewById<View>(R.id.rowAutoFlash).setOnClickListener { swFlash.toggle() }

        // Same order as above: both states are loaded here before the listeners below are
        // attached.
        swVibrate.isChecked = Prefs.vibrate(ctx)
        swSave.isChecked = Prefs.saveHistory(ctx)
        swVibrate.setOnCheckedChangeListener { _, on -> Prefs.setVibrate(ctx, on) }
        swSave.setOnCheckedChangeListener { _, on -> Prefs.setSaveHistory(ctx, on) }
        v.findViewById<View>(R.id.rowVibrate).setOnClickListener { swVibrate.toggle() }
        v.findViewById<View>(R.id.rowSave).setOnClickListener { swSave.toggle() }

        // Kind 0 = scan history, 1 = generated codes.
        v.findViewById<View>(R.id.rowClearScans).setOnClickListener {
            confirm("Clear scan history?", Record.SCANNED)
        }
        v.findViewById<View>(R.id.rowClearGenerated).setOnClickListener {
            confirm("Clear generated codes?", Record.GENERATED)
        }

        // Falls back to 1.0.0 if the package lookup throws or versionName is null.
        val version = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (e: Exception) { null } ?: "1.0.0"
        val versionLabel = "Version $version"
        v.findViewById<TextView>(R.id.txtVersion).text = versionLabel
        v.findViewById<TextView>(R.id.txtVersionSub).text = versionLabel
        v.findViewById<View>(R.id.btnCheckUpdate).setOnClickListener { checkForUpdates() }

        // Follow us links.
        v.findViewById<View>(R.id.btnFacebook).setOnClickListener {
            openUrl(URL_FACEBOOK)
        }
        v.findViewById<View>(R.id.btnX).setOnClickListener {
            openUrl(URL_X)
        }
    }

    // Check the update endpoint and surface the result. A newer
    // version opens the shared UpdateSheet; otherwise a toast says so.
    private fun checkForUpdates() {
        val v = view ?: return
        val btn = v.findViewById<TextView>(R.id.btnCheckUpdate) ?: return
        val ctx = requireContext()
        // Disabling the button blocks repeated taps while a request is in flight; the callback
        // re-enables it and restores the label.
        btn.isEnabled = false
        btn.text = "…"
        // The callback can arrive after the fragment is removed; the isAdded check returns early
        // so requireActivity is never reached on a detached fragment.
        UpdateChecker.fetch { info, error ->
            if (!isAdded) return@fetch
            btn.isEnabled = true
            btn.text = "Check"
            when {
                info == null -> Toast.makeText(
                    ctx, error ?: "Couldn't check for updates", Toast.LENGTH_SHORT
                ).show()
                // Compares the fetched version with the installed one part by part; for example
                // 1.2.10 counts as newer than 1.2.9.
                UpdateChecker.isNewer(info.latestVersion, UpdateChecker.currentVersion(ctx)) ->
                    UpdateSheet.show(requireActivity(), info)
                else -> Toast.makeText(
                    ctx, "No update available. You're on the latest version " +
                        "(${UpdateChecker.currentVersion(ctx)})", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun openUrl(url: String) {
        try {
            // With no app able to handle the link, ActivityNotFoundException is thrown and turned
            // into a toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "No app found to open this link", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Indexes themeNames directly, so Prefs.theme must return 0, 1 or 2; the picker itself
        // never sets this label.
        view?.findViewById<TextView>(R.id.txtTheme)?.text =
            themeNames[Prefs.theme(requireContext())]
    }

    /**
     * Delete clears only the given kind; Cancel has no listener and just dismisses.
     */
    private fun confirm(title: String, kind: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage("This can't be undone.")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Delete") { _, _ ->
                HistoryStore.clear(requireContext(), kind)
                Toast.makeText(requireContext(), "Cleared", Toast.LENGTH_SHORT).show()
            }.show()
    }

    private companion object {
        const val URL_FACEBOOK = "https://www.facebook.com/ExamplePage"
        const val URL_X = "https://x.com/ExamplePage"
    }
}
