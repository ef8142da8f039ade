/*
 * Builds a QR code or barcode from a per-type form, then previews, saves or shares it. Choosing a
 * mode or a tile runs showMode and selectType, which hide the old preview and have buildForm
 * rebuild formContainer, registering one reader per field key in readers. generate pulls every
 * reader's value and validates it: QR types through build and FormError, barcodes through
 * emptiness and the type's pattern. It then stores the result in shown and calls render, the only
 * place shown becomes bitmap, drawn with the current colours and logo. Swatch taps and logo
 * changes call render again, redrawing the code on show without reading the form, and every
 * failure goes through showError to a tagged field or a toast.
 */
package com.galtefen.scanner

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galtefen.scanner.databinding.ChipFilterBinding
import com.galtefen.scanner.databinding.FragmentCreateBinding
import com.galtefen.scanner.databinding.ItemFieldBinding
import com.galtefen.scanner.databinding.ItemTypeTileBinding
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout

import java.text.DateFormat
import java.util.Calendar

/**
 * Create tab: pick QR or barcode, a type, fill its form and generate. Each child of
 * formContainer is one field, tagged with its key (the barcode field's key is "value").
 */
class CreateFragment : Fragment(R.layout.fragment_create) {

    /**
     * Bound in onViewCreated; every other method reaches views through it, so none may run before
     * that.
     */
    private lateinit var b: FragmentCreateBinding
    private var qrMode = true
    /**
     * Each mode keeps its own selection: selectType writes only the current mode's type, so
     * switching to barcodes and back restores the QR type chosen earlier.
     */
    private var qrType = QrTypes.ALL[0]
    private var barType = CodeUtils.BARCODE_TYPES[0]
    /** How to read each field's current value, by key, in form order. */
    private val readers = linkedMapOf<String, () -> String>()
    /**
     * Both start at their array's first colour, the swatch that swatches marks as chosen.
     */
    private var fg = FG[0]
    private var bg = BG[0]
    /**
     * Passed to every render; null draws no logo.
     */
    private var logo: Bitmap? = null
    /** Content and format of the code on show; null while the preview is hidden. */
    private var shown: Pair<String, String>? = null
    /**
     * The image that save and share act on. It is null while no preview is shown, so save reports
     * failure and share does nothing.
     */
    private var bitmap: Bitmap? = null

    // A cancelled picker gives a null uri; a file that doesn't decode leaves no logo.
    private val pickLogo = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            logo = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            // With nothing on show, render returns at once, so a logo picked before generating is
            // only kept for the next generate.
            render()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b = FragmentCreateBinding.bind(view)
        // The host is assumed to be MainActivity; under any other activity this cast throws.
        val main = requireActivity() as MainActivity

        // Home sets "QR Code" or a barcode name; it is read once and cleared.
        val pending = main.pendingCreateFormat
        main.pendingCreateFormat = null
        // Only a barcode type's name switches mode; "QR Code" or null matches none and leaves QR
        // mode. For example, "EAN-13" selects EAN-13 and barcode mode before the grid is built.
        CodeUtils.BARCODE_TYPES.firstOrNull { it.name == pending }?.let { barType = it; qrMode = false }
        b.modeToggle.check(if (qrMode) R.id.modeQr else R.id.modeBarcode)
        // Added after the initial check, which showMode() below stands in for.
        b.modeToggle.addOnButtonCheckedListener { _, id, checked ->
            if (checked) { qrMode = id == R.id.modeQr; showMode() }
        }
        showMode()

        // Each row's pick writes only its own colour.
        swatches(b.swFg, FG) { fg = it }
        swatches(b.swBg, BG) { bg = it }
        b.btnLogo.setOnClickListener {
            pickLogo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        b.btnLogoClear.setOnClickListener { logo = null; render() }

        Fx.press(b.btnGenerate)
        b.btnGenerate.setOnClickListener { generate() }
        b.btnSave.setOnClickListener {
            // The comparison with true turns the null from having no bitmap into false, so the
            // toast says the save failed.
            val ok = bitmap?.let { CodeUtils.saveToGallery(requireContext(), it) } == true
            Toast.makeText(requireContext(), if (ok) "Saved to gallery" else "Couldn't save", Toast.LENGTH_SHORT).show()
        }
        b.btnShare.setOnClickListener { bitmap?.let { CodeUtils.shareBitmap(requireContext(), it) } }
    }

