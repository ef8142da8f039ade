/*
 * Builds the text payloads for every QR kind the app offers. ALL pairs each kind's form fields
 * with a lambda that takes a map from field key to raw input and returns the encoded string, or
 * throws FormError naming the field key at fault. Builders read input only through v or need, so
 * every value is trimmed and missing keys read as empty. COINS and SOCIALS supply the id-to-label
 * options for the CHOICE fields, and the Crypto and Social builders look up the chosen id in the
 * same tables. All state is immutable lists, and the private helpers handle escaping, URL schemes
 * and calendar dates.
 */
package com.galtefen.scanner

import android.net.Uri
import android.util.Patterns
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Every kind of QR the app can build. Each type turns validated form fields
 * into the string a scanner understands.
 */
object QrTypes {

    /**
     * The id is both the stored choice value and the URI scheme written before the address. The
     * regex is applied with matches(), so it must cover the whole address.
     */
    class Coin(val id: String, val label: String, val regex: Regex)

    /**
     * The Crypto builder falls back to COINS[0] when the coin field is empty or holds an unknown
     * id, so Bitcoin is the default.
     */
    val COINS = listOf(
        Coin("bitcoin", "Bitcoin", Regex("(bc1|[13])[a-zA-HJ-NP-Z0-9]{25,62}")),
        Coin("ethereum", "Ethereum", Regex("0x[a-fA-F0-9]{40}")),
        Coin("litecoin", "Litecoin", Regex("(ltc1|[LM3])[a-zA-HJ-NP-Z0-9]{26,62}")),
        Coin("dogecoin", "Dogecoin", Regex("D[5-9A-HJ-NP-U][1-9A-HJ-NP-Za-km-z]{32}")),
        Coin("solana", "Solana", Regex("[1-9A-HJ-NP-Za-km-z]{32,44}")),
        Coin("bitcoincash", "Bitcoin Cash", Regex("[qp][a-z0-9]{41}")),
        Coin("ripple", "XRP", Regex("r[1-9A-HJ-NP-Za-km-z]{24,34}")),
        Coin("tron", "Tron", Regex("T[1-9A-HJ-NP-Za-km-z]{33}")),
        Coin("dash", "Dash", Regex("X[1-9A-HJ-NP-Za-km-z]{33}")),
        Coin("monero", "Monero", Regex("[48][0-9AB][1-9A-HJ-NP-Za-km-z]{93}")),
    )

    class Social(val id: String, val label: String, val url: String) // {u} = handle

    /**
     * The id is the stored platform choice. The Social builder falls back to SOCIALS[0] when no
     * known id is chosen.
     */
    val SOCIALS = listOf(
        Social("instagram", "Instagram", "https://instagram.com/{u}"),
        Social("facebook", "Facebook", "https://facebook.com/{u}"),
        Social("x", "X", "https://x.com/{u}"),
        Social("tiktok", "TikTok", "https://www.tiktok.com/@{u}"),
        Social("youtube", "YouTube", "https://www.youtube.com/@{u}"),
        Social("linkedin", "LinkedIn", "https://www.linkedin.com/in/{u}"),
        Social("telegram", "Telegram", "https://t.me/{u}"),
        Social("messenger", "Messenger", "https://m.me/{u}"),
        Social("threads", "Threads", "https://www.threads.net/@{u}"),
        Social("snapchat", "Snapchat", "https://www.snapchat.com/add/{u}"),
        Social("pinterest", "Pinterest", "https://www.pinterest.com/{u}"),
        Social("reddit", "Reddit", "https://www.reddit.com/user/{u}"),
        Social("github", "GitHub", "https://github.com/{u}"),
        Social("discord", "Discord", "https://discord.gg/{u}"),
        Social("twitch", "Twitch", "https://www.twitch.tv/{u}"),
        Social("spotify", "Spotify", "https://open.spotify.com/user/{u}"),
        Social("medium", "Medium", "https://medium.com/@{u}"),
        Social("behance", "Behance", "https://www.behance.net/{u}"),
    )

