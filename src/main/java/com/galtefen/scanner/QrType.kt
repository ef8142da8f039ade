package com.galtefen.scanner

/** One form type that builds a content string from its field values. */
class QrType(
    val name: String,
    val icon: Int,
    val description: String,
    val fields: List<FieldSpec>,
    val build: (Map<String, String>) -> String
)
