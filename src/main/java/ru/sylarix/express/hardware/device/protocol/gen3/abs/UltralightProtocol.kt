/*
 * Implements a suspend request/response protocol for Ultralight tags over an IDeviceInterface.
 * Each command writes one request frame, waits for one reply with a timeout, and turns the reply
 * into a sealed result or a CommandResult by checking a prefix, the length and a status byte. Some
 * methods call waitResponse after write; others register the wait with prepareForEvent before
 * writing and await the deferred afterwards, so the listener exists before the device can answer.
 * Page reads and writes move one 4-byte page at a time. The optional onNoTag callbacks let reads
 * and size queries retry while no tag is present, instead of failing.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

/**
 * Each data class below that holds a ByteArray overrides equals and hashCode with contentEquals
 * and contentHashCode, so two results carrying the same bytes compare equal and hash alike.
 */
@Suppress("ArrayInDataClass")
interface UltralightProtocol {

    val effectiveLength: Int

    val packetSize: Int

    /**
     * Отправляет на устройство запрос на получение rndB.
     *
     * Выходные данные:
     * - [UltralightCRndB.RndB] - rndB вернулся успешно;
     * - [UltralightCRndB.Failed] - при получении rndB что-то пошло не так;
     * - [UltralightCRndB.CardError] - ответ слишком короткий;
     * - [UltralightCRndB.UnexpectedAnswer] - неожиданный ответ устройства.
     */
    suspend fun getUltralightCRndB(device: IDeviceInterface): UltralightCRndB {
        // The request frame is fixed and has no parameters, unlike the rndA request, which carries
        // a 16-byte payload.
        device.write(byteArrayOf())

        val answer = device.waitResponse(5_000)

        // Checks run from longest to shortest reply. With the prefix and at least 14 bytes, byte 5
        // is the status: if it is 1, bytes 6 to 13 become the 8-byte RndB, and any other value
        // gives Failed. A prefixed reply of 6 to 13 bytes gives Failed, a shorter prefixed reply
        // gives CardError, and anything else is returned whole as UnexpectedAnswer.
        return if (answer.startsWith(byteArrayOf()) && answer.size >= 14) {
            if (answer[5] == 1.toByte()) UltralightCRndB.RndB(answer.copyOfRange(6, 14)) else UltralightCRndB.Failed
        } else if (answer.startsWith(byteArrayOf()) && answer.size >= 6) {
            UltralightCRndB.Failed
        } else if (answer.startsWith(byteArrayOf())) {
            UltralightCRndB.CardError
        } else {
            UltralightCRndB.UnexpectedAnswer(answer)
        }
    }

    sealed interface UltralightCRndB {

        data object Failed : UltralightCRndB

        data object CardError : UltralightCRndB

        data class UnexpectedAnswer(val unexpectedAnswer: ByteArray): UltralightCRndB {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as UnexpectedAnswer

                if (!unexpectedAnswer.contentEquals(other.unexpectedAnswer)) return false

                return true
            }

            override fun hashCode(): Int {
                return unexpectedAnswer.contentHashCode()
            }
        }

        data class RndB(val rndB: ByteArray): UltralightCRndB {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as RndB

                if (!rndB.contentEquals(other.rndB)) return false

                return true
            }