    /** Fill the type grid for the current mode and select its current type. */
    private fun showMode() {
        b.lblTypes.text = if (qrMode) "QR type" else "Barcode type"
        // Colours and logo only apply to QR codes.
        b.styleCard.visibility = if (qrMode) View.VISIBLE else View.GONE
        // Pairs of icon and name in list order; every barcode tile shares one icon.
        val tiles = if (qrMode) QrTypes.ALL.map { it.icon to it.name }
        else CodeUtils.BARCODE_TYPES.map { R.drawable.ic_barcode to it.name }
        // Old tiles go first, so a tile's child index equals its position in the type list, which
        // selectType relies on.
        b.typeGrid.removeAllViews()
        tiles.forEachIndexed { i, (icon, name) ->
            val t = ItemTypeTileBinding.inflate(layoutInflater, b.typeGrid, false)
            t.tileIcon.setImageResource(icon)
            t.tileName.text = name
            Fx.press(t.root)
            t.root.setOnClickListener { selectType(i) }
            b.typeGrid.addView(t.root)
        }
        // Reselects the type this mode last had; that also rebuilds the form, so typed values are
        // dropped on every mode switch.
        selectType(if (qrMode) QrTypes.ALL.indexOf(qrType) else CodeUtils.BARCODE_TYPES.indexOf(barType))
    }

    private fun selectType(index: Int) {
        // index is a child index of typeGrid and so a position in the current mode's list.
        if (qrMode) qrType = QrTypes.ALL[index] else barType = CodeUtils.BARCODE_TYPES[index]
        for (i in 0 until b.typeGrid.childCount) b.typeGrid.getChildAt(i).apply {
            isSelected = i == index
            setBackgroundResource(if (i == index) R.drawable.bg_card_selected else R.drawable.bg_card)
        }
        b.txtTypeDesc.text = if (qrMode) qrType.description else barType.description
        // A code made from another type's form no longer matches what is on screen.
        shown = null; bitmap = null
        b.previewCard.visibility = View.GONE
        // Runs even when the selected tile is tapped again, which also clears what was typed.
        buildForm()
    }

    private fun buildForm() {
        // Views and readers are cleared together, so readers holds only the keys of the form on
        // screen.
        b.formContainer.removeAllViews()
        readers.clear()
        if (!qrMode) {
            val t = barType
            // numeric wins over uppercase when a type sets both.
            val type = when {
                t.numeric -> InputType.TYPE_CLASS_NUMBER
                t.uppercase -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                else -> InputType.TYPE_CLASS_TEXT
            }
            val f = textField("value", t.hint, type)
            f.root.placeholderText = t.example
            // The capitals flag only asks the keyboard for capitals; the AllCaps filter also
            // converts pasted or lowercase input.
            if (t.uppercase) f.fieldInput.filters = arrayOf(InputFilter.AllCaps())
            b.formContainer.addView(f.root)
            return
        }
        // Fields are added in spec order, which is also the order of readers, the linked map
        // handed to build.
        for (spec in qrType.fields) {
            val v: View = when (spec.kind) {
                FieldKind.CHOICE -> choiceRow(spec)
                FieldKind.SWITCH -> MaterialSwitch(requireContext()).apply {
                    text = spec.hint
                    readers[spec.key] = { isChecked.toString() }
                }
                FieldKind.DATETIME -> dateField(spec)
                else -> textField(spec.key, spec.hint, spec.inputType()).also {
                    if (spec.kind == FieldKind.MULTILINE) it.fieldInput.minLines = 3
                }.root
            }
            // Choice rows and switches get their key tag only here; showError and the form lookups
            // find fields by it.
            v.tag = spec.key
            b.formContainer.addView(v)
        }
    }

