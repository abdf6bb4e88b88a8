/*
 * Holds the byte size, block count and sector count of a Mifare memory layout, and round-trips
 * them through a Bundle under keys that toBundle and fromBundle must keep in step.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.mifare

import android.os.Bundle

data class MifareSizeNfo(val overallSize: Int, val blocksCount: Int, val sectorsCount: Int) {
    fun toBundle(): Bundle {
        val mifareSizeNfoBundle = Bundle()
        mifareSizeNfoBundle.putInt("overallSize", overallSize)
        mifareSizeNfoBundle.putInt("blocksCount", blocksCount)
        mifareSizeNfoBundle.putInt("sectorsCount", sectorsCount)
        return mifareSizeNfoBundle
    }

    companion object {
        fun fromBundle(b: Bundle?): MifareSizeNfo? {
            // A missing key is not an error: that count simply reads as 0.
            if (b == null) return null
            return MifareSizeNfo(
                b.getInt("overallSize"),
                b.getInt("blocksCount"),
                b.getInt("sectorsCount")
            )
        }
    }
}
