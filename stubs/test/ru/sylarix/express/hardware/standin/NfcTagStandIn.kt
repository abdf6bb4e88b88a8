package ru.sylarix.express.hardware.standin

import android.nfc.INfcTag
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.os.Bundle
import java.lang.reflect.Proxy
import java.util.Collections
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Test stand-in, not a tag: a MIFARE Classic 1K card or a MIFARE Ultralight tag held to the
 * phone, handed to the app as the android.nfc.Tag the system makes of it. Its tag service (what
 * the phone's NFC service does for a real tag) answers the calls of the tag technologies:
 * connect, close, presence, limits, and the commands sent through transceive. A Classic card
 * takes authentication with key A or B of a sector (checked against that sector's trailer), then
 * reads and writes the blocks of that sector; an Ultralight reads four pages from any page and
 * writes one page; the first step of an Ultralight C authentication is refused, as a plain
 * Ultralight does. It keeps its blocks or pages, so what is written is read back. Tests that use it
 * run with `@Config(shadows = [NfcTagStandIn.Technology::class])`: Robolectric's own shadow of the
 * tag technologies only flags them connected, without the tag service.
 */
class NfcTagStandIn private constructor(
    val id: ByteArray,
    private val memory: ByteArray,
    private val classic: Boolean,
) {

    /** Every command the app sent through transceive, in order. */
    val received: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())

    /** False once the tag has been taken away from the phone. */
    @Volatile
    var present = true

    private var authenticatedSector = -1

    private val techList: IntArray =
        if (classic) intArrayOf(TECH_NFC_A, TECH_MIFARE_CLASSIC, TECH_NDEF_FORMATABLE)
        else intArrayOf(TECH_NFC_A, TECH_MIFARE_ULTRALIGHT, TECH_NDEF_FORMATABLE)

    private val nfcA = Bundle().apply {
        putShort(EXTRA_SAK, if (classic) 0x08 else 0x00)
        putByteArray(EXTRA_ATQA, if (classic) byteArrayOf(0x04, 0x00) else byteArrayOf(0x44, 0x00))
    }

    private val service = Proxy.newProxyInstance(
        INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)
    ) { _, method, args -> call(method.name, args ?: emptyArray()) } as INfcTag

    /** The tag as the system hands it to the app. */
    val tag: Tag = Tag(
        id, techList,
        Array(techList.size) { if (it == 0) nfcA else Bundle() },
        SERVICE_HANDLE, COOKIE, service,
    )

    /** The bytes the tag holds: 1024 for the Classic card (64 blocks), 64 for the Ultralight (16 pages). */
    fun memory(): ByteArray = synchronized(memory) { memory.copyOf() }

    private fun call(name: String, args: Array<out Any?>): Any? = when (name) {
        "connect", "reconnect" -> if (present) SUCCESS else ERROR_DISCONNECT.also { authenticatedSector = -1 }
        "getTechList" -> techList
        "isPresent" -> present
        "isNdef", "canMakeReadOnly", "ndefIsWritable", "getExtendedLengthApdusSupported" -> false
        "isTagUpToDate" -> true
        "getMaxTransceiveLength" -> MAX_TRANSCEIVE_LENGTH
        "getTimeout" -> 0
        "setTimeout", "ndefWrite", "ndefMakeReadOnly", "formatNdef" -> ERROR_NOT_SUPPORTED
        "resetTimeouts" -> Unit
        "transceive" -> transceive(args[1] as ByteArray)
        "toString" -> "NfcTagStandIn(${if (classic) "MIFARE Classic 1K" else "MIFARE Ultralight"})"
        "hashCode" -> System.identityHashCode(this)
        "equals" -> args[0] === service
        else -> null
    }

    private fun transceive(command: ByteArray): TransceiveResult {
        received.add(command.copyOf())
        if (!present) return TransceiveResult(TransceiveResult.RESULT_TAGLOST, null)
        val answer = synchronized(memory) { if (classic) classicAnswer(command) else ultralightAnswer(command) }
        return if (answer == null) TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
        else TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer)
    }

    private fun classicAnswer(command: ByteArray): ByteArray? {
        val block = command.getOrNull(1)?.toInt()?.and(0xFF)?.takeIf { it < memory.size / BLOCK } ?: return null
        val sector = block / BLOCKS_PER_SECTOR
        val trailer = (sector * BLOCKS_PER_SECTOR + BLOCKS_PER_SECTOR - 1) * BLOCK
        return when (command[0]) {
            AUTH_A, AUTH_B -> {
                if (command.size != 12 || !command.copyOfRange(2, 6).contentEquals(id.copyOfRange(id.size - 4, id.size))) {
                    authenticatedSector = -1
                    return null
                }
                val keyOffset = if (command[0] == AUTH_A) trailer else trailer + 10
                val key = memory.copyOfRange(keyOffset, keyOffset + 6)
                if (key.contentEquals(command.copyOfRange(6, 12))) {
                    authenticatedSector = sector
                    byteArrayOf()
                } else {
                    authenticatedSector = -1
                    null
                }
            }
            READ -> if (sector != authenticatedSector) null else
                memory.copyOfRange(block * BLOCK, block * BLOCK + BLOCK).also {
                    // Key A never reads back.
                    if (block * BLOCK == trailer) it.fill(0, 0, 6)
                }
            CLASSIC_WRITE -> if (sector != authenticatedSector || block == 0 || command.size != 2 + BLOCK) null else {
                command.copyInto(memory, block * BLOCK, 2, 2 + BLOCK)
                byteArrayOf()
            }
            else -> null
        }
    }

    private fun ultralightAnswer(command: ByteArray): ByteArray? {
        val pages = memory.size / PAGE
        val page = command.getOrNull(1)?.toInt()?.and(0xFF) ?: return null
        return when (command[0]) {
            READ -> if (page >= pages) null else
                // Four pages from the one asked for, rolling over past the last page.
                ByteArray(4 * PAGE) { memory[(page * PAGE + it) % memory.size] }
            ULTRALIGHT_WRITE -> if (page < 2 || page >= pages || command.size != 2 + PAGE) null else {
                command.copyInto(memory, page * PAGE, 2, 2 + PAGE)
                byteArrayOf()
            }
            else -> null
        }
    }

    /**
     * Shadow of the tag technologies that lets their connect, close and isConnected run as the
     * framework has them (through the tag service), in place of Robolectric's flag.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
    class Technology {
        @RealObject
        private lateinit var real: Any

        @Implementation
        protected fun connect() = reflector(Framework::class.java, real).connect()

        @Implementation
        protected fun close() = reflector(Framework::class.java, real).close()

        @Implementation
        protected fun isConnected(): Boolean = reflector(Framework::class.java, real).isConnected()

        @ForType(className = "android.nfc.tech.BasicTagTechnology")
        private interface Framework {
            @Direct
            fun connect()

            @Direct
            fun close()

            @Direct
            fun isConnected(): Boolean
        }
    }

    companion object {
        private const val SERVICE_HANDLE = 1
        private const val COOKIE = 1L
        private const val MAX_TRANSCEIVE_LENGTH = 253
        private const val SUCCESS = 0
        private const val ERROR_DISCONNECT = -5
        private const val ERROR_NOT_SUPPORTED = -21

        // TagTechnology codes
        private const val TECH_NFC_A = 1
        private const val TECH_NDEF_FORMATABLE = 7
        private const val TECH_MIFARE_CLASSIC = 8
        private const val TECH_MIFARE_ULTRALIGHT = 9

        private const val EXTRA_SAK = "sak"
        private const val EXTRA_ATQA = "atqa"

        private const val AUTH_A: Byte = 0x60
        private const val AUTH_B: Byte = 0x61
        private const val READ: Byte = 0x30
        private const val CLASSIC_WRITE: Byte = 0xA0.toByte()
        private const val ULTRALIGHT_WRITE: Byte = 0xA2.toByte()

        private const val BLOCK = 16
        private const val BLOCKS_PER_SECTOR = 4
        private const val PAGE = 4

        private val TRANSPORT_KEY = ByteArray(6) { 0xFF.toByte() }
        private val TRANSPORT_ACCESS_BITS = byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69)

        /**
         * A blank MIFARE Classic 1K card with a 4-byte UID: the maker's block 0, every sector
         * trailer with the transport keys FF..FF and its access bits, [data] from block 1 on
         * (trailers skipped).
         */
        fun mifareClassic1k(uid: ByteArray, data: ByteArray = byteArrayOf()): NfcTagStandIn {
            require(uid.size == 4)
            val memory = ByteArray(64 * BLOCK)
            uid.copyInto(memory, 0)
            memory[4] = uid.fold(0) { bcc, b -> bcc xor b.toInt() }.toByte()
            memory[5] = 0x08
            memory[6] = 0x04
            memory[7] = 0x00
            var source = 0
            for (block in 1 until 64) {
                val offset = block * BLOCK
                if (block % BLOCKS_PER_SECTOR == BLOCKS_PER_SECTOR - 1) {
                    TRANSPORT_KEY.copyInto(memory, offset)
                    TRANSPORT_ACCESS_BITS.copyInto(memory, offset + 6)
                    TRANSPORT_KEY.copyInto(memory, offset + 10)
                } else if (source < data.size) {
                    val end = minOf(source + BLOCK, data.size)
                    data.copyInto(memory, offset, source, end)
                    source = end
                }
            }
            return NfcTagStandIn(uid.copyOf(), memory, classic = true)
        }

        /**
         * A MIFARE Ultralight (16 pages) with a 7-byte NXP UID laid out with its check bytes in
         * pages 0 to 2, and [data] in the user pages from page 4 on.
         */
        fun mifareUltralight(uid: ByteArray, data: ByteArray = byteArrayOf()): NfcTagStandIn {
            require(uid.size == 7 && uid[0] == NXP)
            val memory = ByteArray(16 * PAGE)
            memory[0] = uid[0]; memory[1] = uid[1]; memory[2] = uid[2]
            memory[3] = (0x88 xor uid[0].toInt() xor uid[1].toInt() xor uid[2].toInt()).toByte()
            uid.copyInto(memory, 4, 3, 7)
            memory[8] = (uid[3].toInt() xor uid[4].toInt() xor uid[5].toInt() xor uid[6].toInt()).toByte()
            memory[9] = 0x48
            data.copyInto(memory, 4 * PAGE, 0, minOf(data.size, memory.size - 4 * PAGE))
            return NfcTagStandIn(uid.copyOf(), memory, classic = false)
        }

        private const val NXP: Byte = 0x04
    }
}
