/*
 * Classifies scanned barcode text and parses it into fields, and renders typed text back into
 * barcode bitmaps that can be saved, shared or confirmed with a vibration. On the scan side,
 * typeOf picks a content type string, and titleOf and iconFor key off that same string, calling
 * the matching parse function for the type. The Wi-Fi and MECARD parsers share parseKeyValues, and
 * the vCard and event parsers unfold folded lines the same way. On the generation side, a display
 * name from formatName, BARCODE_TYPES or GEN_FORMATS selects the ZXing format in generate. The
 * resulting bitmap can then go to saveToGallery or shareBitmap. No mutable state is held, so the
 * methods can be called in any order.
 */
package com.galtefen.scanner

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.MediaStore
import android.util.Patterns

import androidx.core.content.FileProvider

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlin.math.min

/** Barcode formats we can *create*, with plain-English descriptions and a sensible example. */
object CodeUtils {

    /**
     * Describes one creatable 1D or 2D format; pattern and patternError are both set or both null,
     * and uppercase marks formats whose pattern has no lower-case letters.
     */
    data class BarcodeType(
        val name: String,
        val format: BarcodeFormat,
        val hint: String,        // short "what can go in it"
        val description: String, // one-liner shown to the user
        val example: String,     // example value
        val numeric: Boolean,    // digits only?
        val twoD: Boolean = false, // 2D code?
        /** If set, a valid value must match this pattern. */
        val pattern: Regex? = null,
        val patternError: String? = null,
        /** Set for formats that only accept upper-case letters. */
        val uppercase: Boolean = false,
    )

    /**
     * Each pattern describes the entire value. For example, UPC-E "0123456" is a 0 followed by six
     * digits, and Codabar "A123456B" has A–D guards at both ends; the two-dimensional types have
     * no pattern.
     */
    val BARCODE_TYPES = listOf(
        BarcodeType("Code 128", BarcodeFormat.CODE_128, "Text or number",
            "Most common. Letters, numbers and symbols.", "ABC-12345", false),
        BarcodeType("EAN-13", BarcodeFormat.EAN_13, "12 or 13 digits",
            "Retail products worldwide. 12 digits (check digit is added) or 13.", "590123412345",
            true,
            pattern = Regex("\\d{12,13}"), patternError = "EAN-13 needs 12 or 13 digits"),
        BarcodeType("UPC-A", BarcodeFormat.UPC_A, "11 or 12 digits",
            "Retail products in USA / Canada. 11 or 12 digits.", "03600029145",
            true,
            pattern = Regex("\\d{11,12}"), patternError = "UPC-A needs 11 or 12 digits"),
        BarcodeType("EAN-8", BarcodeFormat.EAN_8, "7 or 8 digits",
            "Short retail code for small packages. 7 or 8 digits.", "9638507",
            true,
            pattern = Regex("\\d{7,8}"), patternError = "EAN-8 needs 7 or 8 digits"),
        // UPC-E is the compact UPC form: 7 or 8 digits and the first one is 0 or 1.
        BarcodeType("UPC-E", BarcodeFormat.UPC_E, "7 or 8 digits",
            "Compact UPC. 7 or 8 digits, starts with 0 or 1.", "0123456",
            true,
            pattern = Regex("[01]\\d{6,7}"), patternError = "UPC-E needs 7 or 8 digits starting with 0 or 1"),
        BarcodeType("Code 39", BarcodeFormat.CODE_39, "A–Z, 0–9 and - . $ / + %",
            "Industrial & ID labels. Capital letters, digits and a few symbols.", "CODE-39",
            false,
            pattern = Regex("[A-Z0-9 .$/+%-]+"), patternError = "Code 39 allows A–Z, 0–9, space and - . $ / + %",
            uppercase = true),
        BarcodeType("Code 93", BarcodeFormat.CODE_93, "A–Z, 0–9 and - . $ / + %",
            "Denser than Code 39. Capital letters, digits and a few symbols.", "CODE93",
            false,
            pattern = Regex("[A-Z0-9 .$/+%-]+"), patternError = "Code 93 allows A–Z, 0–9, space and - . $ / + %",
            uppercase = true),
        BarcodeType("ITF", BarcodeFormat.ITF, "Even number of digits",
            "Interleaved 2 of 5. Cartons & logistics. Even number of digits.", "12345678",
            true,
            pattern = Regex("(\\d\\d)+"), patternError = "ITF needs an even number of digits"),
        BarcodeType("Codabar", BarcodeFormat.CODABAR, "A–D, then 0–9 and - $ : / . +, then A–D",
            "Libraries, blood banks. Start and end with A, B, C or D.", "A123456B",
            false,
            pattern = Regex("[A-D][0-9$:/.+-]+[A-D]"),
            patternError = "Codabar must start and end with A–D (e.g. A123456B)",
            uppercase = true),
        BarcodeType("PDF417", BarcodeFormat.PDF_417, "Text or number",
            "2D stacked barcode. IDs, boarding passes, tickets.",
            "TICKET-2026-001", false, twoD = true),
        BarcodeType("Data Matrix", BarcodeFormat.DATA_MATRIX, "Text or number",
            "2D square barcode for tiny parts and labels.", "PART-4821", false, twoD = true),
        BarcodeType("Aztec", BarcodeFormat.AZTEC, "Text or number",
            "2D barcode used in transport tickets.", "BOARDING-77", false, twoD = true),
    )