    /**
     * Each builder receives the field map and either returns the payload or throws FormError keyed
     * to the field the message belongs under.
     */
    val ALL: List<QrType> = listOf(
        QrType(
            "Text", R.drawable.ic_text, "Any plain text or note.",
            listOf(FieldSpec("text", "Your text", FieldKind.MULTILINE, required = true)),
        ) { m -> need(m, "text", "Enter some text") },

        QrType(
            "Website", R.drawable.ic_link, "Opens a web page when scanned.",
            listOf(FieldSpec("url", "Website link  (example.com)", FieldKind.URL, required = true)),
        ) { m -> withScheme(need(m, "url", "Enter a link")) },

        QrType(
            "Wi-Fi", R.drawable.ic_wifi, "Lets people join your network by scanning.",
            listOf(
                FieldSpec("ssid", "Network name (SSID)", required = true),
                FieldSpec("pass", "Password", kind = FieldKind.PASSWORD),
                FieldSpec(
                    "sec", "Security", kind = FieldKind.CHOICE,
                    choices = listOf("WPA" to "WPA / WPA2 / WPA3", "WEP" to "WEP", "nopass" to "None"),
                ),
                FieldSpec("hidden", "Hidden network", kind = FieldKind.SWITCH),
            ),
        ) { m ->
            val ssid = need(m, "ssid", "Enter the network name")
            // An unset security choice counts as WPA, so leaving it blank still requires a
            // password.
            val sec = v(m, "sec").ifEmpty { "WPA" }
            val pass = v(m, "pass")
            if (sec != "nopass" && pass.isEmpty()) throw FormError("pass", "Enter the password (or choose None)")
            buildString {
                // For example, SSID "Cafe;1", password "pw" and WPA give
                // WIFI:T:WPA;S:Cafe\;1;P:pw;;
                append("WIFI:T:").append(sec).append(";S:").append(esc(ssid)).append(';')
                // With "nopass", any typed password is dropped and no P: entry is written.
                if (sec != "nopass") append("P:").append(esc(pass)).append(';')
                if (v(m, "hidden") == "true") append("H:true;")
                // This extra ';' follows the last field's own ';' and ends the record with ";;".
                append(';')
            }
        },

        QrType(
            "Contact", R.drawable.ic_person, "Scan to save a contact (vCard).",
            listOf(
                FieldSpec("first", "First name"),
                FieldSpec("last", "Last name"),
                FieldSpec("phone", "Phone", FieldKind.PHONE),
                FieldSpec("email", "Email", FieldKind.EMAIL),
                FieldSpec("org", "Company"),
                FieldSpec("title", "Job title"),
                FieldSpec("addr", "Address", FieldKind.MULTILINE),
                FieldSpec("url", "Website", FieldKind.URL),
            ),
        ) { m ->
            val first = v(m, "first"); val last = v(m, "last")
            // At least one name is required. FN is trimmed, so only a last name of "Smith" gives
            // "FN:Smith" with no stray space.
            if (first.isEmpty() && last.isEmpty()) throw FormError("first", "Enter a first or last name")
            buildString {
                appendLine("BEGIN:VCARD"); appendLine("VERSION:3.0")
                // N lists last name first, then first name, then three empty components.
                appendLine("N:${vEsc(last)};${vEsc(first)};;;")
                appendLine("FN:${vEsc("$first $last".trim())}")
                if (v(m, "phone").isNotEmpty()) appendLine("TEL;TYPE=CELL:${v(m, "phone")}")
                if (v(m, "email").isNotEmpty()) appendLine("EMAIL:${v(m, "email")}")
                if (v(m, "org").isNotEmpty()) appendLine("ORG:${vEsc(v(m, "org"))}")
                if (v(m, "title").isNotEmpty()) appendLine("TITLE:${vEsc(v(m, "title"))}")
                // The whole address goes into one component of ADR as a single escaped string, so
                // line breaks become literal \n.
                if (v(m, "addr").isNotEmpty()) appendLine("ADR:;;${vEsc(v(m, "addr"))};;;;")
                if (v(m, "url").isNotEmpty()) appendLine("URL:${v(m, "url")}")
                // END:VCARD has no trailing newline, so the payload ends exactly at the footer.
                append("END:VCARD")
            }
        },

        QrType(
            "Email", R.drawable.ic_mail, "Opens a new email, ready to send.",
            listOf(
                FieldSpec("to", "Email address", FieldKind.EMAIL, required = true),
                FieldSpec("subject", "Subject"),
                FieldSpec("body", "Message", FieldKind.MULTILINE),
            ),
        ) { m ->
            val to = need(m, "to", "Enter an email address")
            // The address is checked after need has trimmed it, using Android's built-in email
            // pattern.
            if (!Patterns.EMAIL_ADDRESS.matcher(to).matches())
                throw FormError("to", "This email address looks wrong")
            val q = listOfNotNull(
                v(m, "subject").takeIf { it.isNotEmpty() }?.let { "subject=${Uri.encode(it)}" },
                v(m, "body").takeIf { it.isNotEmpty() }?.let { "body=${Uri.encode(it)}" },
            ).joinToString("&")
            "mailto:$to" + if (q.isNotEmpty()) "?$q" else ""
        },

        QrType(
            "Phone", R.drawable.ic_phone, "Dials a number when scanned.",
            listOf(FieldSpec("phone", "Phone number  (+8801…)", FieldKind.PHONE, required = true)),
        ) { m -> "tel:" + need(m, "phone", "Enter a phone number").replace(" ", "") },

        QrType(
            "SMS", R.drawable.ic_sms, "Starts a text message.",
            listOf(
                FieldSpec("phone", "Phone number", FieldKind.PHONE, required = true),
                FieldSpec("msg", "Message", FieldKind.MULTILINE),
            ),
        ) { m -> "SMSTO:" + need(m, "phone", "Enter a phone number").replace(" ", "") + ":" + v(m, "msg") },

        QrType(
            "WhatsApp", R.drawable.ic_chat, "Opens a WhatsApp chat with a number.",
            listOf(
                FieldSpec("phone", "Number with country code  (8801…)", FieldKind.PHONE, required = true),
                FieldSpec("msg", "Message", FieldKind.MULTILINE),
            ),
        ) { m ->
            val digits = need(m, "phone", "Enter a phone number").filter { it.isDigit() }
            // Every non-digit is dropped first, so "+880 1712-345678" becomes "8801712345678" (13
            // digits). Anything under 8 digits is rejected.
            if (digits.length < 8) throw FormError("phone", "Include the country code, e.g. 8801XXXXXXXXX")
            val text = v(m, "msg")
            "https://wa.me/$digits" + if (text.isNotEmpty()) "?text=${Uri.encode(text)}" else ""
        },

        QrType(
            "Location", R.drawable.ic_location, "Opens a place in Maps.",
            listOf(
                FieldSpec("lat", "Latitude  (23.8103)", FieldKind.DECIMAL, required = true),
                FieldSpec("lng", "Longitude  (90.4125)", FieldKind.DECIMAL, required = true),
            ),
        ) { m ->
            val lat = need(m, "lat", "Enter the latitude").toDoubleOrNull()
            // Text that does not parse becomes null. The next two checks report it as a range
            // error on the same field.
            val lng = need(m, "lng", "Enter the longitude").toDoubleOrNull()
            // NaN fails the range test as well, so it is rejected along with out-of-range numbers.
            if (lat == null || lat !in -90.0..90.0) throw FormError("lat", "Latitude must be between -90 and 90")
            if (lng == null || lng !in -180.0..180.0) throw FormError("lng", "Longitude must be between -180 and 180")
            "geo:$lat,$lng"
        },

        QrType(
            "Event", R.drawable.ic_event, "Scan to add an event to the calendar.",
            listOf(
                FieldSpec("title", "Event title", required = true),
                FieldSpec("start", "Starts", FieldKind.DATETIME, required = true),
                FieldSpec("end", "Ends", FieldKind.DATETIME),
                FieldSpec("place", "Location"),
                FieldSpec("desc", "Description", FieldKind.MULTILINE),
            ),
        ) { m ->
            val title = need(m, "title", "Enter the event title")
            // The value is read as epoch milliseconds, which icalDate converts to a UTC timestamp.
            val start = need(m, "start", "Pick a start time").toLong()
            // An end that is empty or not a number is treated as absent. An end equal to the start
            // passes, because only a smaller value is rejected.
            val end = v(m, "end").toLongOrNull()
            if (end != null && end < start) throw FormError("end", "End must be after the start")
            buildString {
                appendLine("BEGIN:VCALENDAR"); appendLine("VERSION:2.0")
                appendLine("BEGIN:VEVENT")
                appendLine("SUMMARY:${vEsc(title)}")
                // Times are written in UTC with a trailing Z, so scanners read them independently
                // of the device's time zone.
                appendLine("DTSTART:${icalDate(start)}")
                if (end != null) appendLine("DTEND:${icalDate(end)}")
                if (v(m, "place").isNotEmpty()) appendLine("LOCATION:${vEsc(v(m, "place"))}")
                if (v(m, "desc").isNotEmpty()) appendLine("DESCRIPTION:${vEsc(v(m, "desc"))}")
                appendLine("END:VEVENT"); append("END:VCALENDAR")
            }
        },

        QrType(
            "Crypto", R.drawable.ic_wallet, "Share a wallet address so people can pay you.",
            listOf(
                FieldSpec("coin", "Coin", FieldKind.CHOICE, choices = COINS.map { it.id to it.label }),
                FieldSpec("address", "Wallet address", required = true),
                FieldSpec("amount", "Amount", FieldKind.DECIMAL),
            ),
        ) { m ->
            val coin = COINS.firstOrNull { it.id == v(m, "coin") } ?: COINS[0]
            // This is a var because for Bitcoin Cash a leading "bitcoincash:" is stripped before
            // the regex check. That accepts both forms, and the scheme is added back from coin.id
            // at the end.
            var address = need(m, "address", "Enter the wallet address")
            if (coin.id == "bitcoincash") address = address.removePrefix("bitcoincash:")
            if (!coin.regex.matches(address))
                throw FormError("address", "This ${coin.label} address looks wrong")
            // A comma becomes a dot, so "0,5" parses like "0.5".
            val rawAmt = v(m, "amount").replace(',', '.')
            val query = if (rawAmt.isEmpty()) "" else {
                val amt = rawAmt.toBigDecimalOrNull()
                // Zero, negative and unparsable amounts are all rejected here.
                if (amt == null || amt.signum() <= 0) throw FormError("amount", "Enter a valid amount")
                // For Ethereum the amount is multiplied by 10^18 and toBigInteger drops any
                // fraction left over, so 0.5 gives ?value=500000000000000000. The other branches
                // strip trailing zeros and use plain notation, so "1.50" gives 1.5 and 1E+1 gives
                // 10.
                when (coin.id) {
                    "ethereum" -> "?value=" + amt.multiply(BigDecimal("1000000000000000000")).toBigInteger()
                    "monero" -> "?tx_amount=" + amt.stripTrailingZeros().toPlainString()
                    else -> "?amount=" + amt.stripTrailingZeros().toPlainString()
                }
            }
            "${coin.id}:$address$query"
        },

        QrType(
            "Social", R.drawable.ic_social, "Link straight to a social media profile.",
            listOf(
                FieldSpec("platform", "Platform", FieldKind.CHOICE, choices = SOCIALS.map { it.id to it.label }),
                FieldSpec("handle", "Username or profile link", required = true),
            ),
        ) { m ->
            val raw = need(m, "handle", "Enter a username or profile link")
            // Input that looks like a link skips the platform choice and the handle check, and
            // only gets a scheme added if it lacks one.
            if (raw.startsWith("http", true) || raw.startsWith("www.", true))
                withScheme(raw)
            else {
                // Only one leading @ is removed, so "@@name" keeps an @ and then fails the
                // character check.
                val handle = raw.removePrefix("@")
                // The handle must be 1 to 100 characters, using only letters, digits, dot,
                // underscore and hyphen. This keeps it from changing the template URL's structure.
                if (!handle.matches(Regex("[A-Za-z0-9._-]{1,100}")))
                    throw FormError("handle", "Use only letters, numbers, . _ and -")
                val s = SOCIALS.firstOrNull { it.id == v(m, "platform") } ?: SOCIALS[0]
                s.url.replace("{u}", handle)
            }
        },
    )

