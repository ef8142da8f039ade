/*
 * Shows a bottom-sheet dialog that compares the installed version with the available one, lists
 * the fix lines taken from the update message, and offers Later and Update buttons. show builds
 * and fills the whole view before showing the dialog, and the sheet is only forced open once the
 * dialog is shown. Update hands the download link to openLink.
 */
package com.galtefen.scanner

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Bottom sheet showing an available update. */
object UpdateSheet {

    fun show(a: Activity, info: UpdateChecker.Info) {
        val d = BottomSheetDialog(a)
        val inf = LayoutInflater.from(a)
        // Inflated with no parent because setContentView later attaches it to the dialog.
        val v = inf.inflate(R.layout.dialog_update, null)

        v.findViewById<TextView>(R.id.updCurrent).text = UpdateChecker.currentVersion(a)
        v.findViewById<TextView>(R.id.updNew).text = info.latestVersion

        // One row per fix line; title and list are hidden when there are none.
        val fixes = UpdateChecker.fixes(info.message)
        val title = v.findViewById<View>(R.id.updFixTitle)
        val list = v.findViewById<LinearLayout>(R.id.updFixList)
        if (fixes.isEmpty()) {
            title.visibility = View.GONE
            list.visibility = View.GONE
        } else {
            for (f in fixes) {
                // Passing list gives the row its layout params, and attachToRoot false means the
                // addView call below does the attaching.
                val row = inf.inflate(R.layout.item_fix, list, false)
                row.findViewById<TextView>(R.id.fixText).text = f
                list.addView(row)
            }
        }

        v.findViewById<View>(R.id.updLater).setOnClickListener { d.dismiss() }
        v.findViewById<View>(R.id.updUpdate).setOnClickListener {
            openLink(a, info.downloadLink)
            // The dialog closes even when openLink does nothing or shows its toast.
            d.dismiss()
        }

        d.setContentView(v)
        // The sheet frame is looked up only once the dialog is showing, and the safe call skips
        // styling if it is not found.
        d.setOnShowListener {
            d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                sheet.setBackgroundColor(Color.TRANSPARENT)
                BottomSheetBehavior.from(sheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed, dragging the sheet down hides it instead of leaving it
                    // half-collapsed.
                    skipCollapsed = true
                }
            }
        }
        d.show()
    }

    private fun openLink(a: Activity, url: String) {
        // An empty link opens nothing and shows no message.
        if (url.isEmpty()) return
        try {
            a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(a, "No app found to open this link", Toast.LENGTH_SHORT).show()
        }
    }
}