    /** All formats we can generate, keyed by the name shown to the user. */
    val GEN_FORMATS: Map<String, BarcodeFormat> =
        linkedMapOf("QR Code" to BarcodeFormat.QR_CODE).apply {
            // A linked map keeps insertion order, so "QR Code" comes first, then the 12
            // BARCODE_TYPES in list order, giving 13 unique keys.
            BARCODE_TYPES.forEach { put(it.name, it.format) }
        }

    /** Display name for a scanned barcode's format flag. */
    fun formatName(f: Int): String = when (f) {
        // Every name returned here except "Code" is a key of GEN_FORMATS, so a scanned format name
        // can be passed straight to generate; "Code" falls back to QR there.
        Barcode.FORMAT_QR_CODE     -> "QR Code"
        Barcode.FORMAT_CODE_128    -> "Code 128"
        Barcode.FORMAT_CODE_39     -> "Code 39"
        Barcode.FORMAT_CODE_93     -> "Code 93"
        Barcode.FORMAT_EAN_8       -> "EAN-8"
        Barcode.FORMAT_EAN_13      -> "EAN-13"
        Barcode.FORMAT_UPC_A       -> "UPC-A"
        Barcode.FORMAT_UPC_E       -> "UPC-E"
        Barcode.FORMAT_ITF         -> "ITF"
        Barcode.FORMAT_CODABAR     -> "Codabar"
        Barcode.FORMAT_AZTEC       -> "Aztec"
        Barcode.FORMAT_DATA_MATRIX -> "Data Matrix"
        Barcode.FORMAT_PDF417      -> "PDF417"
        else -> "Code"
    }

    // ---------- detection & parsing ----------

    private val urlRegex = Regex("(https?://|www\\.)\\S+", RegexOption.IGNORE_CASE)

    fun isUrl(t: String) = urlRegex.matches(t.trim())

    // Social-media detection: is a URL pointing at a known social network?
    private val socialHosts = listOf(
        "instagram.com", "facebook.com", "x.com", "t.me", "twitter.com", "tiktok.com",
        "linkedin.com", "youtube.com", "m.me", "github.com", "snapchat.com",
        "threads.net", "pinterest.com", "reddit.com", "discord.gg", "twitch.tv",
        "medium.com", "behance.net", "spotify.com")