    /**
     * The layout itself is tagged with key, so findViewWithTag(key) finds the TextInputLayout
     * rather than its inner input.
     */
    private fun textField(key: String, hint: String, type: Int): ItemFieldBinding {
        val f = ItemFieldBinding.inflate(layoutInflater, b.formContainer, false)
        f.root.tag = key
        f.root.hint = hint
        f.fieldInput.inputType = type
        // The reader reads the live text when generate runs, treating null text as "". A later
        // reader under the same key replaces this one.
        readers[key] = { f.fieldInput.text?.toString().orEmpty() }
        return f
    }

    /** Single-choice chips; each chip's tag is its option key, and the first starts chosen. */
    private fun choiceRow(spec: FieldSpec): View {
        // isSelectionRequired keeps one chip checked, so the reader normally returns an option
        // key.
        val group = ChipGroup(requireContext()).apply { isSingleSelection = true; isSelectionRequired = true }
        for ((key, label) in spec.choices) {
            val chip = ChipFilterBinding.inflate(layoutInflater, group, false).root
            // ChipGroup tracks the checked chip by id, so each chip needs its own.
            chip.id = View.generateViewId()
            chip.text = label
            chip.tag = key
            group.addView(chip)
        }
        // Needs at least one choice; with none, getChildAt(0) is null.
        group.check(group.getChildAt(0).id)
        // The value is the chosen chip's option key, not its label, or "" if no chip is checked.
        readers[spec.key] = { group.findViewById<Chip>(group.checkedChipId)?.tag as String? ?: "" }
        return group
    }

