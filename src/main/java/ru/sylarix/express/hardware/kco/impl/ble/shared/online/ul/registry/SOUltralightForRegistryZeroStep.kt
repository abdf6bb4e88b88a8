/*
 * Checks that a device and an Ultralight tag are ready for registration. It switches the device
 * into application mode, reads the device serial, then waits for a tag. It then confirms the tag
 * is an Ultralight reporting 16 pages (a build flag can relax the page count), reads pages 2 and
 * 3, and rejects the tag if some lock bits are set or the OTP page holds any nonzero byte. Every
 * outcome is emitted as a ULResult on a cold flow: prompts go out as Step or BringTagToTheReader,
 * and the flow ends after one FatalError or one Success. The messages are lazy properties built
 * from string resources, so they are first read while the flow runs, and the formatted ones need
 * requireDevice() to work at that point.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul.registry

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.BuildConfig
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.UltralightProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.BooleanBitSet
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * Prepares the Ultralight tag for registration in KCO System
 */
class SOUltralightForRegistryZeroStep(
        type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SOUltralightForRegistryZeroStep.ULResult>(type, priority, uuid) {

    /**
     * Formatted with the device name on first access and cached for this instance, so every later
     * prompt shows the name from that moment.
     */
    internal val strBringTagToTheReader by lazy {
        MessageFormat.format(getStr(ru.sylarix.express.R.string.smkulreg_job_bring_to_the_reader), requireDevice().name)
    }

    private val strUnexpectedResponse by lazy {
        (getStr(ru.sylarix.express.R.string.smkulreg_job_unexpected_device_response))
    }

    private val strUltralightNotSupported by lazy {
        MessageFormat.format(getStr(ru.sylarix.express.R.string.smkulreg_job_not_supported), requireDevice().name)
    }

    /**
     * Also reported when the tag is not an Ultralight at all, or when tag info returns an
     * unhandled result, not only for a wrong page count.
     */
    private val strUltralightTagIsNot16pages by lazy {
        (getStr(ru.sylarix.express.R.string.smkulreg_job_ultralight_has_unsupported_amount_of_pages))
    }

    private val strGettingDeviceSerial by lazy {
        getStr(ru.sylarix.express.R.string.smkon_fs_getting_device_uid)
    }

    private val strGetDeviceUIDFailed by lazy {
        getStr(ru.sylarix.express.R.string.tmd_kco_hoc_uid_no_response)
    }

    private val strAllOk by lazy {
        getStr(ru.sylarix.express.R.string.smkulreg_job_all_ok)
    }

    private val strPagesLocked by lazy {
        getStr(ru.sylarix.express.R.string.smkonline_job_pages_are_locked)
    }

    private val strOTPIsWritten by lazy {
        (getStr(ru.sylarix.express.R.string.smkonline_job_otp_is_written))
    }

    private val strOperationTimeout by lazy {
        getStr(ru.sylarix.express.R.string.kco_timeout)
    }

    private val strFailedToGetUltralightTagSize by lazy {
        (getStr(ru.sylarix.express.R.string.ul_for_reg_failed_to_get_pages_count))
    }

    override suspend fun provideFlow(): Flow<ULResult> = flow {
        notifyUIStarted()
        // The job itself is the device interface passed to every protocol call below.
        val idi: IDeviceInterface = this@SOUltralightForRegistryZeroStep

        //Get device serial
        gen3Protocol.switchToApplicationMode(idi)
        emit(ULResult.Step(strGettingDeviceSerial))
        val deviceSerial = gen3Protocol.getDeviceSerial(idi)
        // A null serial ends the flow before the user is asked for a tag.
        if (deviceSerial == null) {
            emit(ULResult.FatalError(strGetDeviceUIDFailed, msg = strGetDeviceUIDFailed))
            return@flow
        }

        //Get Tag ID
        emit(ULResult.Step(strBringTagToTheReader))
        //Wait for any tag
        var tagInfoResult = gen3Protocol.tagInfo.tagInfo(idi, null)
        // There is no retry limit: it polls once a second, emitting a prompt each time, until
        // tagInfo returns something other than NoTag or the collecting coroutine is cancelled
        // during delay.
        while (tagInfoResult == TagInfoProtocol.TagInfoResult.NoTag) {
            emit(ULResult.BringTagToTheReader(strBringTagToTheReader))
            delay(1000)

            tagInfoResult = gen3Protocol.tagInfo.tagInfo(idi, null)
        }
        //Check the tag type
        when (tagInfoResult) {
            is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> {
                val fullUnexpectedResponse = MessageFormat.format(strUnexpectedResponse, tagInfoResult.response.toPrettyString())
                emit(ULResult.FatalError(fullUnexpectedResponse, msg = fullUnexpectedResponse))
                return@flow
            }

            is TagInfoProtocol.TagInfoResult.Success -> {
                // Any tag type other than ULTRALIGHT is rejected before any Ultralight-specific
                // command is sent.
                if (tagInfoResult.tagInfo.type != TagInfoProtocol.TagType.ULTRALIGHT) {
                    emit(ULResult.FatalError(strUltralightTagIsNot16pages, msg = strUltralightTagIsNot16pages))
                    return@flow
                }

                //Tag is ULTRALIGHT
                val tagId = tagInfoResult.tagInfo.tagId
                //Check pages count, then read pages 2 and 3 to check lock bits and OTP
                val ultralightObject = gen3Protocol.ultralight
                // The trailing lambda re-emits the bring-tag prompt and waits one second each time
                // the protocol invokes it.
                val getPagesResult = ultralightObject.getUltralightPagesCount(idi) {
                    emit(ULResult.BringTagToTheReader(strBringTagToTheReader))
                    delay(1000)
                }

                // Only OK falls through, and the smart cast is what makes getPagesResult.result
                // readable below; any other CommandResult subtype ends with the tag-size error.
                when (getPagesResult) {
                    is CommandResult.Timeout -> {
                        emit(ULResult.FatalError(strOperationTimeout, msg = strOperationTimeout))
                        return@flow
                    }

                    is CommandResult.UnexpectedAnswer -> {
                        val fullUnexpectedResponse = MessageFormat.format(strUnexpectedResponse, getPagesResult.response.toPrettyString())
                        emit(ULResult.FatalError(fullUnexpectedResponse, msg = fullUnexpectedResponse))
                        return@flow
                    }

                    is CommandResult.OK -> {
                        //Ok, continue

                    }

                    else -> {
                        emit(ULResult.FatalError(strFailedToGetUltralightTagSize, msg = strFailedToGetUltralightTagSize))
                        return@flow
                    }
                }

                //Check pages count
                val responseBytes = getPagesResult.result
                // The count is a single byte: 0 and -1 (0xFF) mean the size could not be read. For
                // example 16 passes, while 48 fails the next check unless the build flag is set.
                if (responseBytes == 0.toByte() || responseBytes == (-1).toByte()) {
                    emit(ULResult.FatalError(strFailedToGetUltralightTagSize, msg = strFailedToGetUltralightTagSize))
                    return@flow
                }
                // When IGNORE_UL_REGISTRY_WRONG_PAGES_AMOUNT is true, any count other than 0 and
                // -1 is accepted.
                if (responseBytes != 16.toByte() && !BuildConfig.IGNORE_UL_REGISTRY_WRONG_PAGES_AMOUNT) {
                    emit(ULResult.FatalError(strUltralightTagIsNot16pages, msg = strUltralightTagIsNot16pages))
                    return@flow
                }

                //Read pages 2 and 3, check for errors and write results
                val pages = HashMap<Int, ByteArray>()
                // The loop returns at the first failed read, so pages holds both keys 2 and 3 only
                // when both reads succeed. That is what keeps the requireNotNull calls below from
                // throwing.
                for (i in 2..3) {
                    // Unlike the page-count callback, this one only emits the prompt and adds no
                    // delay.
                    val pageResult = ultralightObject.readUltralightPage(idi, i) {
                        //onNoTag
                        emit(ULResult.BringTagToTheReader(strBringTagToTheReader))
                    }
                    when (pageResult) {
                        UltralightProtocol.ReadUltralightPage.Error -> {
                            emit(ULResult.FatalError(strUltralightNotSupported, msg = strUltralightNotSupported))
                            return@flow
                        }

                        // error() throws IllegalStateException, which propagates to the collector
                        // instead of being emitted as FatalError.
                        UltralightProtocol.ReadUltralightPage.NoTag -> {
                            //We never should be here, internal error
                            error("Internal error (code 7SK99).")
                        }

                        is UltralightProtocol.ReadUltralightPage.Page -> {
                            pages[i] = pageResult.pageBytes
                        }

                        is UltralightProtocol.ReadUltralightPage.UnexpectedAnswer -> {
                            val fullUnexpectedResponse = MessageFormat.format(strUnexpectedResponse, pageResult.answerBytes.toPrettyString())
                            emit(ULResult.FatalError(fullUnexpectedResponse, msg = fullUnexpectedResponse))
                            return@flow
                        }
                    }
                }

                //Check lock bytes
                val lockBytes = BooleanBitSet.toBooleanArray(byteArrayOf(requireNotNull(pages[2])[2])).reversedArray()
                if (lockBytes[1] || lockBytes[2] || lockBytes[3] || lockBytes[4]) {
                    emit(ULResult.FatalError(strPagesLocked, msg = strPagesLocked))
                    return@flow
                }

                //OTP page must be empty
                val otpPage = requireNotNull(pages[3])
                // All four bytes of page 3 must be zero; for example 00 00 00 01 is rejected. The
                // page array must also hold at least four bytes, or indexing throws.
                if (otpPage[0] != 0.toByte() || otpPage[1] != 0.toByte() || otpPage[2] != 0.toByte() || otpPage[3] != 0.toByte()) {
                    emit(ULResult.FatalError(strOTPIsWritten, msg = strOTPIsWritten))
                    return@flow
                }

                // Reached only after every check passes. It carries the tag ID from the tag info
                // and the serial read at the start.
                emit(ULResult.Success(tagId, deviceSerial, strAllOk))
            }

            else -> {
                emit(ULResult.FatalError(strUltralightTagIsNot16pages, msg = strUltralightTagIsNot16pages))
                return@flow
            }
        }
    }


    /**
     * step is the user-facing text of each result. In this job, FatalError always gets the same
     * string as both step and msg, and tr is never set.
     */
    sealed class ULResult(val step: String) : JobFlowProvider.Result() {


        class Step(step: String) : ULResult(step)
        class BringTagToTheReader(step: String) : ULResult(step)

        /**
         * Both IDs are ByteArray, so equality on Success compares references, not contents.
         */
        class Success(val tagId: ByteArray, val deviceSerial: ByteArray, step: String) : ULResult(step)


        class FatalError(step: String, val tr: Throwable? = null, val msg: String?) : ULResult(step)
    }
}
