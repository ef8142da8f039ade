/*
 * Shows one scanned or generated code and offers actions for it. It reads the text, format, id,
 * kind and time extras that the companion `intent` helper writes, then classifies the text with
 * CodeUtils.typeOf and fills in the header. The `when` on that type sets the label, icon and
 * handler of the primary button (btnAction) and sometimes the secondary one (btnCopy), and it may
 * add detail rows to extraList. The fields recId and isFav link the favorite button to
 * HistoryStore, so an unsaved result is stored the first time it is favorited. Wi-Fi codes go
 * through an API-level chain that ends in manualWifi.
 */
package com.galtefen.scanner

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.material.button.MaterialButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ResultActivity : AppCompatActivity() {

    /**
     * -1 means the result has no HistoryStore record; the first favorite tap replaces it with the
     * new record's id.
     */
    private var recId = -1L
    /**
     * Local copy of the stored favorite flag, which renderFav reads to choose the icon and tint.
     */
    private var isFav = false
    private lateinit var btnFav: ImageButton
    private lateinit var btnAction: MaterialButton
    private lateinit var btnCopy: MaterialButton
    private lateinit var extraList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        Bars.apply(this)

        // Missing extras fall back to empty text, the format "Code", id -1 (unsaved) and the
        // current time.
        val text = intent.getStringExtra("text") ?: ""
        val format = intent.getStringExtra("format") ?: "Code"
        val id = intent.getLongExtra("id", -1L)
        val kind = intent.getIntExtra("kind", Record.SCANNED)
        val time = intent.getLongExtra("time", System.currentTimeMillis())
        // The trimmed form is used for parsing and building URIs, while the untrimmed text is
        // shown, copied, shared and saved.
        val t = text.trim()
        val type = CodeUtils.typeOf(text, format)

        btnAction = findViewById(R.id.btnAction)
        btnCopy = findViewById(R.id.btnCopy)
        extraList = findViewById(R.id.extraList)
        btnFav = findViewById(R.id.btnFav)

        findViewById<TextView>(R.id.txtType).text = type.uppercase()
        findViewById<ImageView>(R.id.imgType).setImageResource(CodeUtils.iconFor(type))
        findViewById<TextView>(R.id.txtText).text = text
        val date = SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault()).format(Date(time))
        findViewById<TextView>(R.id.txtMeta).text =
            "${if (kind == Record.GENERATED) "Generated" else "Scanned"} • $format • $date"

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        recId = id
        // HistoryStore is only queried for a real id, so an unsaved result always starts as not
        // favorite.
        isFav = id != -1L && HistoryStore.isFav(this, id)
        renderFav()
        if (id != -1L) showDelete()

        btnFav.setOnClickListener {
            // The first tap on an unsaved result both adds it to history and marks it as a
            // favorite; later taps just toggle the flag. In both cases setFav then saves the new
            // flag.
            if (recId == -1L) {
                val rec = HistoryStore.add(this, text, format, kind)
                recId = rec.id
                isFav = true; showDelete()
            } else isFav = !isFav
            HistoryStore.setFav(this, recId, isFav); renderFav()
            Fx.pop(btnFav); CodeUtils.vibrate(this, false)
            Toast.makeText(this, if (isFav) "Saved to favorites" else "Removed from favorites", Toast.LENGTH_SHORT).show()
        }
        // Default copy handler; secondary() replaces it for types that have their own second
        // action.
        btnCopy.setOnClickListener { copy(text) }
        findViewById<View>(R.id.btnShare).setOnClickListener {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                setType("text/plain"); putExtra(Intent.EXTRA_TEXT, text)
            }, "Share"))
        }

        listOf(btnAction, btnCopy, findViewById<View>(R.id.btnShare), btnFav).forEach { Fx.press(it) }
        Fx.enter(findViewById<View>(R.id.resultCard))
        Fx.enter(findViewById<View>(R.id.actionBar), 80L, 18f)

        // ----- type driven primary action + structured details
        when (type) {
            "Link" -> {
                val url = if (t.startsWith("www.", true)) "https://$t" else t
                action("Open link", R.drawable.ic_open) { view(Uri.parse(url)) }
            }
            "Social" -> {
                val url = if (t.startsWith("www.", true)) "https://$t" else t
                action("Open profile", R.drawable.ic_social) { view(Uri.parse(url)) }
            }
            "Email" -> action("Send email", R.drawable.ic_mail) {
                val u = if (t.startsWith("mailto:", true)) t else "mailto:$t"
                safeStart(Intent(Intent.ACTION_SENDTO, Uri.parse(u)))
            }
            "Phone" -> {
                // The dialer gets the trimmed text as a URI, while the contact gets only what
                // follows the first colon, for example "tel:+1555" gives "+1555"; with no colon,
                // substringAfter returns the whole string.
                action("Call", R.drawable.ic_phone) { safeStart(Intent(Intent.ACTION_DIAL, Uri.parse(t))) }
                secondary("Save contact", R.drawable.ic_person_add) {
                    saveContact(mapOf("phone" to t.substringAfter(':')))
                }
            }
            "SMS" -> {
                val (num, body) = CodeUtils.parseSms(t)
                showExtra("To" to num, "Message" to body)
                action("Send SMS", R.drawable.ic_sms) {
                    safeStart(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$num")).putExtra("sms_body", body))
                }
            }
            "Wi-Fi" -> {
                val w = CodeUtils.parseWifi(t)
                // Keys S, T, P and H come from the Wi-Fi payload. A blank T or NOPASS reads as
                // open and SAE as WPA3, and other types are shown uppercased, so "wpa" shows as
                // "WPA". The Hidden row stays blank unless H is "true", and showExtra then drops
                // it.
                showExtra(
                    "Network" to w["S"].orEmpty(),
                    "Security" to when (w["T"].orEmpty().uppercase()) {
                        "", "NOPASS" -> "Open (no password)"; "SAE" -> "WPA3"
                        else -> w["T"].orEmpty().uppercase()
                    },
                    "Password" to w["P"].orEmpty(),
                    "Hidden" to if (w["H"].equals("true", true)) "Yes" else ""
                )
                action("Connect to Wi-Fi", R.drawable.ic_wifi) { connectWifi(w) }
                // If there is no password, btnCopy keeps its plain copy-whole-text handler.
                if (!w["P"].isNullOrEmpty()) secondary("Copy password", R.drawable.ic_copy) { copy(w["P"].orEmpty(), "Password copied") }
            }
            "Contact" -> {
                val c = CodeUtils.parseContact(t)
                showExtra(
                    "Name" to c["name"].orEmpty(), "Phone" to c["phone"].orEmpty(),
                    "Email" to c["email"].orEmpty(), "Company" to c["org"].orEmpty(),
                    "Title" to c["title"].orEmpty(), "Address" to c["addr"].orEmpty(),
                    "Website" to c["url"].orEmpty(), "Note" to c["note"].orEmpty()
                )
                // The name replaces the raw vCard-style text as the heading; without a parsed name
                // the full text stays.
                findViewById<TextView>(R.id.txtText).text = c["name"] ?: text
                action("Save contact", R.drawable.ic_person_add) { saveContact(c) }
            }
            "Event" -> {
                val e = CodeUtils.parseEvent(t)
                val df = SimpleDateFormat("EEE, d MMM yyyy, h:mm a", Locale.getDefault())
                // Start and end are read as epoch milliseconds; a missing or non-numeric value
                // gives a blank row, which showExtra drops.
                showExtra(
                    "Title" to e["title"].orEmpty(),
                    "Starts" to e["start"]?.toLongOrNull()?.let { df.format(Date(it)) }.orEmpty(),
                    "Ends" to e["end"]?.toLongOrNull()?.let { df.format(Date(it)) }.orEmpty(),
                    "Where" to e["location"].orEmpty(), "Details" to e["desc"].orEmpty()
                )
                findViewById<TextView>(R.id.txtText).text = e["title"] ?: text
                action("Add to calendar", R.drawable.ic_event) { addEvent(e) }
            }
            "Location" -> action("Open in Maps", R.drawable.ic_location) { view(Uri.parse(t)) }
            "Crypto" -> {
                val c = CodeUtils.parseCrypto(t)
                showExtra("Coin" to c["coin"].orEmpty(), "Amount" to c["amount"].orEmpty())
                // The heading shows just the address when the parser found one.
                findViewById<TextView>(R.id.txtText).text = c["address"] ?: text
                action("Open wallet", R.drawable.ic_wallet) { view(Uri.parse(t)) }
                secondary("Copy address", R.drawable.ic_copy) { copy(c["address"].orEmpty(), "Address copied") }
            }
            "Product" -> action("Search product", R.drawable.ic_search) {
                // Uri.encode percent-encodes the text, so spaces or "&" in a barcode value cannot
                // split the query.
                view(Uri.parse("https://www.google.com/search?q=" + Uri.encode(t)))
            }
            else -> {
                // Unrecognised types use both buttons: copy as the primary and a web search as the
                // secondary.
                action("Copy text", R.drawable.ic_copy) { copy(text) }
                secondary("Search", R.drawable.ic_search) {
                    view(Uri.parse("https://www.google.com/search?q=" + Uri.encode(t)))
                }
            }
        }
    }

    /**
     * Each call overwrites the primary button's label, icon and listener, so the last call for a
     * type wins.
     */
    private fun action(label: String, icon: Int, onClick: () -> Unit) {
        btnAction.text = label; btnAction.setIconResource(icon)
        btnAction.setOnClickListener { onClick() }
    }

    private fun secondary(label: String, icon: Int, onClick: () -> Unit) {
        btnCopy.text = label; btnCopy.setIconResource(icon)
        btnCopy.setOnClickListener { onClick() }
    }

    /**
     * Rows whose value is blank are dropped. If none remain, extraList is left untouched;
     * otherwise it is cleared, shown, and gets one item_detail row per pair in argument order.
     */
    private fun showExtra(vararg rows: Pair<String, String>) {
        val shown = rows.filter { it.second.isNotBlank() }
        if (shown.isEmpty()) return
        extraList.removeAllViews(); extraList.visibility = View.VISIBLE
        for ((k, v) in shown) {
            val row = layoutInflater.inflate(R.layout.item_detail, extraList, false)
            row.findViewById<TextView>(R.id.detLabel).text = k.uppercase()
            row.findViewById<TextView>(R.id.detValue).text = v
            extraList.addView(row)
        }
    }

    /**
     * The filled bookmark with a gold tint marks a favorite, and the outline with the secondary
     * text color marks a non-favorite.
     */
    private fun renderFav() {
        btnFav.setImageResource(if (isFav) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark)
        val gold = ContextCompat.getColor(this, if (isFav) R.color.qx_gold else R.color.qx_text2)
        ImageViewCompat.setImageTintList(btnFav, ColorStateList.valueOf(gold))
    }

    /**
     * The listener reads recId when tapped, so it deletes the record even if that record was only
     * just created by a favorite tap.
     */
    private fun showDelete() {
        val del = findViewById<View>(R.id.btnDelete); del.visibility = View.VISIBLE
        del.setOnClickListener { HistoryStore.delete(this, recId); finish() }
    }

    private fun view(uri: Uri) = safeStart(Intent(Intent.ACTION_VIEW, uri))

    /**
     * Only ActivityNotFoundException is caught, which turns "no handler app" into a toast; other
     * exceptions still propagate.
     */
    private fun safeStart(i: Intent) {
        try { startActivity(i) } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app found to open this", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every copy vibrates and shows a toast; `label` is the toast text, while the clip itself is
     * always labeled "Qrix".
     */
    private fun copy(text: String, label: String = "Copied") {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("Qrix", text))
        CodeUtils.vibrate(this, false)
        Toast.makeText(this, label, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only keys that are present in the map become extras, so the contact editor opens with just
     * the fields that were found.
     */
    private fun saveContact(c: Map<String, String>) {
        val i = Intent(ContactsContract.Intents.Insert.ACTION).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE
            c["name"]?.let { putExtra(ContactsContract.Intents.Insert.NAME, it) }
            c["phone"]?.let { putExtra(ContactsContract.Intents.Insert.PHONE, it) }
            c["email"]?.let { putExtra(ContactsContract.Intents.Insert.EMAIL, it) }
            c["org"]?.let { putExtra(ContactsContract.Intents.Insert.COMPANY, it) }
            c["title"]?.let { putExtra(ContactsContract.Intents.Insert.JOB_TITLE, it) }
            c["addr"]?.let { putExtra(ContactsContract.Intents.Insert.POSTAL, it) }
            c["note"]?.let { putExtra(ContactsContract.Intents.Insert.NOTES, it) }
        }
        safeStart(i)
    }

    /**
     * Begin and end times are added only when they parse as longs; the other fields are added when
     * present.
     */
    private fun addEvent(e: Map<String, String>) {
        val i = Intent(Intent.ACTION_INSERT).apply {
            data = CalendarContract.Events.CONTENT_URI
            e["title"]?.let { putExtra(CalendarContract.Events.TITLE, it) }
            e["location"]?.let { putExtra(CalendarContract.Events.EVENT_LOCATION, it) }
            e["desc"]?.let { putExtra(CalendarContract.Events.DESCRIPTION, it) }
            e["start"]?.toLongOrNull()?.let { putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
            e["end"]?.toLongOrNull()?.let { putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        }
        safeStart(i)
    }

    // ----- Wi-Fi: add the network, then connect. API 30+ uses the system add-network screen,
    //       API 29 a network suggestion, older versions connect directly; any failure falls back to the manual flow.
    private fun connectWifi(w: Map<String, String>) {
        val ssid = w["S"].orEmpty()
        val pass = w["P"].orEmpty()
        val sec = w["T"].orEmpty().uppercase()
        val hidden = w["H"].equals("true", true)
        // For example, T="" with P="" counts as open, while T="" with P="pw" does not and later
        // gets a WPA2 passphrase.
        val open = sec == "NOPASS" || (sec.isEmpty() && pass.isEmpty())
        // Without an SSID there is nothing to add, so the method stops before any system call.
        if (ssid.isEmpty()) { Toast.makeText(this, "This Wi-Fi code has no network name", Toast.LENGTH_SHORT).show(); return }

        try {
            // suggestion() has no WEP branch, so on API 29+ a WEP network goes straight to the
            // copy-password-and-settings path.
            if (sec == "WEP" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { manualWifi(pass); return }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val settings = Intent(Settings.ACTION_WIFI_ADD_NETWORKS).putParcelableArrayListExtra(
                    Settings.EXTRA_WIFI_NETWORK_LIST, arrayListOf(suggestion(ssid, pass, sec, hidden, open))
                )
                // Handing the suggestion to the system add-networks screen leaves saving and
                // connecting to the user.
                startActivity(settings); return
            } else {
                // API 29: add the network as a suggestion the user approves from the system notification.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                    val r = wm.addNetworkSuggestions(listOf(suggestion(ssid, pass, sec, hidden, open)))
                    // A duplicate counts as success because the network is already suggested, so
                    // the user is still sent to Wi-Fi settings.
                    if (r == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ||
                        r == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE
                    ) {
                        Toast.makeText(this, "Network added. Allow it in the notification to connect.", Toast.LENGTH_LONG).show()
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)); return
                    }
                    manualWifi(pass); return
                }
                // Older versions: connect directly.
                legacyConnect(ssid, pass, sec, hidden, open)
            }
        } catch (e: Exception) { manualWifi(pass) }
    }

    /**
     * An open network gets no passphrase. SAE gets a WPA3 passphrase, and every other secured
     * type, including an empty type with a password, gets WPA2.
     */
    private fun suggestion(ssid: String, pass: String, sec: String, hidden: Boolean, open: Boolean): WifiNetworkSuggestion {
        val b = WifiNetworkSuggestion.Builder().setSsid(ssid).setIsHiddenSsid(hidden)
        if (!open) {
            if (sec == "SAE" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) b.setWpa3Passphrase(pass)
            else b.setWpa2Passphrase(pass)
        }
        return b.build()
    }

    @Suppress("DEPRECATION")
    private fun legacyConnect(ssid: String, pass: String, sec: String, hidden: Boolean, open: Boolean) {
        val cfg = WifiConfiguration().apply {
            // WifiConfiguration expects ASCII SSIDs and keys wrapped in double quotes, so MyNet is
            // stored as "MyNet" with the quotes.
            SSID = "\"$ssid\""; hiddenSSID = hidden
            if (open) allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            else if (sec == "WEP") {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                // A WEP network gets no key management, and its quoted key goes in slot 0, which
                // is also set as the transmit key.
                wepKeys[0] = "\"$pass\""; wepTxKeyIndex = 0
            } else preSharedKey = "\"$pass\""
        }
        val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val id = wm.addNetwork(cfg)
        // addNetwork returns -1 when the configuration is rejected, and that case falls back to
        // manual setup.
        if (id == -1) { manualWifi(pass); return }
        // Passing true to enableNetwork disables the other saved networks so that the device tries
        // this one; reconnect then starts the attempt.
        wm.enableNetwork(id, true); wm.reconnect()
        Toast.makeText(this, "Connecting to $ssid…", Toast.LENGTH_LONG).show()
    }

    /**
     * The password, if any, is copied first so the user can paste it after picking the network in
     * the settings screen that safeStart opens.
     */
    private fun manualWifi(pass: String) {
        if (pass.isNotEmpty()) copy(pass, "Password copied. Pick the network in Wi-Fi settings.")
        safeStart(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    /**
     * Bars are re-applied whenever the window regains focus, for example after the share chooser
     * or another app closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) { super.onWindowFocusChanged(hasFocus); if (hasFocus) Bars.apply(this) }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; pass -1 as id for a result that
         * has not been saved to history.
         */
        fun intent(c: Context, text: String, format: String, id: Long, kind: Int, time: Long) =
            Intent(c, ResultActivity::class.java)
                .putExtra("text", text).putExtra("format", format)
                .putExtra("id", id).putExtra("kind", kind).putExtra("time", time)
    }
}