    /**
     * A read-only field: tapping picks a date, then a time. The input's own tag holds the epoch
     * milliseconds, which is the field's value.
     */
    private fun dateField(spec: FieldSpec): View {
        // TYPE_NULL keeps the keyboard from opening on this field.
        val f = textField(spec.key, spec.hint, InputType.TYPE_NULL)
        val input = f.fieldInput
        // Not focusable, so a tap reaches the click listener instead of focusing the input.
        input.isFocusable = false
        // Replaces the text reader set by textField: the value is the millis in the tag as a
        // string, "" until a date is picked, never the displayed text.
        readers[spec.key] = { (input.tag as Long?)?.toString().orEmpty() }
        input.setOnClickListener {
            val ctx = requireContext()
            // The dialogs start at the current time, or at the last picked value if there is one.
            val c = Calendar.getInstance().apply { (input.tag as Long?)?.let { timeInMillis = it } }
            // The time dialog opens only after a date is confirmed; cancelling either dialog
            // leaves the old value.
            DatePickerDialog(ctx, { _, y, m, d ->
                TimePickerDialog(ctx, { _, h, min ->
                    c.set(y, m, d, h, min, 0)
                    // With seconds and milliseconds zeroed, picking 10:30 gives a value that is a
                    // whole number of minutes.
                    c.set(Calendar.MILLISECOND, 0)
                    // The tag is the value; setText below only displays it.
                    input.tag = c.timeInMillis
                    input.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(c.time))
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    android.text.format.DateFormat.is24HourFormat(ctx)).show()
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }
        return f.root
    }

    private fun generate() {
        // Errors from the previous attempt are cleared on the text fields.
        for (i in 0 until b.formContainer.childCount) (b.formContainer.getChildAt(i) as? TextInputLayout)?.error = null
        val content: String
        val format: String
        if (qrMode) {
            content = try {
                // build gets each key's current value in form order; on bad input it throws a
                // FormError naming the field's key.
                qrType.build(readers.mapValues { it.value() })
            } catch (e: FormError) {
                // A FormError with no key, or naming a non-text field, ends up as a toast through
                // showError.
                showError(e.key, e.message ?: ""); return
            }
            format = "QR Code"
        } else {
            // The barcode form always registers "value", so getValue finds it; trimming turns "
            // 590123412345 " into "590123412345".
            content = readers.getValue("value")().trim()
            format = barType.name
            val p = barType.pattern
            // Emptiness is checked before the pattern, and a type with no pattern sends any
            // non-empty value to the encoder.
            if (content.isEmpty()) { showError("value", "Enter a value"); return }
            if (p != null && !p.matches(content)) { showError("value", barType.patternError ?: ""); return }
        }
        // render reads shown, so it must be set first.
        shown = content to format
        // History and vibration follow only a code that actually drew; an encoder error leaves no
        // record.
        if (!render()) return
        val ctx = requireContext()
        HistoryStore.add(ctx, content, format, Record.GENERATED)
        CodeUtils.vibrate(ctx)
    }

    /**
     * Draw the code on show with the current colours and logo. An encoder error (e.g. a wrong
     * check digit) is shown on the barcode field, or as a toast for QR. Returns whether it drew.
     */
    private fun render(): Boolean {
        // Returns false while no code is on show, which is the case for colour or logo changes
        // before any generate.
        val (content, format) = shown ?: return false
        bitmap = try {
            CodeUtils.generate(content, format, fg = fg, bg = bg, logo = logo)
        } catch (e: Exception) {
            // Clears all state on failure, so save and share find no bitmap and a later colour
            // change redraws nothing.
            shown = null; bitmap = null
            b.previewCard.visibility = View.GONE
            // QR mode has no single field to blame, so the error becomes a toast; in barcode mode
            // it lands on "value".
            showError(if (qrMode) null else "value", e.message ?: "Couldn't make this code")
            return false
        }
        b.preview.setImageBitmap(bitmap)
        b.previewCard.visibility = View.VISIBLE
        b.txtPreviewInfo.text = "$format • ${content.length} characters"
        Fx.pop(b.preview)
        return true
    }

    /** Error on the field tagged [key], or a toast when there is no such field. */
    private fun showError(key: String?, msg: String) {
        // Only a TextInputLayout can show an error; a tagged ChipGroup or switch, a null key or an
        // unknown key all fall back to a toast.
        val field = key?.let { b.formContainer.findViewWithTag<View>(it) } as? TextInputLayout
        if (field == null) {
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            return
        }
        field.error = msg
        field.editText?.requestFocus()
    }

    /** Round colour swatches; the chosen one gets a thick ring and isSelected. */
    private fun swatches(row: LinearLayout, colors: IntArray, pick: (Int) -> Unit) {
        // Sizes are dp times density; at density 2, a swatch is 64 px wide with a 20 px gap.
        val dp = resources.displayMetrics.density
        colors.forEachIndexed { i, c ->
            val v = View(requireContext())
            v.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(c) }
            v.layoutParams = LinearLayout.LayoutParams((32 * dp).toInt(), (32 * dp).toInt())
                .apply { marginEnd = (10 * dp).toInt() }
            // Marks the swatch, updates the colour through pick, then redraws the code on show, if
            // any.
            v.setOnClickListener { mark(row, i); pick(c); render() }
            row.addView(v)
        }
        // Matches the starting fg and bg, which are each array's first colour.
        mark(row, 0)
    }

    private fun mark(row: LinearLayout, index: Int) {
        val dp = resources.displayMetrics.density
        // background is the GradientDrawable set in swatches, so the cast holds; the chosen swatch
        // gets a 3 dp ring in the theme colour, the others a 1 dp grey one.
        for (i in 0 until row.childCount) row.getChildAt(i).apply {
            isSelected = i == index
            (background as GradientDrawable).setStroke(
                ((if (isSelected) 3 else 1) * dp).toInt(),
                if (isSelected) ContextCompat.getColor(context, R.color.qx_primary) else Color.GRAY,
            )
        }
    }

    /**
     * Swatch colours in row order; index 0 of each array is the starting colour.
     */
    private companion object {
        val FG = intArrayOf(Color.BLACK, 0xFF0D47A1.toInt(), 0xFF1B5E20.toInt(), 0xFF4A148C.toInt())
        val BG = intArrayOf(Color.WHITE, 0xFFFFF8E1.toInt(), 0xFFE3F2FD.toInt())
    }
}
