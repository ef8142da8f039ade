package com.galtefen.scanner

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistent store of scan + generate history (newest first).
 * Backed by SharedPreferences, capped at MAX items.
 */
object HistoryStore {
    /**
     * Each save rewrites this one key with the whole list as a JSON array.
     */
    private const val KEY = "items"
    private const val MAX = 500

    private fun sp(c: Context) =
        c.applicationContext.getSharedPreferences("qrix_history", Context.MODE_PRIVATE)

    @Synchronized
    fun all(c: Context): List<Record> {
        // A missing key means nothing was saved yet, so the history is empty.
        val raw = sp(c).getString(KEY, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map {
                val o = arr.getJSONObject(it)
                Record(
                    o.getLong("id"),
                    o.getString("text"),
                    o.getString("format"),
                    o.getInt("kind"),
                    o.getLong("time"),
                    o.optBoolean("fav", false)
                )
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /** kind: 0 = scans, 1 = generated, null = both. */
    fun list(c: Context, kind: Int?): List<Record> =
        all(c).filter { kind == null || it.kind == kind }

    /** All favorite items (scans + generated). */
    fun favorites(c: Context): List<Record> = all(c).filter { it.fav }

    /**
     * A missing id reads as not favorite.
     */
    fun isFav(c: Context, id: Long): Boolean = all(c).firstOrNull { it.id == id }?.fav ?: false

    /** Toggle/set favorite on a single item. */
    @Synchronized
    fun setFav(c: Context, id: Long, fav: Boolean) {
        save(c, all(c).map { if (it.id == id) it.copy(fav = fav) else it })
    }

    /** Remove every favorite item from the history. */
    @Synchronized
    fun clearFavorites(c: Context) {
        save(c, all(c).filter { !it.fav })
    }

    @Synchronized
    fun add(c: Context, text: String, format: String, kind: Int): Record {
        // The current millisecond is the time, and the id unless a stored id is as new or newer.
        val now = System.currentTimeMillis()
        val all = all(c)
        val id = maxOf(now, (all.maxOfOrNull { it.id } ?: 0L) + 1)
        fun same(r: Record) = r.kind == kind && r.text == text && r.format == format
        // keep favorite status if this exact content existed before
        val fav = all.any { same(it) && it.fav }
        val rec = Record(id, text, format, kind, now, fav)
        // dedupe: same content + same kind counts as one entry (latest timestamp)
        val list = all.filterNot { same(it) }.toMutableList()
        list.add(0, rec)
        // With 500 stored and one added, the oldest one falls off the end.
        save(c, list.take(MAX))
        return rec
    }

    /** Re-insert a record exactly as it was, keeping newest-first order. */
    @Synchronized
    fun restore(c: Context, rec: Record) {
        // No dedupe here: sorting by time puts the record back in its old place among the rest.
        val list = (all(c) + rec).sortedByDescending { it.time }.take(MAX)
        save(c, list)
    }

    @Synchronized
    fun delete(c: Context, id: Long) {
        save(c, all(c).filter { it.id != id })
    }

    @Synchronized
    fun clear(c: Context, kind: Int?) {
        // A null kind wipes everything, favorites included.
        val rest = if (kind == null) emptyList() else all(c).filter { it.kind != kind }
        save(c, rest)
    }

    private fun save(c: Context, list: List<Record>) {
        val arr = JSONArray()
        for (r in list) {
            arr.put(
                JSONObject()
                    .put("id", r.id)
                    .put("text", r.text)
                    .put("format", r.format)
                    .put("kind", r.kind)
                    .put("time", r.time)
                    .put("fav", r.fav)
            )
        }
        // apply() writes in the background; later reads in this process already see the new value.
        sp(c).edit().putString(KEY, arr.toString()).apply()
    }
}
