/*
 * Fills a record row's title, subtitle, icon and favourite marker, using a code type derived by
 * CodeUtils from the text and format, and opens the result screen for a record.
 */
package com.galtefen.scanner

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Row binding for any list of [Record]. */
object RecordBinder {
    /**
     * One shared formatter is built with the default locale captured when the object first
     * initialises.
     */
    private val fmt = SimpleDateFormat("d MMM, h:mm a", Locale.getDefault())

    fun bind(v: View, r: Record, onClick: () -> Unit) {
        val type = CodeUtils.typeOf(r.text, r.format)
        v.findViewById<TextView>(R.id.recTitle).text = CodeUtils.titleOf(r.text, type)
        v.findViewById<TextView>(R.id.recSub).text =
            "$type • ${r.format} • ${fmt.format(Date(r.time))}"
        v.findViewById<ImageView>(R.id.recIcon).setImageResource(CodeUtils.iconFor(type))
        v.findViewById<View>(R.id.recFav).visibility = if (r.fav) View.VISIBLE else View.GONE
        // The listener is replaced on every bind so a recycled row never keeps the previous
        // record's callback.
        v.setOnClickListener { onClick() }
        Fx.press(v, 0.98f)
    }

    fun open(c: Context, r: Record) {
        c.startActivity(ResultActivity.intent(c, r.text, r.format, r.id, r.kind, r.time))
    }

}