    // ---- helpers ----
    private fun v(m: Map<String, String>, k: String) = m[k]?.trim().orEmpty()

    /**
     * Returns the trimmed value. If it is empty or missing, it throws FormError with the field's
     * own key, so the message can be shown under that field.
     */
    private fun need(m: Map<String, String>, key: String, msg: String): String {
        val x = v(m, key); if (x.isEmpty()) throw FormError(key, msg); return x
    }

    private fun withScheme(u: String) =
        if (u.contains(Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://"))) u else "https://$u"

    /**
     * Backslashes are doubled first, so escapes added by the later replaces are not escaped again.
     * For example, "a;b" becomes "a\;b".
     */
    private fun esc(s: String) = s.replace("\\", "\\\\").replace(";", "\\;")
        .replace(",", "\\,").replace(":", "\\:").replace("\"", "\\\"")

    /**
     * Escapes vCard and iCalendar text values. The backslash again comes first, and each newline
     * becomes the two characters \n, so "Line1⏎Line2" stays on one content line.
     */
    private fun vEsc(s: String) = s.replace("\\", "\\\\").replace(";", "\\;")
        .replace(",", "\\,").replace("\n", "\\n")

    /**
     * Builds a new formatter on each call. With Locale.US and UTC, 0 millis formats as
     * 19700101T000000Z.
     */
    private fun icalDate(millis: Long): String =
        SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply {
            // Setting UTC makes the literal 'Z' in the pattern true. Without it, the device's
            // local time would be labeled as UTC.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(millis))
}
