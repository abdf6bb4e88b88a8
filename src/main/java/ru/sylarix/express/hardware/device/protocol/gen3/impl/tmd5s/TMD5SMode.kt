/*
 * Models the operating modes that a TM_D5S device reports, and turns the raw state events and mode
 * responses it sends into those modes. Each mode is a subclass of a self-typed sealed class. Each
 * one carries a display name fixed at construction, which defaults to a localized string read
 * through the application context, plus a copy() that returns the same concrete type and
 * value-based equals/hashCode. The companion's modeFromBytes is the entry point: it filters frames
 * by length and prefix, then tests byte patterns in a fixed order and falls back to UnknownMode.
 * Generic write frames are decoded field by field in writeModeFromBytes, which turns any parse or
 * validation failure into an ErrorMode.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

/**
 * Modes for TM_D5S device.
 */
sealed class TMD5SMode<C : TMD5SMode<C>> {
    /**
     * The self-referencing type parameter C lets copy() return the concrete subclass, so callers
     * holding a WriteMode get a WriteMode back without a cast.
     */
    abstract fun copy(): C
    
    /**
     * Resolved anew on every access from the application component; it is read only by the
     * default-name initializers, so building a mode without an explicit name depends on that
     * component being available at that moment.
     */
    protected val context: Context get() = IkeyExpressApplication.appComponent.provideContext()
    
    /**
     * Human-readable name of the mode; every subclass backs it with a private string fixed when
     * the instance is built, so it never changes afterwards.
     */
    abstract val stateName: String
    
    /**
     * Returned by modeFromBytes for frames that are too short, carry neither the event nor the
     * response prefix, or are a changing event.
     */
    class NotAMode(strEventName: String? = null): TMD5SMode<NotAMode>() {
        /**
         * A null name falls back to the localized default; copy() passes the already resolved
         * string back in, so a copy keeps a custom name and does not read resources again.
         */
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_unknown_not_a_state)

        override val stateName: String get() = _strEventName

        override fun copy() = NotAMode(_strEventName)

