package com.galtefen.scanner

/** A scanned or generated item persisted in local history. [time] is epoch millis. */
data class Record(
    val id: Long,
    val text: String,
    val format: String,
    val kind: Int,
    val time: Long,
    val fav: Boolean = false,
) {
    /**
     * Values for [kind]: whether the record came from a scan or was generated.
     */
    companion object {
        const val SCANNED = 0
        const val GENERATED = 1
    }
}
