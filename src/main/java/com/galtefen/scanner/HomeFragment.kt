/*
 * Home tab screen: its children fade in one after another, and four buttons open scanning, the
 * image picker, or the create tab preset to a QR or Code 128 format. Two links open history
 * filtered by kind. Tab switches go through MainActivity: a pending field is set before go()
 * selects the bottom-navigation item. Each onResume refills two mini-lists with the three newest
 * records of each kind from HistoryStore.
 */
package com.galtefen.scanner

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * starts; a null uri means the picker was dismissed, so nothing is scanned.
     */
    private val pickImage: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) ScanFlow.scanImage(requireActivity(), uri) }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        val main = requireActivity() as MainActivity

        // list-style entrance: ทั้งแท็บ fade+rise stagger ทีละ item จากบนลงล่าง
        val content = v.findViewById<LinearLayout>(R.id.homeContent)
        // Each child is delayed by 35 ms per index, so the fourth child (i = 3) starts after 105
        // ms.
        for (i in 0 until content.childCount) Fx.enter(content.getChildAt(i), i * 35L)

        listOf(R.id.btnScan, R.id.btnCreateQr, R.id.btnCreateBarcode, R.id.btnGallery)
            .forEach { Fx.press(v.findViewById(it)) }

        v.findViewById<View>(R.id.btnScan).setOnClickListener {
            startActivity(Intent(requireContext(), ScanActivity::class.java))
        }
        v.findViewById<View>(R.id.btnCreateQr).setOnClickListener {
            // Set before go(), so the value is already in place when the selection change replaces
            // the fragment.
            main.pendingCreateFormat = "QR Code"
            main.go(R.id.nav_create)
        }
        v.findViewById<View>(R.id.btnCreateBarcode).setOnClickListener {
            main.pendingCreateFormat = "Code 128"
            main.go(R.id.nav_create)
        }
        v.findViewById<View>(R.id.btnGallery).setOnClickListener {
            pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        v.findViewById<View>(R.id.seeAllScans).setOnClickListener {
            main.pendingHistoryKind = Record.SCANNED; main.go(R.id.nav_history)
        }
        v.findViewById<View>(R.id.seeAllGenerated).setOnClickListener {
            main.pendingHistoryKind = Record.GENERATED; main.go(R.id.nav_history)
        }
    }

    /**
     * Refreshing here rather than in onViewCreated picks up records added while another screen was
     * open.
     */
    override fun onResume() {
        super.onResume()
        val v = view ?: return
        val ctx = requireContext()
        fill(v.findViewById(R.id.recentList), v.findViewById(R.id.txtNoScans),
            HistoryStore.list(ctx, Record.SCANNED).take(3))
        fill(v.findViewById(R.id.generatedList), v.findViewById(R.id.txtNoGenerated),
            HistoryStore.list(ctx, Record.GENERATED).take(3))
    }

    /** Fill a mini-list container with item_record rows + empty state. */
    private fun fill(container: LinearLayout, empty: View, items: List<Record>) {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        container.removeAllViews()
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        for (r in items) {
            val row = layoutInflater.inflate(R.layout.item_record, container, false)
            RecordBinder.bind(row, r) { RecordBinder.open(requireContext(), r) }
            container.addView(row)
        }
    }
}
