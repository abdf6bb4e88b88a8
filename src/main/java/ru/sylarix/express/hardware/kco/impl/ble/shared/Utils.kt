package ru.sylarix.express.hardware.kco.impl.ble.shared

internal object Utils {

    /**
     * dump must hold at least 0xC0 (192) bytes, or indexing throws.
     */
    fun shouldShowUltralightCNeedSMKeyOnlineDialog(dump: ByteArray, obsoleteStrategy: Boolean): Boolean {
        return if (obsoleteStrategy) {
            // Checks 12 bytes plus 16 bytes for all zeros; this branch never modifies dump.
            val reservedRangeAsInt = 0x40..0x4B
            val pageRangeAsInt = 0xB0..0xBF

            // both ranges must be entirely zero
            0 == (reservedRangeAsInt.fold(0) { acc, i -> acc or dump[i].toInt() } or
                    pageRangeAsInt.fold(0) { acc, i -> acc or dump[i].toInt() })
        } else {
            val pageRangeAsInt = 0xB0..0xBF
            // Compared against bytes 0xB0..0xB7.
            val passwordProtectedPages =  byteArrayOf(0x70, 0x61, 0x67, 0x65, 0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0x10)
            // expected marker at the start of the page range, followed by zero bytes
            val markerMatches = passwordProtectedPages.indices.fold(true) { acc, i ->
                acc and (passwordProtectedPages[i] == dump[pageRangeAsInt.first + i])
            }
            val tailIsEmpty = 0 == (0xB8..0xBF).fold(0) { acc, i -> acc or dump[i].toInt() }
            (markerMatches && tailIsEmpty).also { shouldShow ->
                if (shouldShow) {
                    // clear the marker pages in the dump
                    pageRangeAsInt.forEach {
                        // Mutates the caller's array, and only when returning true.
                        dump[it] = 0
                    }
                }
            }
        }
    }
}
