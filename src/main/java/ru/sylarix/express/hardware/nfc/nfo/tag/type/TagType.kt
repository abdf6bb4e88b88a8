/*
 * Models the NFC tag kinds the app recognises as a closed set of subclasses. Each subclass pairs a
 * fixed numeric type id with display names, and the Mifare kinds also carry an optional
 * manufacturer. toBundle and fromBundle carry a tag type through an Android Bundle, so the id
 * constants must stay in step with the when in fromBundle.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.type

import android.os.Bundle

/**
 * Only toBundle reads typeId and manufacturer, and subclasses that pass no manufacturer leave it
 * null.
 */
sealed class TagType(private val typeId: Int, private val manufacturer: String? = null) {

    /**
     * fullName adds the manufacturer in parentheses when there is one, while simpleName never
     * does. For example, MifareClassic("X") gives "Mifare Classic (X)" and MifareClassic(null)
     * gives "Mifare Classic".
     */
    abstract val fullName: String
    abstract val simpleName: String

    class UnsupportedTag : TagType(TYPE_UNSUPPORTED) {
        override val fullName: String = "Unknown tag"
        override val simpleName: String = "Unknown tag"
    }

    class MifareClassicMiniOrID(manufacturer: String?) : TagType(TYPE_CLASSIC_MINI_OR_ID, manufacturer) {
        override val fullName: String = "Mifare Classic Mini/ID${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Classic Mini/ID"
    }

    class MifareClassic(manufacturer: String?) : TagType(TYPE_CLASSIC, manufacturer) {
        override val fullName: String = "Mifare Classic${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Classic"
    }

    class MifarePlus(manufacturer: String?) : TagType(TYPE_PLUS, manufacturer) {
        override val fullName: String = "Mifare Plus${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Plus"
    }

    class MifarePro(manufacturer: String?) : TagType(TYPE_PRO, manufacturer) {
        override val fullName: String = "Mifare Pro${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Pro"
    }

    class MifareUltralight(manufacturer: String?) : TagType(TYPE_ULTRALIGHT, manufacturer) {
        override val fullName: String = "Mifare Ultralight${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Ultralight"
    }

    class MifareDesfireFamily(manufacturer: String?) : TagType(TYPE_DESFIRE_FAMILY, manufacturer) {
        override val fullName: String = "Mifare Desfire\\Desfire EV1${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Desfire\\Desfire EV1"
    }

    class MifareUltralightC(manufacturer: String?) : TagType(TYPE_ULTRALIGHT_C, manufacturer) {
        override val fullName: String = "Mifare Ultralight C${manufacturer?.let { " ($it)" } ?: ""}"
        override val simpleName: String = "Mifare Ultralight C"
    }

    /**
     * ICode, Factorial and UnsupportedTag take no manufacturer, so fromBundle drops any
     * manufacturer stored for them.
     */
    class ICode : TagType(TYPE_ICODE) {
        override val fullName: String = "ICode"
        override val simpleName: String = "ICode"
    }

    class Factorial : TagType(TYPE_FACTORIAL) {
        override val fullName: String = "Factorial"
        override val simpleName: String = "Factorial"
    }

    /**
     * Writes under the same "typeId" and "manufacturer" keys that fromBundle reads, storing a null
     * manufacturer as null.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putInt("typeId", this@TagType.typeId)
            putString("manufacturer", this@TagType.manufacturer)
        }
    }

    companion object {
        /**
         * fromBundle has no branch for this id, so it reaches the else case and still yields
         * UnsupportedTag.
         */
        const val TYPE_UNSUPPORTED = Integer.MIN_VALUE
        const val TYPE_CLASSIC_MINI_OR_ID = 0
        const val TYPE_CLASSIC = 1
        const val TYPE_PLUS = 2
        const val TYPE_PRO = 3
        const val TYPE_ULTRALIGHT = 4
        const val TYPE_DESFIRE_FAMILY = 5
        const val TYPE_ULTRALIGHT_C = 6
        const val TYPE_ICODE = 7
        const val TYPE_FACTORIAL = 8

        fun fromBundle(b: Bundle): TagType {
            // Throws IllegalStateException when "typeId" is absent. Without this check, getInt
            // would default to 0 and the bundle would be rebuilt as MifareClassicMiniOrID.
            check(b.containsKey("typeId"))
            return when (b.getInt("typeId")) {
                TYPE_CLASSIC_MINI_OR_ID -> MifareClassicMiniOrID(b.getString("manufacturer"))
                TYPE_CLASSIC -> MifareClassic(b.getString("manufacturer"))
                TYPE_PLUS -> MifarePlus(b.getString("manufacturer"))
                TYPE_PRO -> MifarePro(b.getString("manufacturer"))
                TYPE_ULTRALIGHT -> MifareUltralight(b.getString("manufacturer"))
                TYPE_DESFIRE_FAMILY -> MifareDesfireFamily(b.getString("manufacturer"))
                TYPE_ULTRALIGHT_C -> MifareUltralightC(b.getString("manufacturer"))
                TYPE_ICODE -> ICode()
                TYPE_FACTORIAL -> Factorial()
                else -> UnsupportedTag()
            }
        }
    }

}
