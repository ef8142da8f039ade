/*
 * Validation failure carrying a message and, when known, the key of the offending field.
 */
package com.galtefen.scanner

class FormError(val key: String?, message: String) : Exception(message)