    private fun isSocial(t: String): Boolean {
        val url = if (t.startsWith("www.", ignoreCase = true)) "https://$t" else t
        val host = runCatching { Uri.parse(url).host?.lowercase() }.getOrNull()?.removePrefix("www.") ?: ""
        if (host.isEmpty()) return false
        // A subdomain counts only after a dot. "m.youtube.com" matches, but "notx.com" does not
        // match "x.com".
        return socialHosts.any { host == it || host.endsWith(".$it") }
    }

    private val cryptoSchemes =
        QrTypes.COINS.map { it.id }

    /**
     * Takes already lower-cased text and compares the part before the first colon with the coin
     * ids.
     */
    private fun isCrypto(l: String): Boolean =
        l.contains(':') && l.substringBefore(':') in cryptoSchemes

    /**
     * Branch order decides overlaps: URLs are tested first, then crypto schemes, so a matching
     * string never reaches the later prefix checks.
     */
    fun typeOf(text: String, format: String): String {
        val t = text.trim(); val l = t.lowercase()
        return when {
            isUrl(t)                                               -> if (isSocial(t)) "Social" else "Link"
            isCrypto(l)                                            -> "Crypto"
            l.startsWith("wifi:")                                  -> "Wi-Fi"
            l.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(t).matches() -> "Email"
            l.startsWith("tel:")                                   -> "Phone"
            l.startsWith("smsto:") || l.startsWith("sms:")         -> "SMS"
            l.startsWith("geo:")                                   -> "Location"
            l.startsWith("begin:vcard") || l.startsWith("mecard:") -> "Contact"
            l.contains("begin:vevent")                             -> "Event"
            // All-digit text counts as "Product" only from non-QR formats, so "4006381333931" from
            // an EAN-13 is Product, but the same digits in a QR are Text.
            t.isNotEmpty() && t.all { it.isDigit() } && format != "QR Code" -> "Product" // 1D digit code
            else -> "Text"
        }
    }
    fun parseWifi(text: String): Map<String, String> {
        // Precondition: the trimmed text must be at least five characters long and begin with the
        // "wifi:" prefix, as typeOf's "Wi-Fi" case guarantees; shorter text throws.
        val body = text.trim().substring(5) // drop WIFI:
        return parseKeyValues(body)
    }

    /** Returns a short, human title for a scanned/history entry. */
    fun titleOf(text: String, type: String): String = when (type) {
        "Wi-Fi"   -> parseWifi(text)["S"] ?: text
        "Contact" -> parseContact(text)["name"] ?: text
        "SMS"     -> parseSms(text).first.ifEmpty { text }
        "Event"   -> parseEvent(text)["title"] ?: text
        "Crypto"  -> parseCrypto(text).let { "${it["coin"]}: ${it["address"]}" }
        else      -> text
    }.replace("\n", " ")

    /** Icon for each content type. */
    fun iconFor(type: String) = when (type) {
        "Wi-Fi"    -> R.drawable.ic_wifi
        "Contact"  -> R.drawable.ic_person
        "Phone"    -> R.drawable.ic_phone
        "SMS"      -> R.drawable.ic_sms
        "Email"    -> R.drawable.ic_mail
        "Location" -> R.drawable.ic_location
        "Event"    -> R.drawable.ic_event
        "Link"     -> R.drawable.ic_link
        "Social"   -> R.drawable.ic_social
        "Product"  -> R.drawable.ic_barcode
        "Crypto"   -> R.drawable.ic_wallet
        else       -> R.drawable.ic_text
    }

    /** Parses key:value;key:value; format (a backslash escapes the next character). */
    private fun parseKeyValues(body: String): Map<String, String> {
        // Splits the body on unescaped semicolons, then splits each part at its first colon. For
        // example, "S:My\;Net;T:WPA;;" gives S="My;Net" and T="WPA".
        val parts = mutableListOf<String>()
        val sb = StringBuilder()
        var escaped = false
        for (ch in body) {
            when {
                // An escaped character is kept literally, so "\;" and "\:" survive in values and
                // the backslash itself is dropped.
                escaped -> { sb.append(ch); escaped = false }
                ch == '\\' -> escaped = true
                ch == ';'  -> { parts += sb.toString(); sb.clear() }
                else       -> sb.append(ch)
            }
        }
        // Keeps a final part that has no closing semicolon; a trailing lone backslash adds
        // nothing.
        if (sb.isNotEmpty()) parts += sb.toString()
        val out = mutableMapOf<String, String>()
        for (p in parts) {
            val i = p.indexOf(':')
            // Parts with no key before the colon, and empty parts, are skipped; keys are
            // upper-cased, and a repeated key keeps its last value.
            if (i > 0) out[p.substring(0, i).uppercase()] = p.substring(i + 1)
        }
        return out
    }

