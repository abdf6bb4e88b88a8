/*
 * Holds the pair of keys last sent as observable LiveData, starting from a Model with two 16-byte
 * arrays. Model overrides equality and hashing so that two instances with the same bytes in both
 * keys count as equal, which the default data-class comparison of array references would not do.
 */
package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

class LastSentPlusKeysForReadLiveData : MutableLiveData<LastSentPlusKeysForReadLiveData.Model>(Model(
        byteArrayOf(0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte()
        ),

        byteArrayOf(0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte()
        )
)) {
    data class Model (
            val keyA: ByteArray,
            val keyB: ByteArray
    ) {
        // Keys are compared by content, not by array reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Returns false for null and for any other class, including subclasses, because
            // javaClass must match exactly.
            if (javaClass != other?.javaClass) return false

            other as Model

            if (!keyA.contentEquals(other.keyA)) return false
            if (!keyB.contentEquals(other.keyB)) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines both content hashes so that equal models hash alike; keyA's hash is scaled
            // by 31, so swapping the two keys usually changes the result.
            return keyA.contentHashCode() * 31 + keyB.contentHashCode()
        }
    }
}