        /**
         * Uses exact runtime class comparison, so two different mode classes with the same name
         * string are never equal; this matters because several write modes share one default
         * string.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as NotAMode
            return _strEventName == other._strEventName
        }

        /**
         * Hashes only the name, matching equals, which compares only the name once the classes
         * match.
         */
        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * The five ICode write modes share the same default string, so their class is the only thing
     * that tells them apart in equals.
     */
    class WriteICode8Mode(strEventName: String? = null): TMD5SMode<WriteICode8Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_icode)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteICode8Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteICode8Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteICode28Mode(strEventName: String? = null): TMD5SMode<WriteICode28Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_icode)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteICode28Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteICode28Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteICode40Mode(strEventName: String? = null): TMD5SMode<WriteICode40Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_icode)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteICode40Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteICode40Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteICode64Mode(strEventName: String? = null): TMD5SMode<WriteICode64Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_icode)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteICode64Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteICode64Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteICode79Mode(strEventName: String? = null): TMD5SMode<WriteICode79Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_icode)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteICode79Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteICode79Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * Produced by modeFromBytes when a frame equals one of the two legacy iClass write patterns
     * exactly.
     */
    class WriteIClassLegacyMode(strEventName: String? = null): TMD5SMode<WriteIClassLegacyMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_iclass_legacy)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteIClassLegacyMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteIClassLegacyMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteIClassEliteMode(strEventName: String? = null): TMD5SMode<WriteIClassEliteMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_iclass_elite)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteIClassEliteMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteIClassEliteMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * The TagIt write modes are recognised by the same 18/17-byte layout that the ICode and DS199x
     * write checks use.
     */
    class WriteTagIt256Mode(strEventName: String? = null): TMD5SMode<WriteTagIt256Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_tagit_256)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteTagIt256Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteTagIt256Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteTagIt2048Mode(strEventName: String? = null): TMD5SMode<WriteTagIt2048Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_tagit_2048)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteTagIt2048Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteTagIt2048Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteDS1992Mode(strEventName: String? = null): TMD5SMode<WriteDS1992Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ds1992)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteDS1992Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteDS1992Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteDS1993Mode(strEventName: String? = null): TMD5SMode<WriteDS1993Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ds1993)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteDS1993Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteDS1993Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteDS1994Mode(strEventName: String? = null): TMD5SMode<WriteDS1994Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ds1994)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteDS1994Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteDS1994Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteDS1995Mode(strEventName: String? = null): TMD5SMode<WriteDS1995Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ds1995)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteDS1995Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteDS1995Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteDS1996Mode(strEventName: String? = null): TMD5SMode<WriteDS1996Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ds1996)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteDS1996Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteDS1996Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteTM2004Mode(strEventName: String? = null): TMD5SMode<WriteTM2004Mode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_tm2004)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteTM2004Mode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteTM2004Mode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteUltralightMode(strEventName: String? = null): TMD5SMode<WriteUltralightMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ultralight)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteUltralightMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteUltralightMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteUltralightC48pMode(strEventName: String? = null): TMD5SMode<WriteUltralightC48pMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_ultralight_c_48p)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteUltralightC48pMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteUltralightC48pMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * Recognised by prefix only, with no length check; see isWriteMifareSector.
     */
    class WriteMFSectorMode(strEventName: String? = null): TMD5SMode<WriteMFSectorMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_mifare)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteMFSectorMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteMFSectorMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteMFClassicSectorMode(strEventName: String? = null): TMD5SMode<WriteMFClassicSectorMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_mifare_classic)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteMFClassicSectorMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteMFClassicSectorMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    class WriteMFPlus4bMode(strEventName: String? = null): TMD5SMode<WriteMFPlus4bMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_mfplus_4b)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteMFPlus4bMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteMFPlus4bMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }

    class WriteMFPlus7bMode(strEventName: String? = null): TMD5SMode<WriteMFPlus7bMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_write_mfplus_4b)

        override val stateName: String get() = _strEventName

        override fun copy() = WriteMFPlus7bMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteMFPlus7bMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * Records the mode class whose parsing failed, the throwable, if any, and an optional reason;
     * writeModeFromBytes builds it with WriteMode as the class and no reason.
     */
    class ErrorMode(
            val cls: Class<out TMD5SMode<*>>,
            val tr: Throwable?,
            val reason: String?,
            strEventName: String? = null
    ): TMD5SMode<ErrorMode>() {
        /**
         * The default name is not localized: it joins the class's canonical name, the exception's
         * simple class name, its message or the literal NULL, and the reason, which prints as null
         * when absent.
         */
        private val _strEventName: String = strEventName ?: "Error ${cls.canonicalName}: tr: ${tr?.javaClass?.simpleName} : ${tr?.message ?: "NULL"}; reason: $reason"

        override val stateName: String get() = _strEventName

        /**
         * Passes the built name back in, so the copy has the same stateName without rebuilding it.
         */
        override fun copy() = ErrorMode(cls, tr, reason, _strEventName)

        /**
         * Throwable does not override equals, so two ErrorModes are equal only if they hold the
         * same exception instance, even when the messages match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ErrorMode
            if (cls != other.cls) return false
            if (tr != other.tr) return false
            if (reason != other.reason) return false
            if (_strEventName != other._strEventName) return false
            return true
        }

        /**
         * Standard 31-multiplier combination over the same four fields that equals compares; null
         * tr or reason contributes 0.
         */
        override fun hashCode(): Int {
            var result = cls.hashCode()
            result = 31 * result + (tr?.hashCode() ?: 0)
            result = 31 * result + (reason?.hashCode() ?: 0)
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }
    
    class UnknownMode(strEventName: String? = null): TMD5SMode<UnknownMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.cs_mode_unknown)

        override val stateName: String get() = _strEventName

        override fun copy() = UnknownMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as UnknownMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }

    class MifareCollectMode(strEventName: String? = null): TMD5SMode<MifareCollectMode>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.tmd_mode_mifare_data)

        override val stateName: String get() = _strEventName

        override fun copy() = MifareCollectMode(_strEventName)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as MifareCollectMode
            return _strEventName == other._strEventName
        }

        override fun hashCode() = _strEventName.hashCode()
    }
    
    /**
     * readSubMode must be one of TMD5SProtocol.READ's sub-mode constants; several device read
     * patterns collapse into one sub-mode in modeFromBytes.
     */
    class ReadMode(
            val readSubMode: Int,
            strEventName: String? = null
    ): TMD5SMode<ReadMode>() {
        /**
         * Declared before _strEventName, and Kotlin runs initializers in declaration order, so an
         * invalid sub-mode throws before any resource lookup.
         */
        init {
            if (readSubMode !in TMD5SProtocol.READ.READ_MODES) throw IllegalArgumentException("UNKNOWN READ MODE: $readSubMode")
        }

        /**
         * copy() passes the resolved name, so the copy skips the resource lookup below.
         */
        override fun copy() = ReadMode(readSubMode, _strEventName)
        
        /**
         * Any valid sub-mode without its own branch, such as READ_MODE_ICODE, takes the else
         * string; an explicit name overrides the whole table.
         */
        private val _strEventName: String = strEventName ?: when (readSubMode) {
            TMD5SProtocol.READ.READ_MODE_ARBITRARY       -> context.getString(R.string.tmd_mode_read_simple_key)
            TMD5SProtocol.READ.READ_MODE_DS1996          -> context.getString(R.string.tmd_mode_read_DS1996)
            TMD5SProtocol.READ.READ_MODE_DS1995          -> context.getString(R.string.tmd_mode_read_DS1995)
            TMD5SProtocol.READ.READ_MODE_DS1994          -> context.getString(R.string.tmd_mode_read_DS1994)
            TMD5SProtocol.READ.READ_MODE_DS1993          -> context.getString(R.string.tmd_mode_read_DS1993)
            TMD5SProtocol.READ.READ_MODE_DS1992          -> context.getString(R.string.tmd_mode_read_DS1992)
            TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR   -> context.getString(R.string.tmd_mode_read_MFSECTOR)
            TMD5SProtocol.READ.READ_MODE_ULTRALIGHT      -> context.getString(R.string.tmd_mode_read_ULTRALIGHT)
            TMD5SProtocol.READ.READ_MODE_ULTRALIGHT_C    -> context.getString(R.string.tmd_mode_read_ULTRALIGHT_C)
            TMD5SProtocol.READ.READ_MODE_TM2004          -> context.getString(R.string.tmd_mode_read_TM2004)
            TMD5SProtocol.READ.READ_MODE_MF_PLUS         -> context.getString(R.string.tmd_mode_read_MIFARE_PLUS)
            TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY   -> context.getString(R.string.tmd_mode_read_ICLASS_LEGACY)
            else                                         -> context.getString(R.string.tmd_mode_read_ICODE)
    
        }

        override val stateName: String get() = _strEventName

        /**
         * Compares the sub-mode and the name, so two ReadModes with the same sub-mode but
         * different custom names are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ReadMode
            if (readSubMode != other.readSubMode) return false
            if (_strEventName != other._strEventName) return false
            return true
        }

        /**
         * Combines the sub-mode and the name hash; for example, sub-mode 2 with a name hash of h
         * gives 62 + h.
         */
        override fun hashCode() = readSubMode * 31 + _strEventName.hashCode()
    }
    
    /**
     * Describes a concrete write: keyType is a Key device id, keyCode holds the raw code bytes,
     * finalization is null when the key does not use it, parameters apply only to
     * extended-parameter keys, and password applies only to EmMarin.
     */
    class WriteMode(
            val keyType: Int, val keyCode: ByteArray, val finalization: Boolean?,
            val parameters: ExtendedParameters?, val password: ByteArray?,
            strEventName: String? = null
    ): TMD5SMode<WriteMode>() {
        /**
         * Every rule throws IllegalArgumentException; when the mode is built in
         * writeModeFromBytes, that exception is caught and becomes an ErrorMode.
         */
        init {
            // false is non-null too, so even finalization = false requires a key listed in
            // FINALIZATION_ENABLED_KEYS.
            if (finalization != null && keyType !in FINALIZATION_ENABLED_KEYS) throw IllegalArgumentException("FINALIZATION NOT SUPPORTED BY KEY $keyType")
            if (password != null) {
                // Only the EmMarin device id accepts a password, and it must be exactly 4 bytes; a
                // 3- or 5-byte array throws.
                if (keyType != Key.EmMarin.deviceId) throw IllegalArgumentException("PASSWORDS NOT SUPPORTED BY KEY $keyType")
                if (password.size != 4) throw IllegalArgumentException("PASSWORD CAN BE ONLY 4 BYTES LONG!")
            }
            // Only checks that the outer keyType allows parameters; ExtendedParameters validates
            // its own fields when it is constructed.
            if (parameters != null && keyType !in EXTENDED_PARAMETERS_ENABLED_KEYS) throw IllegalArgumentException("EXTENDED PARAMETERS NOT SUPPORTED BY KEY $keyType")
        }
    
        /**
         * The byte arrays are duplicated with copyOf and the parameters with their own copy(), so
         * changing the copy's arrays does not affect the original.
         */
        override fun copy() = WriteMode(keyType, keyCode.copyOf(), finalization, parameters?.copy(), password?.copyOf(), _strEventName)
        
        /**
         * Declared after init, so validation has already passed; the localized pattern is filled
         * by MessageFormat with the key's localized name as argument {0}.
         */
        private val _strEventName: String = strEventName ?: MessageFormat.format(context.getString(R.string.tmd_mode_write), Key.keyForDeviceId(keyType).localizedName(context))

        override val stateName: String get() = _strEventName

        /**
         * Arrays are compared by content, because == on ByteArray compares references; the
         * nullable password needs explicit null pairing before contentEquals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as WriteMode
            if (keyType != other.keyType) return false
            if (!keyCode.contentEquals(other.keyCode)) return false
            if (finalization != other.finalization) return false
            if (parameters != other.parameters) return false
            if (password != null) {
                if (other.password == null) return false
                if (!password.contentEquals(other.password)) return false
            } else if (other.password != null) return false
            if (_strEventName != other._strEventName) return false
            return true
        }

        /**
         * Uses contentHashCode for the arrays so that instances that are equal under the
         * content-based equals above hash alike.
         */
        override fun hashCode(): Int {
            var result = keyType
            result = 31 * result + keyCode.contentHashCode()
            result = 31 * result + (finalization?.hashCode() ?: 0)
            result = 31 * result + (parameters?.hashCode() ?: 0)
            result = 31 * result + (password?.contentHashCode() ?: 0)
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    
        companion object {
            /**
             * Keys allowed to carry a finalization flag; writeModeFromBytes reads that flag only
             * for these ids.
             */
            @JvmStatic
            val FINALIZATION_ENABLED_KEYS = intArrayOf(
                    Key.Dallas.deviceId,
                    Key.EmMarin.deviceId,
                    Key.HID26.deviceId,
                    Key.HID34.deviceId,
                    Key.HID37.deviceId,
                    Key.Indala.deviceId,
                    Key.Urmet.deviceId,
                    Key.Electra.deviceId
            )
            
            /**
             * Keys allowed to carry ExtendedParameters; writeModeFromBytes reads four parameter
             * bytes only for these ids.
             */
            @JvmStatic
            val EXTENDED_PARAMETERS_ENABLED_KEYS = intArrayOf(Key.Cyfral.deviceId, Key.Metakom.deviceId)
        }

        /**
         * Extra write settings for the keys in EXTENDED_PARAMETERS_ENABLED_KEYS: keyTagType must
         * be 0..2, codeFormat 0..3, rw15Speed 0..3, and the resistor flag is a plain boolean.
         */
        class ExtendedParameters(
                val keyType: Int,
                val codeFormat: Int,
                val keyTagType: Int,
                val rw15Speed: Int,
                val rw15ResistorFlag: Boolean
        ) {
            /**
             * Checks run in order and the first failure throws IllegalArgumentException; this
             * keyType is validated on its own and is not compared with the enclosing WriteMode's
             * keyType.
             */
            init {
                if (keyType !in EXTENDED_PARAMETERS_ENABLED_KEYS) throw IllegalArgumentException("EXTENDED PARAMETERS NOT SUPPORTED BY KEY $keyType")
                
                // These half-open ranges match the companion constants: tag types 0..2 and formats
                // 0..3, so adding a constant also means widening the range here.
                if (keyTagType !in 0 until 3) throw IllegalArgumentException("UNKNOWN keyTagType: $keyTagType")
                if (codeFormat !in 0 until 4) throw IllegalArgumentException("UNKNOWN codeFormat: $codeFormat")
                
                // Per-key format limits apply only to KEY_USUAL; with KEY_KC07 or KEY_RW15, any
                // codeFormat from 0 to 3 is accepted.
                if (keyTagType == KEY_USUAL) {
                    // Example: a Metakom key with KEY_USUAL and codeFormat 2 passes the 0..3 range
                    // check but fails here, because 2 is above FORMAT_CONV_1.
                    if (keyType == Key.Cyfral.deviceId && codeFormat !in FORMAT_ORIGIN..FORMAT_CONV_3) throw IllegalArgumentException("CYFRAL SUPPORTS CODE FORMAT ORIGIN..CONV3")
                    if (keyType == Key.Metakom.deviceId && codeFormat !in FORMAT_ORIGIN..FORMAT_CONV_1) throw IllegalArgumentException("METAKOM SUPPORTS CODE FORMAT ORIGIN..CONV1")
                }
                
                // The speed range is enforced for every tag type, not only KEY_RW15.
                if (rw15Speed !in 0 until 4) throw IllegalArgumentException("UNKNOWN SPEED: $rw15Speed")
            }
    
            /**
             * Constant values line up with the raw bytes that writeModeFromBytes reads, since the
             * parsed bytes are passed straight in as these fields.
             */
            @Suppress("MemberVisibilityCanBePrivate")
            companion object {
                const val KEY_USUAL = 0
                const val KEY_KC07 = 1
                const val KEY_RW15 = 2
                
                const val FORMAT_ORIGIN = 0
                const val FORMAT_CONV_1 = 1
                const val FORMAT_CONV_2 = 2
                const val FORMAT_CONV_3 = 3
                
                const val RW15_SPEED_SLOW = 0
                const val RW15_SPEED_NORM = 1
                const val RW15_SPEED_FAST = 2
                const val RW15_SPEED_VERY_FAST = 3
            }
            
            /**
             * All fields are primitives, so a fresh instance with the same values is a full copy.
             */
            fun copy() = ExtendedParameters(keyType, codeFormat, keyTagType, rw15Speed, rw15ResistorFlag)

            /**
             * Compares all five fields; WriteMode.equals relies on this for its parameters check.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as ExtendedParameters
                if (keyType != other.keyType) return false
                if (codeFormat != other.codeFormat) return false
                if (keyTagType != other.keyTagType) return false
                if (rw15Speed != other.rw15Speed) return false
                if (rw15ResistorFlag != other.rw15ResistorFlag) return false
                return true
            }

            /**
             * The same 31-multiplier scheme as the outer classes, over the five fields that equals
             * compares.
             */
            override fun hashCode(): Int {
                var result = keyType
                result = 31 * result + codeFormat
                result = 31 * result + keyTagType
                result = 31 * result + rw15Speed
                result = 31 * result + rw15ResistorFlag.hashCode()
                return result
            }
        }
    }

    /**
     * Shared frame constants and the byte-pattern predicates that modeFromBytes tries in order.
     */
    companion object {
        private const val MODE_MIN_SIZE = 6

        /**
         * Index of the state byte in an event frame; in a mode response it sits one byte earlier,
         * at index 4.
         */
        private const val MODE_POSITION_EVENT = 5
        private const val MODE_POSITION_RESPONSE = 4

        /**
         * Byte values accepted at the state position by isRead; public, so other code can read the
         * same set.
         */
        @JvmStatic
        val POSSIBLE_READ_STATE = byteArrayOf(0x01, 0x04, 0x05, 0x06, 0x09, 0x0B, 0x0C, 0x0E)
        /**
         * An extra prefix accepted by isWriteUltralight alongside the two shared protocol
         * patterns.
         */
        private val PEAK_WRITE = byteArrayOf(0xcc.toByte(), 0x03, 0x00, 0x02, 0x01, 0xa0.toByte())

        /**
         * A frame counts as a read mode when it has at least 5 bytes, its state byte (index 4, or
         * index 5 when the frame is longer than 5) is in POSSIBLE_READ_STATE, and it starts with
         * either the mode-changed pattern ch or the current-mode pattern iss.
         */
        private fun isRead(orig: ByteArray, ch: ByteArray, iss: ByteArray): Boolean {
            // && binds tighter than ||, so the index-5 lookup is guarded by the size check; a
            // 5-byte frame is judged on index 4 alone.
            return orig.size >= 5 && (
                        POSSIBLE_READ_STATE.contains(orig[MODE_POSITION_RESPONSE])
                        || orig.size > MODE_POSITION_EVENT && POSSIBLE_READ_STATE.contains(orig[MODE_POSITION_EVENT])
                    ) && (
                        orig.startsWith(ch)
                        || orig.startsWith(iss)
                    )
        }

        /**
         * Each ICode size is accepted in two shapes: a mode-changed frame of exactly 18 bytes
         * ending in 0x01, or a response of exactly 17 bytes ending in 0x01; the size test runs
         * before the index, so short frames cannot overrun.
         */
        fun isWriteICode(bytes: ByteArray) =
                bytes.startsWith(SharedProtocol.ICODE_MODE_CHANGED_WRITING_ICODE8_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(SharedProtocol.RESPONSE_ICODE_MODE_WRITING_ICODE8_START) && bytes.size == 17 && 0x01.toByte() == bytes[16] ||
                bytes.startsWith(SharedProtocol.ICODE_MODE_CHANGED_WRITING_ICODE28_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(SharedProtocol.RESPONSE_ICODE_MODE_WRITING_ICODE28_START) && bytes.size == 17 && 0x01.toByte() == bytes[16] ||
                bytes.startsWith(SharedProtocol.ICODE_MODE_CHANGED_WRITING_ICODE40_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(SharedProtocol.RESPONSE_ICODE_MODE_WRITING_ICODE40_START) && bytes.size == 17 && 0x01.toByte() == bytes[16] ||
                bytes.startsWith(SharedProtocol.ICODE_MODE_CHANGED_WRITING_ICODE64_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(SharedProtocol.RESPONSE_ICODE_MODE_WRITING_ICODE64_START) && bytes.size == 17 && 0x01.toByte() == bytes[16] ||
                bytes.startsWith(SharedProtocol.ICODE_MODE_CHANGED_WRITING_ICODE79_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(SharedProtocol.RESPONSE_ICODE_MODE_WRITING_ICODE79_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]

        /**
         * Same two shapes as isWriteICode: an 18-byte changed frame or a 17-byte response, with
         * 0x01 as the last byte.
         */
        fun isWriteTagIt256(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.TAGIT_MODE_CHANGED_WRITING_TAGIT256_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_TAGIT_MODE_WRITING_TAGIT256_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        /**
         * Same 18/17-byte rule as isWriteTagIt256, for the 2048 patterns.
         */
        fun isWriteTagIt2048(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.TAGIT_MODE_CHANGED_WRITING_TAGIT2048_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_TAGIT_MODE_WRITING_TAGIT2048_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        /**
         * Same 18/17-byte rule, for the TM2004 patterns.
         */
        fun isWriteTM2004(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.TM2004_MODE_CHANGED_WRITING_TM2004_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_TM2004_MODE_WRITING_TM2004_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]

        /**
         * Matches by whole-array equality, not by prefix, so a frame with even one extra byte is
         * rejected.
         */
        fun isWriteIClassLegacy(bytes: ByteArray) = bytes.contentEquals(TMD5SProtocol.ICLASS_LEGACY_MODE_CHANGED_WRITING_ICLASS_LEGACY_START) ||
            bytes.contentEquals(TMD5SProtocol.RESPONSE_ICLASS_LEGACY_MODE_WRITING_ICLASS_LEGACY_START)
        /**
         * Whole-array equality against the elite patterns.
         */
        fun isWriteIClassElite(bytes: ByteArray) = bytes.contentEquals(TMD5SProtocol.ICLASS_ELITE_MODE_CHANGED_WRITING_ICLASS_LEGACY_START) ||
            bytes.contentEquals(TMD5SProtocol.RESPONSE_ICLASS_ELITE_MODE_WRITING_ICLASS_LEGACY_START)

        /**
         * The DS199x write checks share the 18/17-byte layout with a trailing 0x01.
         */
        fun isWriteDS1996(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.DS1996_MODE_CHANGED_WRITING_DS1996_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_DS1996_MODE_WRITING_DS1996_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        fun isWriteDS1995(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.DS1995_MODE_CHANGED_WRITING_DS1995_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_DS1995_MODE_WRITING_DS1995_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        fun isWriteDS1994(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.DS1994_MODE_CHANGED_WRITING_DS1994_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_DS1994_MODE_WRITING_DS1994_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        fun isWriteDS1993(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.DS1993_MODE_CHANGED_WRITING_DS1993_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_DS1993_MODE_WRITING_DS1993_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        fun isWriteDS1992(bytes: ByteArray) = bytes.startsWith(TMD5SProtocol.DS1992_MODE_CHANGED_WRITING_DS1992_START) && bytes.size == 18 && 0x01.toByte() == bytes[17] ||
                bytes.startsWith(TMD5SProtocol.RESPONSE_DS1992_MODE_WRITING_DS1992_START) && bytes.size == 17 && 0x01.toByte() == bytes[16]
        
        /**
         * Prefix only: any frame starting with one of the three patterns matches, whatever its
         * length or last byte.
         */
        fun isWriteUltralight(bytes: ByteArray) =
            bytes.startsWith(SharedProtocol.ULTRALIGHT_MODE_CHANGED_WRITING_ULTRALIGHT) ||
            bytes.startsWith(PEAK_WRITE) ||
            bytes.startsWith(SharedProtocol.RESPONSE_ULTRALIGHT_MODE_WRITING_ULTRALIGHT)
        
        /**
         * Prefix-only match on the Ultralight C patterns.
         */
        fun isWriteUltralightC48p(bytes: ByteArray) =
            bytes.startsWith(SharedProtocol.ULTRALIGHT_MODE_CHANGED_WRITING_ULTRALIGHT_C) ||
            bytes.startsWith(SharedProtocol.RESPONSE_ULTRALIGHT_MODE_WRITING_ULTRALIGHT_C)
        
        /**
         * Prefix-only match; modeFromBytes tests it after the MIFARE Plus checks and before the
         * classic-sector check.
         */
        fun isWriteMifareSector(bytes: ByteArray) =
            bytes.startsWith(SharedProtocol.MIFARE_MODE_CHANGED_WRITING_MF_SECTOR) ||
            bytes.startsWith(SharedProtocol.RESPONSE_MIFARE_MODE_WRITING_MF_SECTOR)
        
        /**
         * Prefix-only match on the classic-sector patterns.
         */
        fun isWriteMifareClassicSector(bytes: ByteArray) =
            bytes.startsWith(SharedProtocol.MIFARE_MODE_CHANGED_WRITING_MF_CLASSIC_SECTOR) ||
            bytes.startsWith(SharedProtocol.RESPONSE_MIFARE_MODE_WRITING_MF_CLASSIC_SECTOR)
        
        /**
         * Prefix-only match on the 4-byte MIFARE Plus patterns.
         */
        fun isWriteMifarePlus4b(bytes: ByteArray) =
            bytes.startsWith(TMD5SProtocol.MODE_MIFARE_PLUS_4B_WRITE) ||
            bytes.startsWith(TMD5SProtocol.MODE_RESPONSE_MIFARE_4B_PLUS_WRITE)

        /**
         * Prefix-only match on the 7-byte MIFARE Plus patterns.
         */
        fun isWriteMifarePlus7b(bytes: ByteArray) =
            bytes.startsWith(TMD5SProtocol.MODE_MIFARE_PLUS_7B_WRITE) ||
                    bytes.startsWith(TMD5SProtocol.MODE_RESPONSE_MIFARE_7B_PLUS_WRITE)
        
        /**
         * Builds a Key.Dallas WriteMode from 8 code bytes, with finalization off and no parameters
         * or password; a frame shorter than pos + 8 makes copyOfRange throw, and nothing here
         * catches it.
         */
        @JvmStatic fun fakeCyfMetConversionDallasWriteMode(bytes: ByteArray): TMD5SMode<*> {
            // Response frames hold the code from index 8, so bytes 8..15 are taken; any other
            // frame is read from index 9, so bytes 9..16.
            val pos: Int = if (bytes.startsWith(TMD5SProtocol.STATE_MODE_RESPONSE_START)) {
                8
            } else {
                9
            }
            
            return WriteMode(keyType = Key.Dallas.deviceId, keyCode = bytes.copyOfRange(pos, pos + 8), finalization = false, parameters = null, password = null)
        }
        
        /**
         * Decodes a generic write frame: key type, code length, code bytes, then key-specific
         * trailing bytes, all at offsets that depend on whether the frame is an event or a
         * response.
         */
        @JvmStatic fun writeModeFromBytes(bytes: ByteArray): TMD5SMode<*> {
            // Catches Throwable, so short frames, bad ranges and WriteMode or ExtendedParameters
            // validation failures all come back as ErrorMode instead of throwing.
            return try {
                val isEvent = bytes.startsWith(TMD5SProtocol.STATE_EVENT_START)
        
                val keyType: Int
                val keyCodeStart: Int
                val keyCodeLen: Int
        
                val finalizationRead: Boolean?
                val parameters: WriteMode.ExtendedParameters?
        
                val indalaCode: ByteArray?
        
                val hasIndalaCode: IntRange
                val minimumSize: Int
                val verificationByte: Int
        
                // The event header is one byte longer than the response header, so every field
                // offset, the verification index and the minimum size are shifted by one.
                when {
                    isEvent -> {
                        // Read unsigned so type bytes from 0x80 to 0xFF become 128..255 instead of
                        // negative ids.
                        keyType = bytes[6].toUByte().toInt()
                        // The code starts two bytes after the type byte, leaving one byte between
                        // the length and the code.
                        keyCodeLen = bytes[7].toInt()
                        keyCodeStart = 9
                        minimumSize = 20
                        verificationByte = 15
                        hasIndalaCode = IntRange(16, 19)
                    }
                    // Response layout: type at 5, length at 6, code from 8; any frame with neither
                    // prefix throws and becomes an ErrorMode.
                    bytes.startsWith(TMD5SProtocol.STATE_MODE_RESPONSE_START) -> {
                        keyType = bytes[5].toUByte().toInt()
                        keyCodeLen = bytes[6].toInt()
                        keyCodeStart = 8
                        minimumSize = 19
                        verificationByte = 14
                        hasIndalaCode = IntRange(15, 18)
                    }
                    else -> throw IllegalArgumentException("Unexpected response/event: ${bytes.toPrettyString()}")
                }

                // Index relative to the first byte after the key code
                fun countOffset(i: Int) = keyCodeStart + keyCodeLen + i
        
                // countOffset(-len) equals keyCodeStart and countOffset(-1) is the last code byte,
                // inclusive; for a response with length 8, this takes bytes 8..15.
                val keyCode = bytes.sliceArray(IntRange(countOffset(-keyCodeLen), countOffset(-1)))
        
                // The finalization flag is the byte right after the code (index 16 in the example
                // above); it is read signed, so 0x80..0xFF count as false.
                finalizationRead = if (keyType in WriteMode.FINALIZATION_ENABLED_KEYS) bytes[countOffset(0)].toInt() > 0 else null
                // Takes EmMarin password bytes only when the verification byte is 0x01 and the
                // frame is exactly minimumSize; the range then has 4 bytes, which meets
                // WriteMode's rule, and its indices are fixed regardless of keyCodeLen.
                indalaCode = if (keyType == Key.EmMarin.deviceId && bytes[verificationByte] == 0x01.toByte() && bytes.size == minimumSize) bytes.sliceArray(hasIndalaCode) else null
        
                // The four bytes after the code are codeFormat, keyTagType, speed and resistor
                // flag; the flag is true only for positive signed values.
                parameters = if (keyType in WriteMode.EXTENDED_PARAMETERS_ENABLED_KEYS) WriteMode.ExtendedParameters(
                        keyType,
                        bytes[countOffset(0)].toInt(),
                        bytes[countOffset(1)].toInt(),
                        bytes[countOffset(2)].toInt(),
                        bytes[countOffset(3)] > 0
                ) else null
    
                // WriteMode's init runs its validation here; any rejection is caught below.
                WriteMode(
                        keyType,
                        keyCode,
                        finalizationRead,
                        parameters,
                        indalaCode
                )
            }
            catch (ex: Throwable) {
                // The failure is printed rather than rethrown, so callers only ever see the
                // ErrorMode.
                ex.printStackTrace()
                // No reason is supplied, so the ErrorMode's name ends with reason: null.
                ErrorMode(WriteMode::class.java, ex, null)
            }
        }

        /**
         * Parses given bytes into a mode; returns [NotAMode] or [UnknownMode] when they don't describe a known one.
         *
         * @param bytes state event or mode response received from the device
         */
        @JvmStatic fun modeFromBytes(bytes: ByteArray): TMD5SMode<*> {
            // The shortest mode is the answer for reading any key, 55 07 00 01 01.
            if (bytes.size < 5) return NotAMode()
            // Only frames with the state-event or mode-response prefix can describe a mode.
            if (!bytes.startsWith(TMD5SProtocol.STATE_EVENT_START) && !bytes.startsWith(TMD5SProtocol.STATE_MODE_RESPONSE_START)) {
                return NotAMode()
            }

            // A changing event also starts with the event prefix, so this check must follow the
            // prefix test and come before any pattern matching.
            if (bytes.startsWith(TMD5SProtocol.STATE_EVENT_CHANGING)) return NotAMode()

            // Checked before the read patterns so that a collect frame is never classified as a
            // read.
            if (bytes.startsWith(TMD5SProtocol.MODE_CHANGED_COLLECT_MIFARE_DATA) || bytes.startsWith(TMD5SProtocol.MODE_IS_COLLECT_MIFARE_DATA)) {
                return MifareCollectMode()
            }

            // The first matching branch wins, so a frame matching several predicates takes the
            // earliest: reads before specific writes, and the conversion and generic write checks
            // last.
            return when {
                // Each read pair is a mode-changed pattern and a current-mode pattern; either one,
                // combined with an accepted state byte, selects the sub-mode.
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ARBITRARY_READ, TMD5SProtocol.READ.MODE_IS_ARBITRARY_READ)       -> ReadMode(TMD5SProtocol.READ.READ_MODE_ARBITRARY)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_DS1996_READ,    TMD5SProtocol.READ.MODE_IS_DS1996_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_DS1996)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_DS1995_READ,    TMD5SProtocol.READ.MODE_IS_DS1995_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_DS1995)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_DS1994_READ,    TMD5SProtocol.READ.MODE_IS_DS1994_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_DS1994)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_DS1993_READ,    TMD5SProtocol.READ.MODE_IS_DS1993_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_DS1993)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_DS1992_READ,    TMD5SProtocol.READ.MODE_IS_DS1992_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_DS1992)
        
                // All ICode and TagIt read patterns collapse into READ_MODE_ICODE, so the exact
                // variant is not kept in the ReadMode.
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICODE8_READ,    TMD5SProtocol.READ.MODE_IS_ICODE8_READ)           -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICODE28_READ,   TMD5SProtocol.READ.MODE_IS_ICODE28_READ)          -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICODE40_READ,   TMD5SProtocol.READ.MODE_IS_ICODE40_READ)          -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICODE64_READ,   TMD5SProtocol.READ.MODE_IS_ICODE64_READ)          -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICODE79_READ,   TMD5SProtocol.READ.MODE_IS_ICODE79_READ)          -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_TAGIT256_READ,  TMD5SProtocol.READ.MODE_IS_TAGIT256_READ)         -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_TAGIT2048_READ, TMD5SProtocol.READ.MODE_IS_TAGIT2048_READ)        -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICODE)
        
                // The sector and classic-sector reads share READ_MODE_MIFARE_SECTOR; likewise,
                // both MIFARE Plus widths share READ_MODE_MF_PLUS, and elite iClass shares the
                // legacy sub-mode.
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_MIFARE_SECTOR_READ, TMD5SProtocol.READ.MODE_IS_MIFARE_SECTOR_READ) -> ReadMode(TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_MIFARE_CLASSIC_SECTOR_READ, TMD5SProtocol.READ.MODE_IS_MIFARE_CLASSIC_SECTOR_READ) -> ReadMode(TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ULTRALIGHT_READ, TMD5SProtocol.READ.MODE_IS_ULTRALIGHT_READ)       -> ReadMode(TMD5SProtocol.READ.READ_MODE_ULTRALIGHT)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ULTRALIGHT_C_READ, TMD5SProtocol.READ.MODE_IS_ULTRALIGHT_C_READ)   -> ReadMode(TMD5SProtocol.READ.READ_MODE_ULTRALIGHT_C)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_TM2004_READ,      TMD5SProtocol.READ.MODE_IS_TM2004_READ)         -> ReadMode(TMD5SProtocol.READ.READ_MODE_TM2004)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_MFPLUS_SECTOR_READ_4B, TMD5SProtocol.READ.MODE_IS_MFPLUS_SECTOR_READ_4B) -> ReadMode(TMD5SProtocol.READ.READ_MODE_MF_PLUS)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_MFPLUS_SECTOR_READ_7B, TMD5SProtocol.READ.MODE_IS_MFPLUS_SECTOR_READ_7B) -> ReadMode(TMD5SProtocol.READ.READ_MODE_MF_PLUS)
        
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICLASS_LEGACY_READ,   TMD5SProtocol.READ.MODE_IS_ICLASS_LEGACY_READ) -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY)
                isRead(bytes, TMD5SProtocol.READ.MODE_CHANGED_ICLASS_ELITE_READ,    TMD5SProtocol.READ.MODE_IS_ICLASS_ELITE_READ)  -> ReadMode(TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY)
        
                // Every ICode write size recognised by isWriteICode is reported as
                // WriteICode28Mode.
                isWriteICode(bytes)                     -> WriteICode28Mode()
                isWriteDS1996(bytes)                    -> WriteDS1996Mode()
                isWriteDS1995(bytes)                    -> WriteDS1995Mode()
                isWriteDS1994(bytes)                    -> WriteDS1994Mode()
                isWriteDS1993(bytes)                    -> WriteDS1993Mode()
                isWriteDS1992(bytes)                    -> WriteDS1992Mode()
                isWriteTM2004(bytes)                    -> WriteTM2004Mode()
                isWriteMifarePlus4b(bytes)              -> WriteMFPlus4bMode()
                isWriteMifarePlus7b(bytes)              -> WriteMFPlus7bMode()
                isWriteMifareSector(bytes)              -> WriteMFSectorMode()
                isWriteMifareClassicSector(bytes)       -> WriteMFClassicSectorMode()
                isWriteUltralight(bytes)                -> WriteUltralightMode()
                isWriteUltralightC48p(bytes)            -> WriteUltralightC48pMode()
                isWriteIClassLegacy(bytes)              -> WriteIClassLegacyMode()
                isWriteIClassElite(bytes)               -> WriteIClassEliteMode()
                isWriteTagIt256(bytes)                  -> WriteTagIt256Mode()
                isWriteTagIt2048(bytes)                 -> WriteTagIt2048Mode()
                // The conversion test is delegated to TMD5SProtocol, and a match yields a
                // synthesized Dallas WriteMode rather than a dedicated mode class.
                TMD5SProtocol.isCyfMetConversionWriteMode(bytes) -> fakeCyfMetConversionDallasWriteMode(bytes)
                // Last specific check; the parser may return an ErrorMode instead of a WriteMode.
                TMD5SProtocol.isModeWrite(bytes)        -> writeModeFromBytes(bytes)

                else -> UnknownMode()
            }
        }
    }
}
