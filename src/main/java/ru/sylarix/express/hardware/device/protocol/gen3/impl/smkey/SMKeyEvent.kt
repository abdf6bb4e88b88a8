/*
 * Defines the events an SMKey device reports, each carrying a display name used as its state name.
 * eventFromBytes turns a raw byte frame into an event, but in the shown code it only ever returns
 * NotAEvent or UnknownEvent. Every subclass builds its name once, at construction, from a
 * localized string resource unless a name is passed in. copy hands that stored name to the new
 * instance, so a copy skips the resource lookup and stays equal to its source. Equality and hash
 * codes cover the payload fields together with the name.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey

import android.content.Context
import java.text.MessageFormat
import kotlin.jvm.JvmStatic
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key

/**
 * The self-referencing type parameter lets copy return the concrete subclass instead of the base
 * type.
 */
sealed class SMKeyEvent<T : SMKeyEvent<T>> {

    companion object {
        @JvmStatic
        fun eventFromBytes(bytes: ByteArray): SMKeyEvent<*> {
            // Frames shorter than 5 bytes are rejected first, so a 4-byte array gives NotAEvent
            // before the prefix check reads it.
            if (bytes.size < MODE_MIN_SIZE) {
                return NotAEvent()
            } else if (bytes.startsWith(IGNORE_NOT_IN_BIG_DATA_MODE)) {
                // A frame that matches the IGNORE_NOT_IN_BIG_DATA_MODE prefix is treated the same
                // as a frame that is too short.
                return NotAEvent()
            }
            // Any other frame of 5 or more bytes becomes UnknownEvent, whatever its contents.
            return UnknownEvent()
        }

        private const val MODE_MIN_SIZE = 5
        private val IGNORE_NOT_IN_BIG_DATA_MODE = byteArrayOf(0x55, 0xC, 0x00, 0x01, 0xFF.toByte())
    }

    abstract fun copy(): T

    /**
     * The context is fetched from the application component on every access. Subclasses read it
     * while initializing their properties, so that component must be ready before any event is
     * built without an explicit name.
     */
    protected val context: Context
        get() = IkeyExpressApplication.getAppComponent().provideContext()

    abstract fun getStateName(): String

    class KeyReceivedEvent(
        private val key: Key,
        strEventName: String? = null
    ) : SMKeyEvent<KeyReceivedEvent>() {

        /**
         * The name is computed once. MessageFormat fills the resource pattern's placeholders with
         * the key's localized name, so later locale changes do not affect this instance.
         */
        private val _strEventName = strEventName ?: MessageFormat.format(context.getString(R.string.sme_key_received_event), key.localizedName(context))

        override fun getStateName() = _strEventName

        override fun copy(): KeyReceivedEvent {
            // Passing the stored name keeps the copy's text identical to the original, which
            // equals depends on.
            return KeyReceivedEvent(key, _strEventName)
        }

        /**
         * The rendered name takes part in equality, so two events for the same key but with
         * different names are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes keeps different event types apart even when they hold the
            // same key and text.
            if (javaClass != other?.javaClass) return false

            other as KeyReceivedEvent

            if (key != other.key) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            // The fields are combined with the usual multiply-by-31 scheme, matching the fields
            // that equals compares.
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class ReadErrorEvent(
        val key: Key,
        val mesg: String,
        strEventName: String? = null
    ) : SMKeyEvent<ReadErrorEvent>() {

        /**
         * The pattern receives two arguments here: the key's localized name first and mesg second.
         */
        private val _strEventName =
            strEventName ?: MessageFormat.format(context.getString(R.string.sme_read_erro_event), key.localizedName(context), mesg)

        override fun getStateName() = _strEventName

        override fun copy(): ReadErrorEvent {
            // mesg is passed through along with the name, so the copy's fields and text match the
            // original.
            return ReadErrorEvent(key, mesg, _strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ReadErrorEvent

            if (key != other.key) return false
            if (mesg != other.mesg) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + mesg.hashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class ReadEvent(
        val key: Key,
        strEventName: String? = null
    ) : SMKeyEvent<ReadEvent>() {

        private val _strEventName = strEventName
                ?: MessageFormat.format(context.getString(R.string.sme_read_event), key.localizedName(context))

        override fun getStateName() = _strEventName

        override fun copy(): ReadEvent {
            return ReadEvent(key, _strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ReadEvent

            if (key != other.key) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class SniffedDataReceivedEvent(
        strEventName: String? = null
    ) : SMKeyEvent<SniffedDataReceivedEvent>() {

        /**
         * No formatting is done here, so default-built instances are equal whenever the resource
         * resolves to the same text.
         */
        private val _strEventName = strEventName
                ?: context.getString(R.string.sme_sniffer_event)

        override fun getStateName() = _strEventName

        override fun copy(): SniffedDataReceivedEvent {
            return SniffedDataReceivedEvent(_strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SniffedDataReceivedEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }

    }

    class WriteEvent(
        val key: Key,
        strEventName: String? = null
    ) : SMKeyEvent<WriteEvent>() {

        /**
         * The name is built from the writing-key resource and the key's localized name, in the
         * same way as for the other key events.
         */
        private val _strEventName = strEventName ?: MessageFormat.format(context.getString(R.string.sme_mifare_writing_key_event), key.localizedName(context))

        override fun getStateName() = _strEventName

        override fun copy(): WriteEvent {
            return WriteEvent(key, _strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as WriteEvent

            if (key != other.key) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class MifareFailedToRead(
        private val errorStr: String,
        strEventName: String? = null
    ) : SMKeyEvent<MifareFailedToRead>() {

        /**
         * The error text is substituted directly into the pattern. errorStr stays private but
         * still takes part in equals and hashCode.
         */
        private val _strEventName = strEventName
                ?: MessageFormat.format(context.getString(R.string.sme_mifare_read_error_event), errorStr)

        override fun getStateName() = _strEventName

        override fun copy(): MifareFailedToRead {
            return MifareFailedToRead(errorStr, _strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MifareFailedToRead

            if (errorStr != other.errorStr) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = errorStr.hashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class EmulationEvent(
        val key: Key,
        strEventName: String? = null
    ) : SMKeyEvent<EmulationEvent>() {

        /**
         * The name is built from the emulating-key resource, and the key is compared in equals.
         */
        private val _strEventName =
            strEventName ?: MessageFormat.format(context.getString(R.string.sme_mifare_emulating_key_event), key.localizedName(context))

        override fun getStateName() = _strEventName

        override fun copy(): EmulationEvent {
            return EmulationEvent(key, _strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EmulationEvent

            if (key != other.key) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class UnknownEvent(
        strEventName: String? = null
    ) : SMKeyEvent<UnknownEvent>() {

        /**
         * UnknownEvent and NotAEvent read the same resource. Their default names are identical,
         * but the class check in equals keeps them unequal.
         */
        private val _strEventName = strEventName ?: context.getString(R.string.smkey_mode_unknown_not_a_state)

        override fun getStateName() = _strEventName

        override fun copy(): UnknownEvent {
            return UnknownEvent(_strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UnknownEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }

    class NotAEvent(
        strEventName: String? = null
    ) : SMKeyEvent<NotAEvent>() {

        /**
         * This is the event eventFromBytes returns for frames that are too short or that match the
         * ignored prefix.
         */
        private val _strEventName = strEventName ?: context.getString(R.string.smkey_mode_unknown_not_a_state)

        override fun getStateName() = _strEventName

        override fun copy(): NotAEvent {
            return NotAEvent(_strEventName)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NotAEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }
}
