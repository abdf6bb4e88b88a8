/*
 * Reads the NfcV dsfId, response flags and maximum transceive length from a discovered tag and
 * carries them through a Bundle under fixed string keys, which toBundle and fromBundle must keep
 * identical.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.common.tech

import android.nfc.Tag
import android.nfc.tech.NfcV
import android.os.Bundle

data class NfcVNfo(val dsfId: Byte, val responseFlags: Byte, val maxTransceiveLength: Int) {
    fun toBundle(): Bundle {
        val nfcVBundle = Bundle()
        nfcVBundle.putByte("responseFlags", responseFlags)
        nfcVBundle.putByte("dsfId", dsfId)
        nfcVBundle.putInt("maxTransceiveLength", maxTransceiveLength)
        return nfcVBundle
    }

    companion object {
        /**
         * A null bundle gives null, but a bundle missing the keys still builds an object, with
         * zero bytes and a length of -1.
         */
        fun fromBundle(b: Bundle?): NfcVNfo? {
            if (b == null) return null
            return NfcVNfo(
                b.getByte("dsfId"),
                b.getByte("responseFlags"),
                b.getInt("maxTransceiveLength", -1)
            )
        }

        fun fromTag(rawTag: Tag, techList: Set<String>): NfcVNfo? {
            // The tech list holds simple class names, so "NfcV" must be listed before NfcV.get is
            // tried.
            if (techList.contains(NfcV::class.java.simpleName)) {
                val nfcV = NfcV.get(rawTag)
                if (nfcV != null) return NfcVNfo(
                    nfcV.dsfId,
                    nfcV.responseFlags,
                    nfcV.maxTransceiveLength
                )
            }
            return null
        }
    }
}
