package ru.sylarix.express.hardware.nfc.nfo.tag.common

import android.nfc.tech.NfcV
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType

class NfcVTechUtils {

    companion object
    {
        /**
         * Определить тип известного тега NFC-V по его UID.
         *
         * @param nfcV - обьект NfcV;
         * @param tagId - UID тега.
         *
         * @return TagType
         */
        fun getTagTypeForKnownNfcVImpl(nfcV: NfcV?, tagId: ByteArray?): TagType?
        {
            var result: TagType? = null
            if (nfcV == null || tagId == null) { result = null }
            else
            {
                // Index 7 is read as the most significant UID byte and index 6 as the next. A UID
                // that is not exactly 8 bytes, or an unmatched byte pair, leaves the result null.
                if (tagId.size == 8)
                {
                    // Старший байт UID 0xE0, байт производителя 0x04 - ICode
                    if (tagId[7] == 0xE0.toByte() && tagId[6] == 0x04.toByte())
                    {
                        result = TagType.ICode()
                    }
                    else if (tagId[7] == 0xE0.toByte() && tagId[6] == 0x07.toByte())
                    {
                        result = TagType.Factorial()
                    }

                }
            }

            return result
        }
    }
}
