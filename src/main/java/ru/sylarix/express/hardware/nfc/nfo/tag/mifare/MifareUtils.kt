/*
 * Classifies a Mifare-style tag from its SAK and ATQA hex strings, and whether an ATS is present,
 * into a manufacturer name, a TagType and a memory layout. Matching is exact string comparison, so
 * callers must pass uppercase, zero-padded hex such as "B8" and "0044". Private type codes are
 * mapped to TagType variants, and private byte sizes to block and sector counts.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.mifare

import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType

class MifareUtils {
    companion object {
        /**
         * Capacities in bytes; mifareSizeNfoForSakAtqa divides each by 16 to get the block count.
         */
        private const val SIZE_MINI = 320
        private const val SIZE_1K = 1024
        private const val SIZE_2K = 2048
        private const val SIZE_4K = 4096

        // Internal type codes used between typeForSakAtqaAts and mifareTagTypeForSakAtqaAts
        private const val MIFARE_TYPE_CLASSIC_MINI_OR_ID = 0
        private const val MIFARE_TYPE_CLASSIC = 1
        private const val MIFARE_TYPE_PLUS = 2
        private const val MIFARE_TYPE_PRO = 3
        private const val MIFARE_TYPE_ULTRALIGHT = 4
        private const val MIFARE_TYPE_DESFIRE = 5

        private fun sizeForSakAtqa(sak: String, atqa: String): Int? {
            // Only SAK "20" also looks at ATQA, and only "0004"/"0044" (2K) or "0002"/"0042" (4K)
            // give a size there; any other pair gives null.
            when(sak) {
                "18", "38", "98", "B8" -> return SIZE_4K
                "01", "08" -> return SIZE_1K
                "20" -> {
                    when (atqa) {
                        "0004", "0044" -> return SIZE_2K
                        "0002", "0042" -> return SIZE_4K
                    }
                }
                "28" -> return SIZE_1K
                "88" -> return SIZE_1K
                "09" -> return SIZE_MINI
                "10" -> return SIZE_2K
                "11" -> return SIZE_4K
            }
            return null
        }

        private val knownMifareAtqa = hashSetOf("0044", "0004", "0002", "0042", "0008", "0344")
        private val knownMifareSak = hashSetOf("00", "01", "08", "09", "10", "11", "18", "20", "28", "38", "88", "98", "B8")

        fun manufacturerForSakAtqa(sak: String, atqa: String): String? {
            // Returns null only when both values are unknown; one known value is enough to reach a
            // name.
            if(!knownMifareAtqa.contains(atqa) && !knownMifareSak.contains(sak)) {
                return null
            }

            // ATQA "0008" and "0002" give a name only with SAK "38", so SAK "08" with ATQA "0002"
            // has no manufacturer, while SAK "08" with ATQA "0004" falls to the default.
            when (atqa) {
                "0008" -> {
                    return when(sak) {
                        "38" -> "Nokia emulated (6121 NFC)"
                        else -> null
                    }
                }
                "0002" -> {
                    return when(sak) {
                        "38" -> "Nokia emulated (6212 Classic)"
                        else -> null
                    }
                }
                "88" -> return "Infineon"
                else -> return "NXP"
            }
        }

        private fun typeForSakAtqaAts(sak: String, atqa: String, ats: String?): Int? {
            if(!knownMifareAtqa.contains(atqa)) {
                return null
            }
            if(!knownMifareSak.contains(sak)) {
                return null
            }

            // Order matters: the ATS-dependent SAK "20" cases run first, and SAK "20" without an
            // ATS matches nothing later, giving null. ATQA "0044" with SAK "00" gives Ultralight.
            if(atqa == "0344" && sak == "20" && ats != null) {
                return MIFARE_TYPE_DESFIRE
            } else if(atqa == "0044" && sak == "00") {
                return MIFARE_TYPE_ULTRALIGHT
            } else if(atqa == "0044" && sak == "20" && ats != null) {
                return MIFARE_TYPE_PLUS
            } else if (sak == "01" || sak == "08" || sak == "18" || sak == "28" || sak == "38" || sak == "88") {
                return MIFARE_TYPE_CLASSIC
            } else if (sak == "09" || sak == "89") {
                return MIFARE_TYPE_CLASSIC_MINI_OR_ID
            } else if (sak == "10" || sak == "11") {
                return MIFARE_TYPE_PLUS
            } else if (sak == "98" || sak == "B8") {
                return MIFARE_TYPE_PRO
            }
            return null
        }

        fun mifareSizeNfoForSakAtqa(sak: String, atqa: String): MifareSizeNfo? {
            if(sizeForSakAtqa(sak, atqa) == null) {
                return null
            }

            // For example, SAK "08" gives 1024 bytes, 1024/16 = 64 blocks and 16 sectors, while
            // 4096 bytes give 256 blocks in 40 sectors.
            return when(val size = sizeForSakAtqa(sak, atqa)) {
                SIZE_4K -> MifareSizeNfo(SIZE_4K, SIZE_4K/16, 40)
                SIZE_2K -> MifareSizeNfo(SIZE_2K, SIZE_2K/16, 32)
                SIZE_1K -> MifareSizeNfo(SIZE_1K, SIZE_1K/16, 16)
                SIZE_MINI -> MifareSizeNfo(SIZE_MINI, SIZE_MINI/16, 5)
                else -> null
            }
        }

        fun mifareTagTypeForSakAtqaAts(sak: String, atqa: String, ats: String?): TagType? {
            val type = typeForSakAtqaAts(sak, atqa, ats) ?: return null

            // The manufacturer may be null even when a type was found, and is passed on as is.
            val manufacturer = manufacturerForSakAtqa(sak, atqa)
            return when (type) {
                MIFARE_TYPE_CLASSIC_MINI_OR_ID -> TagType.MifareClassicMiniOrID(manufacturer)
                MIFARE_TYPE_CLASSIC -> TagType.MifareClassic(manufacturer)
                MIFARE_TYPE_PLUS -> TagType.MifarePlus(manufacturer)
                MIFARE_TYPE_PRO -> TagType.MifarePro(manufacturer)
                MIFARE_TYPE_ULTRALIGHT -> TagType.MifareUltralight(manufacturer)
                MIFARE_TYPE_DESFIRE -> TagType.MifareDesfireFamily(manufacturer)
                else -> null
            }
        }
    }
}