            override fun hashCode(): Int {
                return rndB.contentHashCode()
            }
        }
    }

    /**
     * Получение rndA-тега. На вход принимает 16-байтовый ответ, который отправляется на устройство.
     */
    suspend fun getUltralightCRndATag(device: IDeviceInterface, answer: ByteArray): UltralightCRndATag {
        // Throws IllegalArgumentException before anything is written, so a wrong-sized answer
        // never reaches the device.
        require(answer.size == 16) { "Wrong answer size: ${answer.size} instead of 16!" }

        // A four-byte header followed by the 16 answer bytes, giving a 20-byte frame.
        val request = byteArrayOf(0xAA.toByte(), 0x31, 0x01, 0x10, *answer)

        device.write(request)

        val response = device.waitResponse(5_000)

        // Uses the same length and status mapping as getUltralightCRndB. On success, bytes 6 to 13
        // of a reply of at least 14 bytes become the 8-byte rndA tag.
        return if (response.startsWith(byteArrayOf()) && response.size >= 14) {
            if (response[5] == 1.toByte()) UltralightCRndATag.RndATag(response.copyOfRange(6, 14)) else UltralightCRndATag.Failed
        } else if (response.startsWith(byteArrayOf()) && response.size >= 6) {
            UltralightCRndATag.Failed
        } else if (response.startsWith(byteArrayOf())) {
            UltralightCRndATag.CardError
        } else {
            UltralightCRndATag.UnexpectedAnswer(response)
        }
    }

    sealed interface UltralightCRndATag {

        data object Failed : UltralightCRndATag

        data object CardError : UltralightCRndATag

        data class UnexpectedAnswer(val unexpectedAnswer: ByteArray): UltralightCRndATag {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as UnexpectedAnswer

                if (!unexpectedAnswer.contentEquals(other.unexpectedAnswer)) return false

                return true
            }

            override fun hashCode(): Int {
                return unexpectedAnswer.contentHashCode()
            }
        }

        data class RndATag(val rndATag: ByteArray): UltralightCRndATag {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as RndATag

                if (!rndATag.contentEquals(other.rndATag)) return false

                return true
            }

            override fun hashCode(): Int {
                return rndATag.contentHashCode()
            }
        }
    }

    suspend fun sendUltralightCCryptoKey(device: IDeviceInterface, ck: ByteArray, forReading: Boolean): Boolean

    /**
     * Writes exactly four bytes to one page and returns the device status byte from index 4 inside
     * CommandResult.OK. Success, write error, unsupported command and tag-not-found all come back
     * as OK, so callers must compare the byte with the public status constants.
     */
    @RequireApplicationMode
    suspend fun writeUltralightPage(
        device: IDeviceInterface,
        pageNumber: Int,
        pageContent: ByteArray,
        onNoTag: (suspend () -> Unit)? = null
    ): CommandResult<Byte> {
        // Validated before any request is built or sent.
        if (pageContent.size != 4) {
            throw IllegalArgumentException("Illegal page size! Expected 4, found: ${pageContent.size}!")
        }

        // pageNumber is not range-checked here, and toByte keeps only its low 8 bits, so page 260
        // is sent as 4.
        val request = WRITE_ULTRALIGHT_PAGE_REQUEST_START +
                pageNumber.toByte() +
                pageContent

        // The 3000 ms wait is registered before the write below, so a reply that arrives right
        // after sending is still caught by the deferred.
        val answerAwaitableDeferred = device.prepareForEvent {
            device.waitResponse(3_000)
        }

        device.write(request)
        val answer = answerAwaitableDeferred.await()

        // The reply must start with the response prefix and extend at least one byte past it
        // before the status at index 4 is read.
        if (answer.size < WRITE_ULTRALIGHT_PAGE_RESPONSE_START.size + 1
            || !answer.startsWith(WRITE_ULTRALIGHT_PAGE_RESPONSE_START)) {

            return CommandResult.UnexpectedAnswer(answer)
        }

        // A status byte outside the known set is reported like a malformed frame, with the full
        // reply.
        if (!WRITE_PAGE_STATUSES.contains(answer[4])) {
            return CommandResult.UnexpectedAnswer(answer)
        }

        // Unlike readUltralightPage, this does not retry. With or without a callback, the result
        // is OK carrying the not-found status, and the callback only runs before returning.
        if (answer[4] == WRITE_ULTRALIGHT_PAGE_TAG_NOT_FOUND) {
            return if (onNoTag == null) {
                CommandResult.OK(WRITE_ULTRALIGHT_PAGE_TAG_NOT_FOUND)
            } else {
                onNoTag()
                CommandResult.OK(answer[4])
            }
        }

        return CommandResult.OK(answer[4])
    }

    /**
     * [pageNumber] - номер страницы в карте.
     */
    suspend fun readUltralightPage(
        device: IDeviceInterface,
        pageNumber: Int,
        onNoTag: (suspend () -> Unit)?
    ): ReadUltralightPage {

        // The loop repeats only when the tag is absent and onNoTag is given. Each retry runs the
        // callback, waits 1000 ms, and sends a fresh request. The code sets no retry limit, so it
        // keeps going until another status or a malformed reply arrives.
        while (true) {
            // Throws IllegalArgumentException for a page outside 0 to 40 on the first pass, before
            // any write.
            val request = generateReadUltralightPageRequest(pageNumber)

            device.write(request)

            val answer = device.waitResponse(5_000)

            if (!isReadUltralightPageResponse(answer)) {
                return ReadUltralightPage.UnexpectedAnswer(answer)
            }

            // Status byte 4: -1 (0xFF) gives Error, 1 gives the four page bytes at indexes 5 to 8,
            // 0 means no tag, and any other value gives UnexpectedAnswer.
            when (answer[4]) {
                READ_ULTRALIGHT_PAGE_ERROR -> {
                    return ReadUltralightPage.Error
                }
                READ_ULTRALIGHT_PAGE_SUCCESS -> {
                    return ReadUltralightPage.Page(answer.copyOfRange(5, 9))
                }
                READ_ULTRALIGHT_PAGE_NO_TAG -> {
                    if (onNoTag == null) {
                        return ReadUltralightPage.NoTag
                    }

                    onNoTag()
                    delay(1_000)
                }
                else -> {
                    return ReadUltralightPage.UnexpectedAnswer(answer)
                }
            }
        }
    }

    /**
     * Пароль должен быть размером четыре байта.
     */
    suspend fun readUltralightWithPassword(device: IDeviceInterface, password4b: ByteArray) {
        // Checked before any wait is registered or frame is sent.
        require(password4b.size == 4) { "Wrong password size: expected 4 but provided ${password4b.size} byte(s) size array!" }

        // Only the prefix and the four password bytes are sent; no page number is included.
        val request = READ_ULTRALIGHT_WITH_PASSWORD_REQUEST_START + password4b

        val answerAwaitableDeferred = device.prepareForEvent {
            device.waitResponse(3_000)
        }

        device.write(request)

        val answer = answerAwaitableDeferred.await()

        // Checked in this order, so a reply matching the OK prefix returns normally even if it
        // would also match the not-supported prefix. Success returns nothing, and both failures
        // are thrown rather than returned.
        if (answer.startsWith(READ_ULTRALIGHT_WITH_PASSWORD_RESPONSE_OK)) {
            return
        }

        if (answer.startsWith(READ_ULTRALIGHT_WITH_PASSWORD_RESPONSE_NOT_SUPPORTED)) {
            throw ObsoleteDeviceFirmwareException(null)
        }

        // Carries both the sent request and the received reply.
        throw UnexpectedAnswerException(request, answer)
    }

    /**
     * Results of readUltralightPage. Page holds exactly four bytes, and UnexpectedAnswer holds the
     * whole raw reply.
     */
    sealed interface ReadUltralightPage {
        data class Page(val pageBytes: ByteArray): ReadUltralightPage {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Page

                if (!pageBytes.contentEquals(other.pageBytes)) return false

                return true
            }

            override fun hashCode(): Int {
                return pageBytes.contentHashCode()
            }
        }

        data class UnexpectedAnswer(val answerBytes: ByteArray): ReadUltralightPage {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as UnexpectedAnswer

                if (!answerBytes.contentEquals(other.answerBytes)) return false

                return true
            }

            override fun hashCode(): Int {
                return answerBytes.contentHashCode()
            }
        }

        data object Error : ReadUltralightPage
        data object NoTag : ReadUltralightPage
    }

    /**
     * Returns the non-zero size byte from the reply. A zero byte means no tag: without a callback
     * this returns an Error, and with one it runs the callback and asks again at once, with no
     * delay between tries. The try wraps the whole loop, so a TimeoutCancellationException on any
     * pass ends it with Timeout.
     */
    suspend fun getUltralightPagesCount(device: IDeviceInterface, onNoTag: (suspend () -> Unit)?): CommandResult<Byte> {
        try {
            while (true) {
                // A fresh deferred is registered on every pass, each before its own write, using
                // waitResponse's default timeout.
                val answerAwaitableDeferred = device.prepareForEvent {
                    device.waitResponse()
                }

                device.write(REQUEST_ULTRALIGHT_TAG_SIZE)
                val answer = answerAwaitableDeferred.await()

                if (!isUltralightTagSizeResponse(answer)) {
                    return CommandResult.UnexpectedAnswer(answer)
                }

                if (answer[4] == 0x0.toByte()) {
                    if (onNoTag == null) {
                        return CommandResult.Error("No tag.")
                    }

                    onNoTag.invoke()
                } else {
                    return CommandResult.OK(answer[4])
                }
            }
        } catch (timeout: TimeoutCancellationException) {
            return CommandResult.Timeout()
        }
    }

    /**
     * Accepts 41 page numbers, 0 to 40 inclusive. The page number is appended as one byte after
     * the fixed request prefix.
     */
    private fun generateReadUltralightPageRequest(pageNumber: Int): ByteArray {
        require(pageNumber in 0..40)
        return READ_ULTRALIGHT_PAGE_REQUEST + pageNumber.toByte()
    }

    /**
     * Only the prefix is checked here; the length is not.
     */
    private fun isReadUltralightPageResponse(bytes: ByteArray): Boolean =
        bytes.startsWith(READ_ULTRALIGHT_PAGE_RESPONSE)

    companion object {
        // Public so callers can decode the status byte returned by writeUltralightPage. As bytes,
        // 0xFF and 0xFE are -1 and -2.
        const val WRITE_ULTRALIGHT_PAGE_SUCCESS = 0x1.toByte()
        const val WRITE_ULTRALIGHT_PAGE_COMMAND_NOT_SUPPORTED = 0xFF.toByte()
        const val WRITE_ULTRALIGHT_PAGE_TAG_NOT_FOUND = 0x0.toByte()
        const val WRITE_ULTRALIGHT_PAGE_WRITE_ERROR = 0xFE.toByte()

        // As a byte, -1 equals 0xFF, the same value as
        // WRITE_ULTRALIGHT_PAGE_COMMAND_NOT_SUPPORTED.
        private const val READ_ULTRALIGHT_PAGE_ERROR = (-1).toByte()
        private const val READ_ULTRALIGHT_PAGE_SUCCESS = 1.toByte()
        private const val READ_ULTRALIGHT_PAGE_NO_TAG = 0.toByte()

        // A size reply must be exactly this long, so index 4, where the size is read, is its last
        // byte.
        private const val RESPONSE_ULTRALIGHT_TAG_SIZE_LENGTH = 5

        private val READ_ULTRALIGHT_WITH_PASSWORD_REQUEST_START = byteArrayOf()

        private val READ_ULTRALIGHT_WITH_PASSWORD_RESPONSE_NOT_SUPPORTED = byteArrayOf()

        private val READ_ULTRALIGHT_WITH_PASSWORD_RESPONSE_OK = byteArrayOf()

        private val READ_ULTRALIGHT_PAGE_REQUEST = byteArrayOf()

        private val READ_ULTRALIGHT_PAGE_RESPONSE = byteArrayOf()

        private val WRITE_ULTRALIGHT_PAGE_REQUEST_START = byteArrayOf()
        private val WRITE_ULTRALIGHT_PAGE_RESPONSE_START = byteArrayOf()
        private val WRITE_PAGE_STATUSES = byteArrayOf()

        private val REQUEST_ULTRALIGHT_TAG_SIZE = byteArrayOf()

        private val RESPONSE_ULTRALIGHT_TAG_SIZE = byteArrayOf()

        private val RESPONSE_ULTRALIGHT_TAG_SIZE_1 = byteArrayOf()

        // Accepts either of two prefixes, but only at exactly five bytes. A longer reply with a
        // valid prefix is rejected and reported as UnexpectedAnswer.
        fun isUltralightTagSizeResponse(bytes: ByteArray): Boolean =
            bytes.size == RESPONSE_ULTRALIGHT_TAG_SIZE_LENGTH && (
                    bytes.startsWith(RESPONSE_ULTRALIGHT_TAG_SIZE) ||
                            bytes.startsWith(RESPONSE_ULTRALIGHT_TAG_SIZE_1))
    }

}