    fun parseContact(text: String): Map<String, String> {
        val t = text.trim()
        val out = mutableMapOf<String, String>()
        if (t.startsWith("mecard:", ignoreCase = true)) {
            val m = parseKeyValues(t.substring(7))
            // MECARD N is "last,first", so "Doe,John" becomes "John Doe"; a name without a comma
            // is kept as written.
            m["N"]?.let { val p = it.split(','); out["name"] = if (p.size >= 2) "${p[1].trim()} ${p[0].trim()}".trim() else it }
            m["TEL"]?.let { out["phone"] = it }
            m["EMAIL"]?.let { out["email"] = it }
            m["ORG"]?.let { out["org"] = it }
            m["ADR"]?.let { out["addr"] = it.split(',').filter { s -> s.isNotBlank() }.joinToString(", ") }
            m["URL"]?.let { out["url"] = it }
            m["NOTE"]?.let { out["note"] = it }
            return out
        }
        // vCard (unfold continuation lines first)
        val lines = t.replace("\r\n", "\n").replace(Regex("\n[ \t]"), "").split('\n')
        // Before this loop, folded lines (a newline followed by a space or tab) are joined back.
        // The first colon then splits key from value, so URL values keep their own colons.
        for (line in lines) {
            val i = line.indexOf(':')
            if (i <= 0) continue
            // Parameters and group prefixes are stripped, so "item1.TEL;TYPE=CELL" becomes "TEL".
            val key = line.substring(0, i).substringBefore(';').substringAfterLast('.').uppercase()
            val v = line.substring(i + 1).replace("\\n", "\n").replace("\\,", ",").trim()
            if (v.isEmpty()) continue
            when (key) {
                "FN" -> out["name"] = v
                "N"  -> if (!out.containsKey("name")) {
                    // N is "last;first;…"; it is used only when no name is set yet, and a later FN
                    // line still overwrites it. The first TEL and EMAIL lines win.
                    val p = v.split(';'); out["name"] = "${p.getOrElse(1) { "" }} ${p.getOrElse(0) { "" }}".trim()
                }
                "TEL" -> if (!out.containsKey("phone")) out["phone"] = v
                "EMAIL" -> if (!out.containsKey("email")) out["email"] = v
                "ORG" -> out["org"] = v.split(';').filter { it.isNotBlank() }.joinToString(" ")
                "TITLE" -> out["title"] = v
                "ADR" -> out["addr"] = v.split(';').filter { it.isNotBlank() }.joinToString(", ")
                "URL" -> out["url"] = v
                "NOTE" -> out["note"] = v
            }
        }
        return out
    }

