/*
 * Kinds of form field, mapped to keyboard input types by FieldSpec.
 */
package com.galtefen.scanner

enum class FieldKind { TEXT, MULTILINE, EMAIL, PHONE, URL, DECIMAL, PASSWORD, DATETIME, CHOICE, SWITCH, NUMBER, CAPS }
