/*
 * Asks a reader device what kind of contactless tag is in its field, then reads that tag's SAK,
 * ATQA and identifier bytes and returns them as a TagInfoResult. tagInfo drives the exchange: a
 * version check, a tag-type request, and, for the tag types it knows, a second request whose reply
 * is picked out by a selector within a timeout. Each request registers its waiter through
 * prepareForEvent before writing, then awaits the reply. The companion holds the request builders,
 * the response parsers and the type codes the branches match on. TagInfo compares its byte arrays
 * by content so equal tags compare equal.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs

import kotlinx.coroutines.delay

import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol.TagType.*
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

interface TagInfoProtocol {

    /**
     * Its text is put into every ObsoleteDeviceFirmwareException that tagInfo throws.
     */
    suspend fun minSupportedVersionString(): String

    /**
     * tagInfo calls this before it writes anything, so any exception thrown here ends tagInfo
     * before the first request.
     */
    suspend fun checkDeviceVersion(device: IDeviceInterface)

    @RequireApplicationMode
    suspend fun tagInfo(
        device: IDeviceInterface,
        onNoTag: (suspend () -> Unit)? = null,
        soundOn: Boolean = false
    ): TagInfoResult {
        checkDeviceVersion(device)
        // The loop repeats only when no tag is found and onNoTag is given; every other branch
        // returns or throws.
        while (true) {
            // The waiter is registered before the write in also, so a reply that arrives at once
            // is still caught; await suspends until that reply comes.
            val result = device.prepareForEvent { device.waitResponse() }
                .also { device.write(REQUEST_TAG_TYPE) }
                .await()
            // Gives null when the reply lacks the expected prefix or has four bytes or fewer.
            val tagId = result.getTagIdFromResponse()
            when ( tagId ) {
                RESPONSE_TAG_TYPE_MIFARE_CLASSIC_PLUS -> {
                    val resultTagInfo = device.prepareForEvent {
                        device.waitWithSelectorResponse(
                            { isIDSAKATQAResponse(it) },  SAK_ATQA_TAGID_RESPONSE_TIMEOUT)
                    }
                        .also { device.write(requestClassicUltralightFaktorialID(soundOn)) }
                        .await()
                    // Byte index 3 is compared as a signed value, so length bytes of 0x80 and
                    // above are negative and fail this check, which leads to the firmware
                    // exception.
                    if (resultTagInfo.size > 7 && resultTagInfo[3] > 1) {
                        val atqa = byteArrayOf(resultTagInfo[5], resultTagInfo[6])
                        // Masking gives an unsigned 0..255 value; for example, the byte -0x60
                        // becomes 0xA0 (160).
                        val sak = resultTagInfo[4].toInt() and 0xff // сначала тип метки mif+/classic/desfire
                        val isMifarePlus = sak == 0x20
                        val isClassic = atqa.contentEquals(byteArrayOf())
                        val isMifarePlusWithClassic = atqa.contentEquals(byteArrayOf())
                        val isDesfire = atqa.contentEquals(byteArrayOf())
                        // The end index is the length byte plus 4; with a length of 6 this copies
                        // indices 7 to 9, three bytes, and it throws if that end lies past the
                        // array.
                        val tagId = resultTagInfo.copyOfRange(7, resultTagInfo[3].toInt() + 4)
                        // The branches are tested in order, so the Plus-with-Classic case wins
                        // over Desfire, and any SAK other than 0x20 gives MIFARE_CLASSIC.
                        return when {
                            isMifarePlus && (isMifarePlusWithClassic || isClassic) -> TagInfoResult.Success(
                                TagInfo(MIFARE_PLUS, sak, atqa, tagId)
                            )
                            isMifarePlus && isDesfire -> TagInfoResult.Success(
                                TagInfo(DESFIRE, sak, atqa, tagId)
                            )
                            isMifarePlus -> {
                                // SAK is sent in decimal and ATQA with its two bytes reversed.
                                TagInfoResult.StrangeMifarePlus(sak.toString(), atqa.reversedArray().toPrettyString())
                            }
                            else -> TagInfoResult.Success(
                                TagInfo(MIFARE_CLASSIC, sak, atqa, tagId)
                            )
                        }
                    }
                    throw ObsoleteDeviceFirmwareException(minSupportedVersionString())
                }

                RESPONSE_TAG_TYPE_NOT_SUPPORTED -> throw ObsoleteDeviceFirmwareException(
                    minSupportedVersionString())
                // With no callback this returns NoTag at once; with one, it calls the callback,
                // waits 2000 ms and sends the tag-type request again.
                RESPONSE_TAG_NOT_FOUND -> if (onNoTag == null) return TagInfoResult.NoTag else {
                    onNoTag()
                    delay(2000)
                }
                RESPONSE_TAG_TYPE_ULTRALIGHT_C,
                RESPONSE_TAG_TYPE_ULTRALIGHT,
                RESPONSE_TAG_TYPE_TAGIC_256,
                RESPONSE_TAG_TYPE_TAGIC_2048 -> {
                    // tagId cannot be null here because it equals one of the matched constants.
                    val tagType = tagIdFromByte( tagId!!)
                    val resultTagInfo = device.prepareForEvent {
                        device.waitWithSelectorResponse(
                            { isIDSAKATQAResponse(it) },  SAK_ATQA_TAGID_RESPONSE_TIMEOUT)
                    }
                        .also { device.write(requestClassicUltralightFaktorialID(soundOn)) }
                        .await()
                    if (resultTagInfo.size > 7 && resultTagInfo[3] > 1) {
                        val atqa = byteArrayOf(resultTagInfo[5], resultTagInfo[6])
                        val sak = resultTagInfo[4].toInt() and 0xff
                        // Byte plus Int gives an Int, so this end index works like the one in the
                        // Mifare branch.
                        val tagId = resultTagInfo.copyOfRange(7, resultTagInfo[3] + 4)
                        return TagInfoResult.Success(TagInfo(tagType, sak, atqa, tagId))
                    }
                    throw ObsoleteDeviceFirmwareException(minSupportedVersionString())
                }
                // A null code means the first reply failed the prefix or length test in
                // getTagIdFromResponse.
                null -> return TagInfoResult.UnexpectedResponse(result)
                else -> return TagInfoResult.UnknownType(tagId)
            }
        }
    }

    /**
     * From tagInfo only the four Ultralight and Tagit codes get here; every other code falls back
     * to MIFARE_CLASSIC.
     */
    private fun tagIdFromByte( tagId: Byte): TagType {
        return when (tagId) {
            RESPONSE_TAG_TYPE_ULTRALIGHT -> ULTRALIGHT
            RESPONSE_TAG_TYPE_ULTRALIGHT_C -> ULTRALIGHT_C
            RESPONSE_TAG_TYPE_TAGIC_256 -> TAGIT_256
            RESPONSE_TAG_TYPE_TAGIC_2048 -> TAGIT_2048
            RESPONSE_TAG_TYPE_MIFARE_CLASSIC_PLUS -> MIFARE_CLASSIC
            else -> MIFARE_CLASSIC
        }
    }





    companion object {
        /**
         * Milliseconds to wait for the SAK/ATQA/ID reply.
         */
        private const val SAK_ATQA_TAGID_RESPONSE_TIMEOUT = 4000L


        private val REQUEST_TAG_TYPE = byteArrayOf()

        /**
         * Byte 4 of the reply holds the tag-type code that tagInfo matches on.
         */
        fun ByteArray.getTagIdFromResponse(): Byte? {
            return if (
                this.startsWith(byteArrayOf()) &&
                this.size > 4
            ) this[4] else null
        }

        private fun requestClassicUltralightFaktorialID(soundOn: Boolean = true) =
            byteArrayOf()

        /**
         * Selector for waitWithSelectorResponse; it accepts a reply that starts with either
         * prefix.
         */
        private fun isIDSAKATQAResponse(response: ByteArray) =
            response.startsWith(byteArrayOf()) ||
            response.startsWith(byteArrayOf())

        private const val RESPONSE_TAG_NOT_FOUND: Byte = 0x00
        private const val RESPONSE_TAG_TYPE_ULTRALIGHT: Byte = 0x0E
        private const val RESPONSE_TAG_TYPE_ULTRALIGHT_C: Byte = 0x25
        private const val RESPONSE_TAG_TYPE_TAGIC_256: Byte = 0x23
        private const val RESPONSE_TAG_TYPE_TAGIC_2048: Byte = 0x24
        private const val RESPONSE_TAG_TYPE_MIFARE_CLASSIC_PLUS: Byte = 0x0C
        /**
         * Written as the signed byte -1, which is 0xFF.
         */
        private const val RESPONSE_TAG_TYPE_NOT_SUPPORTED: Byte = -0x01
    }

    /**
     * Only Success carries tag data; the other cases give the reply, the type code or the SAK and
     * ATQA text for the caller to report.
     */
    sealed interface TagInfoResult {
        class Success(val tagInfo : TagInfo) : TagInfoResult
        data object NoTag : TagInfoResult
        class UnexpectedResponse(val response: ByteArray) : TagInfoResult
        class UnknownType(val type: Byte) : TagInfoResult
        class StrangeMifarePlus(val sak: String, val atqa: String) : TagInfoResult
    }

    enum class TagType {
        MIFARE_PLUS, MIFARE_CLASSIC, DESFIRE, ULTRALIGHT_C, ULTRALIGHT, TAGIT_256, TAGIT_2048
    }

    data class TagInfo(
        val type: TagType,
        val sak: Int,
        val atqa: ByteArray,
        val tagId: ByteArray
    ) {
        /**
         * Returns the SAK unchanged.
         */
        val tagitType: Int
            get() = sak

        /**
         * Compares the arrays by content, since a data class compares array fields by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TagInfo

            if (type != other.type) return false
            if (sak != other.sak) return false
            if (!atqa.contentEquals(other.atqa)) return false
            if (!tagId.contentEquals(other.tagId)) return false

            return true
        }

        /**
         * Hashes the arrays by content so the hash agrees with equals.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + sak
            result = 31 * result + atqa.contentHashCode()
            result = 31 * result + tagId.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "TagInfo(type=$type" +
                    "$sak" +
                    "${atqa.contentToString()}" +
                    ", tagId=${tagId.contentToString()})"
        }
    }
}