    /**
     * Cryptocurrency "Send payment" codes,
     * e.g. `bitcoin:<address>?amount=0.01` or `ethereum:<address>@1?value=...`.
     * Returns the coin name, the payment address, and the amount (if present).
     */
    fun parseCrypto(text: String): Map<String, String> {
        val t = text.trim()
        // With "bitcoin:1Abc?amount=0.01&label=x", the scheme is "bitcoin", the address "1Abc",
        // and the params are amount=0.01 and label=x. Keys are lower-cased; values are not
        // URL-decoded.
        val scheme = t.substringBefore(':').lowercase()
        val rest = t.substringAfter(':').removePrefix("//")
        // Cutting at '@' removes an Ethereum chain id, so "0xAb@1?value=…" gives address "0xAb".
        val address = rest.substringBefore('?').substringBefore('@')
        val params = rest.substringAfter('?', "").split('&')
            .filter { it.contains('=') }
            .associate { it.substringBefore('=').lowercase() to it.substringAfter('=') }

        // An unknown scheme is shown capitalised, so "litecoin" becomes "Litecoin".
        val coin = QrTypes.COINS.firstOrNull { it.id == scheme }?.label
            ?: scheme.replaceFirstChar { it.uppercase() }

        val out = linkedMapOf("coin" to coin, "address" to address)
        // Ethereum carries the amount in `value`; scale it for display.
        val amount = if (scheme == "ethereum") {
            // The value is divided by 10^18, so "2.5e16" shows as "0.025"; an unparsable value
            // drops the amount instead of throwing.
            params["value"]?.let { v ->
                runCatching { BigDecimal(v).divide(BigDecimal("1000000000000000000")).stripTrailingZeros().toPlainString() }.getOrNull()
            }
        } else params["amount"] ?: params["tx_amount"]
        // Blank amounts are left out, so callers should treat "amount" as optional.
        amount?.takeIf { it.isNotBlank() }?.let { out["amount"] = it }
        return out
    }

