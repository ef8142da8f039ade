package com.galtefen.scanner

import android.content.Context
import android.os.Handler
import android.os.Looper

import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

/**
 * Update check against the database's /qrix.json:
 *   { latest_version, download_link, update_message }
 * Compare latest vs the installed versionName to decide "update available".
 */
object UpdateChecker {

    // Database host; the path /qrix.json is appended to it.
    const val DB_URL = "https://updates-db.example"
    private const val PATH = "/qrix.json"

    /**
     * Handler on the main looper so fetch callbacks can touch views.
     */
    private val main = Handler(Looper.getMainLooper())

    class Info(val latestVersion: String, val downloadLink: String, val message: String)

    fun currentVersion(ctx: Context): String = try {
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "1.0.0"
    } catch (e: Exception) { "1.0.0" }

    /** True if [latest] is strictly newer than [current] (compares dotted numeric parts). */
    fun isNewer(latest: String, current: String): Boolean {
        // Non-digits are stripped per part and empty parts become 0: "1.2.3-beta" gives [1, 2, 3].
        fun parts(v: String) = v.trim().split(".").map {
            it.filter(Char::isDigit).toIntOrNull() ?: 0
        }
        val a = parts(latest); val b = parts(current)
        // Missing parts count as 0, so "1.2" and "1.2.0" compare equal and return false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }; val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * Split a possibly multi-item update message into fix items.
     * Line breaks (\n or \r\n), a literal "\n", or the pipe char "|" all start
     * a new item; blank items are dropped.
     */
    fun fixes(message: String): List<String> =
        message.split(Regex("\\r?\\n|\\\\n|\\|"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    /** Fetch /qrix.json off the main thread; [done] is delivered on the main thread. */
    fun fetch(done: (Info?, errorMessage: String?) -> Unit) {
        // Each call starts a new thread; concurrent calls are not merged.
        Thread {
            var info: Info? = null
            var error: String? = null
            try {
                // -Dqrix.update.url points the check at another host (e.g. the stand-in server).
                val c = URL(System.getProperty("qrix.update.url", DB_URL) + PATH).openConnection() as HttpURLConnection
                c.connectTimeout = 8000; c.readTimeout = 8000
                try {
                    if (c.responseCode == HttpURLConnection.HTTP_OK) {
                        val body = c.inputStream.bufferedReader().use { it.readText() }.trim()
                        // An empty or "null" body means no info; malformed JSON throws and is
                        // reported as a connection failure.
                        val j = if (body.isEmpty() || body == "null") null else JSONObject(body)
                        val latest = j?.optString("latest_version", "").orEmpty()
                        if (j == null || latest.isEmpty()) {
                            error = "No update info found"
                        } else {
                            info = Info(
                                latestVersion = latest,
                                downloadLink = j.optString("download_link", ""),
                                message = j.optString("update_message", ""),
                            )
                        }
                    } else error = "Server error (${c.responseCode})"
                } finally { c.disconnect() }
            } catch (e: Exception) { error = "Couldn't reach the server" }
            // Reached on every path, so done is called exactly once, on the main thread.
            main.post { done(info, error) }
        }.start()
    }
}
