/*
 * Describes one form field by key, hint, kind, required flag and choice pairs, and turns its kind
 * into an Android InputType bitmask that combines a class with variation and flag bits.
 */
package com.galtefen.scanner

import android.text.InputType

data class FieldSpec(
    val key: String,
    val hint: String,
    val kind: FieldKind = FieldKind.TEXT,
    val required: Boolean = false,
    val choices: List<Pair<String, String>> = emptyList(),
) {
    /**
     * TEXT, DATETIME, CHOICE and SWITCH have no branch of their own, so they fall to plain text
     * with sentence capitalization.
     */
    fun inputType(): Int = when (kind) {
        FieldKind.MULTILINE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        FieldKind.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        FieldKind.PHONE -> InputType.TYPE_CLASS_PHONE
        FieldKind.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        FieldKind.DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        FieldKind.NUMBER -> InputType.TYPE_CLASS_NUMBER
        // The visible-password variation shows the typed characters instead of masking them.
        FieldKind.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        FieldKind.CAPS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }
}