    /** Parses SMS payloads (smsto:, sms:, SMSTO:dest:body) into number + body. */
    fun parseSms(text: String): Pair<String, String> {
        val t = text.trim()
        // "SMSTO:+123:Hi: there" gives number "+123" and body "Hi: there", because only the first
        // colon after the number splits them.
        val rest = t.substringAfter(':')
        if (t.startsWith("smsto:", ignoreCase = true)) {
            // SMSTO:<number>:<message>
            val num = rest.substringBefore(':')
            val body = if (rest.contains(':')) rest.substringAfter(':') else ""
            return num to body
        }
        // For the sms: form, "sms:+123?body=Hello%20you" gives number "+123" and body "Hello you".
        // If decoding fails, the raw body is kept.
        val num = rest.substringBefore('?')
        val body = rest.substringAfter('?', "").split('&')
            .firstOrNull { it.startsWith("body=", true) }?.substringAfter('=')
            ?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) } ?: ""
        return num to body
    }

    /** Parses a VEVENT vCalendar block into (title, startMillis, endMillis,
     *  location, description). Times we can read are returned as epoch millis;
     *  missing/unparseable ones are omitted. */
    fun parseEvent(text: String): Map<String, String> {
        val out = mutableMapOf<String, String>()
        // Values are stored as strings, with start and end as epoch-millisecond text, so callers
        // must parse them back to Long.
        val lines = text.replace("\r\n", "\n").replace(Regex("\n[ \t]"), "").split('\n')
        for (line in lines) {
            val i = line.indexOf(':')
            if (i <= 0) continue
            // Parameters are cut off, so "DTSTART;TZID=…:20240101T090000" is read in the device
            // time zone.
            val key = line.substring(0, i).substringBefore(';').uppercase()
            val v = line.substring(i + 1).replace("\\n", "\n").replace("\\,", ",").trim()
            when (key) {
                "SUMMARY"     -> out["title"] = v
                "DTSTART"     -> parseIcalDate(v)?.let { out["start"] = it.toString() }
                "DTEND"       -> parseIcalDate(v)?.let { out["end"] = it.toString() }
                "LOCATION"    -> out["location"] = v
                "DESCRIPTION" -> out["desc"] = v
            }
        }
        return out
    }

    /** Parses an iCalendar date or date-time. Returns epoch millis, or null. */
    private fun parseIcalDate(v: String): Long? {
        val utc = TimeZone.getTimeZone("UTC")
        // Order matters because parse accepts a matching prefix without consuming the whole
        // string. Trying the "Z" pattern first keeps UTC times from being read as local time.
        val tries = listOf(
            Triple("yyyyMMdd'T'HHmmss'Z'", utc, true),
            Triple("yyyyMMdd'T'HHmmss", TimeZone.getDefault(), true),
            Triple("yyyyMMdd", TimeZone.getDefault(), true),
        )
        for ((pattern, tz, strict) in tries) {
            try {
                val f = SimpleDateFormat(pattern, Locale.US).apply { timeZone = tz; isLenient = false }
                // A failed pattern throws and is caught, and the loop moves on. A date-only value
                // becomes local midnight.
                return f.parse(v)?.time ?: continue
            } catch (_: Exception) {}
        }
        return null
    }

    // ---------- generation ----------

    /**
     * Generate a barcode of [size]px wide. 2D codes (QR) are square; 1D barcodes are a
     * wide strip with the human-readable value printed underneath. If [logo] is given
     * and the format is a QR, the logo is drawn at the centre and error correction is
     * raised so the code stays readable.
     */
    fun generate(
        text: String,
        name: String,
        size: Int = 900,
        fg: Int = Color.BLACK,
        bg: Int = Color.WHITE,
        logo: Bitmap? = null,
    ): Bitmap {
        // An unknown name silently produces a QR code.
        val fmt = GEN_FORMATS[name] ?: BarcodeFormat.QR_CODE
        val is2D = fmt == BarcodeFormat.QR_CODE || fmt == BarcodeFormat.AZTEC || fmt == BarcodeFormat.DATA_MATRIX
        val isQr = fmt == BarcodeFormat.QR_CODE
        // 2D codes are square; PDF417 is a size/3 strip like the 1D barcodes, but gets no label.
        val isStrip = fmt == BarcodeFormat.PDF_417
        val w = size
        // With the default size 900, 2D codes are 900×900 and 1D codes and PDF417 are 900×300
        // before the label is added.
        val h = if (is2D) size else size / 3
        val hints = hashMapOf<EncodeHintType, Any>(
            EncodeHintType.MARGIN to when { isQr -> 2; is2D -> 1; else -> 10 },
            EncodeHintType.CHARACTER_SET to "UTF-8"
        )
        // Level H lets the QR stay decodable with its centre covered by the logo.
        if (isQr && logo != null) hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // Colours apply to QR only; barcodes stay black on white for guaranteed contrast.
        val qrFg = if (isQr) fg else Color.BLACK
        val qrBg = if (isQr) bg else Color.WHITE
        // Throws on content the format rejects, such as letters in EAN-13; the exception is not
        // caught here.
        val matrix = MultiFormatWriter().encode(text, fmt, w, h, hints)
        // Pixel index i maps to x = i % width and y = i / width. The bitmap takes the matrix's own
        // dimensions rather than w and h.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) qrFg else qrBg
        }
        val base = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)

        if (isQr && logo != null) return overlayLogo(base, logo, qrBg)
        // A logo passed with a non-QR format is never drawn.
        if (is2D || isStrip) return base

        // 1D: print the value centred under the bars on a white strip.
        val labelH = 64
        val out = Bitmap.createBitmap(base.width, base.height + labelH, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(Color.WHITE)
            drawBitmap(base, 0f, 0f, null)
            // The label starts at 38px and shrinks by 2px until it fits within 40px less than the
            // width or reaches 14px. For 900px bars the limit is 860px, and the baseline sits 44px
            // into the 64px band.
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK; typeface = Typeface.MONOSPACE
                textAlign = Paint.Align.CENTER; textSize = 38f
            }
            // shrink text if it's long so it stays within the label band
            while (p.measureText(text) > base.width - 40 && p.textSize > 14f) p.textSize -= 2f
            drawText(text, base.width / 2f, base.height + 44f, p)
        }
        return out
    }

    /** Draw [logo] at the centre of a square QR [base], on a small themed backing plate. */
    private fun overlayLogo(base: Bitmap, logo: Bitmap, bg: Int): Bitmap {
        // A mutable copy is needed because a Canvas cannot draw into the immutable bitmap made
        // from the pixel array.
        val out = base.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val cx = out.width / 2f
        val cy = out.height / 2f
        // At 900px, the logo box is 180px with 21.6px padding. A 400×200 logo scales by min(0.45,
        // 0.9) to 180×90.
        val logoPx = out.width * 0.20f   // logo occupies ~20% of the code width
        val pad = logoPx * 0.12f

        // scale the logo to fit the square while preserving its aspect ratio
        val scale = min(logoPx / logo.width, logoPx / logo.height)
        // The plate corners use 0.22 and the logo clip 0.14 of the box size, so the plate rounds
        // more softly than the image.
        val w = logo.width * scale; val h = logo.height * scale
        val dst = RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2)

        // backing plate so the logo stays readable over any modules
        val plate = RectF(dst).apply { inset(-pad, -pad) }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bg }
        canvas.drawRoundRect(plate, logoPx * 0.22f, logoPx * 0.22f, paint)

        val clip = Path().apply { addRoundRect(dst, logoPx * 0.14f, logoPx * 0.14f, Path.Direction.CW) }
        val pImg = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // save/restore keeps the rounded clip from affecting later drawing on this canvas.
        canvas.save(); canvas.clipPath(clip); canvas.drawBitmap(logo, null, dst, pImg); canvas.restore()
        return out
    }

    fun saveToGallery(c: Context, bmp: Bitmap): Boolean = try {
        // The millisecond timestamp gives each save its own file name.
        val name = "Qrix_${System.currentTimeMillis()}.png"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val v = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Qrix")
                // IS_PENDING = 1 hides the entry from other apps until the PNG is fully written;
                // it is reset to 0 below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val cr: ContentResolver = c.contentResolver
            val uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v) ?: return false
            cr.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            v.clear(); v.put(MediaStore.Images.Media.IS_PENDING, 0); cr.update(uri, v, null, null)
            true
        } else {
            // Before Android Q, the PNG is written straight into the public Pictures folder and
            // then handed to the media scanner so galleries list it.
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Qrix")
            dir.mkdirs()
            val f = File(dir, name)
            FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Any exception from either branch makes the function return false instead of
            // propagating.
            MediaScannerConnection.scanFile(c, arrayOf(f.absolutePath), arrayOf("image/png"), null)
            true
        }
    } catch (e: Exception) { false }

    fun shareBitmap(c: Context, bmp: Bitmap) {
        // Each share overwrites the same cache file.
        val dir = File(c.cacheDir, "shared").apply { mkdirs() }
        val f = File(dir, "qrix_code.png")
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Needs a FileProvider registered under "<package>.fileprovider" whose paths cover the
        // cache's "shared" folder; otherwise this throws, and the exception is not caught here.
        val uri = FileProvider.getUriForFile(c, "${c.packageName}.fileprovider", f)
        val i = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        c.startActivity(Intent.createChooser(i, "Share code"))
    }

    /**
     * Haptic confirmation for scan feedback. `strong` gives a longer pulse,
     * `!strong` a lighter one. Controlled by the in-app "Vibrate" setting.
     */
    fun vibrate(c: Context, strong: Boolean = true) {
        // The in-app preference is checked before any system service is touched.
        if (!Prefs.vibrate(c)) return
        try {
            val v: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                c.getSystemService(VibratorManager::class.java).defaultVibrator
            else @Suppress("DEPRECATION") c.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (!v.hasVibrator()) return

            // A strong pulse is 130 ms and a light one 40 ms; where amplitude control exists, 255
            // is the full amplitude.
            val ms = if (strong) 130L else 40L
            val effect = if (v.hasAmplitudeControl())
                VibrationEffect.createOneShot(ms, 255)
            else
                @Suppress("DEPRECATION") VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE)

            // Cancelling first stops a previous pulse from running into this one.
            v.cancel() // drop any queued haptic first
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                v.vibrate(effect, VibrationAttributes.createForUsage(VibrationAttributes.USAGE_ALARM))
            } else @Suppress("DEPRECATION") run {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                v.vibrate(effect, attrs)
            }
        } catch (_: Exception) {
            // haptics unsupported or blocked — silently ignore
        }
    }
}
