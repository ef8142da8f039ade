/*
 * Round-trip tests for the code helpers. Content built by each QR type's build is read back by
 * CodeUtils.typeOf, titleOf and the parse functions. Barcode types are checked against their
 * patterns and generated. Format flags, generate keys and typeOf's format and host branches are
 * pinned to exact values.
 */
package com.galtefen.scanner

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodeUtilsTest {

    private val btc = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT"
    private val eth = "0x52908400098527886E0F7030069857D2E4169EE7"
    private val start = 1767268800000L // 2026-01-01 12:00 UTC

    /**
     * first throws if no type has this name, so a renamed type fails the test at once.
     */
    private fun build(type: String, vararg f: Pair<String, String>) =
        QrTypes.ALL.first { it.name == type }.build(mapOf(*f))

    // QR type and its fields, the type the scan side reads back, the title (null: the content itself)
    private class Row(val type: String, val fields: Array<Pair<String, String>>, val reads: String, val title: String?)

    @Test
    fun builtContentIsTypedAndTitledBack() {
        val rows = listOf(
            Row("Text", arrayOf("text" to "Hello there"), "Text", null),
            Row("Website", arrayOf("url" to "example.com/a"), "Link", null),
            Row("Wi-Fi", arrayOf("ssid" to "Cafe;Guest", "pass" to "pw"), "Wi-Fi", "Cafe;Guest"),
            Row("Contact", arrayOf("first" to "Ann", "last" to "Lee"), "Contact", "Ann Lee"),
            Row("Email", arrayOf("to" to "ann@example.com", "subject" to "Hi there"), "Email", null),
            Row("Phone", arrayOf("phone" to "+1 555 0100"), "Phone", null),
            Row("SMS", arrayOf("phone" to "555 0100", "msg" to "On my way"), "SMS", "5550100"),
            Row("WhatsApp", arrayOf("phone" to "+880 1712 345678", "msg" to "Hi"), "Link", null),
            Row("Location", arrayOf("lat" to "23.8103", "lng" to "90.4125"), "Location", null),
            Row("Event", arrayOf("title" to "Launch", "start" to "$start"), "Event", "Launch"),
            Row("Crypto", arrayOf("coin" to "bitcoin", "address" to btc), "Crypto", "Bitcoin: $btc"),
            Row("Social", arrayOf("platform" to "x", "handle" to "@ann_lee"), "Social", null),
        )
        // The rows must list every QR type in QrTypes.ALL order, so adding a type fails here until
        // it has a row.
        assertEquals(QrTypes.ALL.map { it.name }, rows.map { it.type })
        for (r in rows) {
            val content = build(r.type, *r.fields)
            // The built content is the assertion message, so a failure shows what was produced.
            assertEquals(content, r.reads, CodeUtils.typeOf(content, "QR Code"))
            // A null title means titleOf returns the content unchanged.
            assertEquals(content, r.title ?: content, CodeUtils.titleOf(content, r.reads))
        }
    }

    @Test
    fun contactsParseBack() {
        // The address keeps its newline and the org its comma through the vCard and back.
        val vcard = build("Contact", "first" to "Ann", "last" to "Lee", "phone" to "+1 555 0100",
            "email" to "ann@example.com", "org" to "Acme, Inc.", "addr" to "1 Main St\nSpringfield")
        assertEquals(mapOf("name" to "Ann Lee", "phone" to "+1 555 0100", "email" to "ann@example.com",
            "org" to "Acme, Inc.", "addr" to "1 Main St\nSpringfield"), CodeUtils.parseContact(vcard))

        // MECARD gives N as last,first, and the parse returns first then last; ADR parts are
        // joined with ", " and the empty ones dropped.
        val me = CodeUtils.parseContact(
            "MECARD:N:Lee,Ann;TEL:+15550100;EMAIL:ann@example.com;ORG:Acme;ADR:1 Main St,Springfield,,;;")
        assertEquals(mapOf("name" to "Ann Lee", "phone" to "+15550100", "email" to "ann@example.com",
            "org" to "Acme", "addr" to "1 Main St, Springfield"), me)
    }

    @Test
    fun eventTimesParseBack() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka")) // local forms must not read as UTC
        try {
            // end is start plus 3 600 000 ms, one hour later.
            val e = CodeUtils.parseEvent(build("Event", "title" to "Launch", "start" to "$start",
                "end" to "${start + 3_600_000}", "place" to "Hall 2"))
            assertEquals(mapOf("title" to "Launch", "start" to "$start", "end" to "${start + 3_600_000}",
                "location" to "Hall 2"), e)

            val zone = ZoneId.of("Asia/Dhaka")
            // A DTSTART without Z and an all-day DATE end are read in the default zone, so they
            // are compared with instants in the zone set above.
            val local = CodeUtils.parseEvent(
                "BEGIN:VEVENT\nDTSTART:20260101T120000\nDTEND;VALUE=DATE:20260102\nEND:VEVENT")
            val localStart = LocalDateTime.of(2026, 1, 1, 12, 0).atZone(zone).toInstant().toEpochMilli()
            assertEquals("$localStart", local["start"])
            assertEquals("${LocalDate.of(2026, 1, 2).atStartOfDay(zone).toInstant().toEpochMilli()}", local["end"])
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun smsWifiAndCryptoParseBack() {
        val sms = build("SMS", "phone" to "555 0100", "msg" to "Hi: there")
        // Spaces in the phone are dropped, and the colon in the body survives.
        assertEquals("5550100" to "Hi: there", CodeUtils.parseSms(sms))
        // The body of an sms: URI is percent-decoded.
        assertEquals("+15550100" to "Hello you", CodeUtils.parseSms("sms:+15550100?body=Hello%20you"))

        // Semicolon, colon and backslash in the SSID and password are escaped by build and
        // unescaped by parseWifi.
        val wifi = build("Wi-Fi", "ssid" to "Cafe;Guest", "pass" to "a:b\\c", "sec" to "WEP", "hidden" to "true")
        assertEquals(mapOf("T" to "WEP", "S" to "Cafe;Guest", "P" to "a:b\\c", "H" to "true"),
            CodeUtils.parseWifi(wifi))

        val ethUri = build("Crypto", "coin" to "ethereum", "address" to eth, "amount" to "0.5")
        assertEquals(mapOf("coin" to "Ethereum", "address" to eth, "amount" to "0.5"),
            CodeUtils.parseCrypto(ethUri))
        // value is in wei: 2.014e18 divided by 10^18 gives 2.014, and the "@1" after the address
        // stays out of the address field.
        assertEquals(mapOf("coin" to "Ethereum", "address" to eth, "amount" to "2.014"),
            CodeUtils.parseCrypto("ethereum:$eth@1?value=2.014e18"))
        // Query keys other than amount, such as label, are left out of the map.
        assertEquals(mapOf("coin" to "Bitcoin", "address" to btc, "amount" to "0.01"),
            CodeUtils.parseCrypto("bitcoin:$btc?amount=0.01&label=Ann"))
    }

    @Test
    fun barcodeExamplesPassTheirPatternAndGenerate() {
        // One value per patterned type that its pattern must reject.
        val wrong = mapOf("EAN-13" to "12345678901", "UPC-A" to "1234567890", "EAN-8" to "123456",
            "UPC-E" to "2123456", "Code 39" to "code-39", "Code 93" to "CODE#93", "ITF" to "1234567",
            "Codabar" to "A123456")
        // Exactly these eight types have a pattern.
        assertEquals(wrong.keys, CodeUtils.BARCODE_TYPES.filter { it.pattern != null }.map { it.name }.toSet())
        for (t in CodeUtils.BARCODE_TYPES) {
            t.pattern?.let {
                assertTrue(t.name, it.matches(t.example))
                assertFalse(t.name, it.matches(wrong.getValue(t.name)))
            }
            // Each example must also encode under its type's name with generate's default colours
            // and no logo.
            val bmp = CodeUtils.generate(t.example, t.name)
            // 1D codes get the value printed on a 64px strip under the bars
            if (!t.twoD) assertEquals(t.name, 900 / 3 + 64, bmp.height) else assertTrue(t.name, bmp.width > 0)
        }
    }

    @Test
    fun formatNamesAndGenerateKeysAgree() {
        // Each single-bit flag maps to one format name.
        val names = mapOf(1 to "Code 128", 2 to "Code 39", 4 to "Code 93", 8 to "Codabar", 16 to "Data Matrix",
            32 to "EAN-13", 64 to "EAN-8", 128 to "ITF", 256 to "QR Code", 512 to "UPC-A", 1024 to "UPC-E",
            2048 to "PDF417", 4096 to "Aztec")
        for ((flag, name) in names) assertEquals(name, CodeUtils.formatName(flag))
        // Negative, zero, a combination (3 is 1 and 2 together) and an unknown bit all give
        // "Code".
        for (flag in listOf(-1, 0, 3, 8192)) assertEquals("Code", CodeUtils.formatName(flag))
        // every scanned format can be made again under the same name; 13 distinct keys
        assertEquals(names.values.toSet(), CodeUtils.GEN_FORMATS.keys)
        // Besides covering the names, GEN_FORMATS must map them to 13 different values.
        assertEquals(13, CodeUtils.GEN_FORMATS.values.toSet().size)
    }

    @Test
    fun typeOfBranchesOnFormatAndHost() {
        // The format decides first: the same digits read as Product for EAN-13 and as Text for a
        // QR code.
        assertEquals("Product", CodeUtils.typeOf("5901234123457", "EAN-13"))
        assertEquals("Text", CodeUtils.typeOf("5901234123457", "QR Code"))
        assertEquals("Link", CodeUtils.typeOf("www.example.com", "QR Code"))
        assertEquals("Social", CodeUtils.typeOf("www.x.com/ann", "QR Code"))
        assertEquals("Social", CodeUtils.typeOf("https://t.me/ann", "QR Code"))
        // "box.com" contains "x.com" yet is still a Link, so the social check matches the host,
        // not a substring.
        assertEquals("Link", CodeUtils.typeOf("https://box.com/ann", "QR Code"))
    }
}
