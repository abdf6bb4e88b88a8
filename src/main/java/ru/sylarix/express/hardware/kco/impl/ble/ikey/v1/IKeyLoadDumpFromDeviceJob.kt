/*
 * Asks a connected key device for its status, identifies the emulated key from the reply,
 * downloads that key's dump in acknowledged packets and repacks it into a KeysModel. provideFlow
 * drives the whole exchange: status check, comparison with expectedKey, firmware checks, an
 * optional sector bitmap for Mifare Classic types, then a full or per-sector transfer, an
 * ICode/TagIT suffix, extra Mifare Plus data and the final layout. loadPart reads one package and
 * shares the mutable counter and overallLength fields with the loops that call it, so those fields
 * carry state between calls. Every failure goes through reportProblem, which either notifies the
 * user or throws, depending on useToastNotificator. On success the model is stored in
 * lastReceivedKey on the main dispatcher and then emitted.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.BooleanBitSet
import ru.sylarix.express.utils.NumberUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * When expectedKey is non-null, the device must hold exactly that key type. When
 * useToastNotificator is false, problems end the flow with an exception instead of a notification.
 */
class IKeyLoadDumpFromDeviceJob(
    private val expectedKey: Key? = null,
    private val useToastNotificator: Boolean = true,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : IkeyJobFlowProvider<IKeyLoadDumpFromDeviceJob.Result>(type, priority, uuid, stateProcessors) {
    /**
     * Running count of payload bytes received, increased by loadPart for every fragment. The
     * transfer loops compare it with overallLength or with 64. It is reset only after each sector
     * and before the Mifare Plus transfer.
     */
    private var counter = 0

    @Inject
    @field:Named("Notificator")
    lateinit var iUserNotificator: IUserNotificator<String>

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    /**
     * Accumulation buffer for the main dump. The full path sizes it from the first package's
     * announced total. The sector path replaces it with a copy of a template.
     */
    private lateinit var keyDump: ByteArray
    /**
     * Total length announced by the most recent package. It ends the full-dump loop and later
     * selects the stored Ultralight variant.
     */
    private var overallLength = 0

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    /**
     * Title of the job dialog. It includes the expected key's name through a pattern when
     * expectedKey is set.
     */
    private val strJobName by lazy {
        if (expectedKey == null) {
            getStr(R.string.ikey_ld_job_name)
        } else {
            MessageFormat.format(getStr(R.string.ikey_ld_job_name_pattern), name(expectedKey))
        }
    }
    private val strRequestingDump by lazy { getStr(R.string.ikey_ld_requesting_dump) }
    private val strNoKey by lazy { getStr(R.string.ikey_ld_no_key_loaded) }
    private val strUnexpectedAnswer by lazy { getStr(R.string.ikey_ld_unexpected_answer) }
    private val strWarningTitle by lazy { getStr(R.string.cs_warning_title) }
    private val strDeviceContainsAnotherKey by lazy { getStr(R.string.ikey_ld_device_contains_another_key) }
    private val strDeviceHasNoKeyWithDump by lazy { getStr(R.string.ikey_ld_device_has_now_key_with_dump) }
    private val strWrongSizePattern by lazy { getStr(R.string.ikey_ld_unexpected_dump_size) }
    private val strLoadingDump by lazy { getStr(R.string.ikey_ld_loading_dump) }
    private val strKeyNotSupportedYet by lazy { getStr(R.string.ikey_ld_not_supported_yet) }
    private val strLoadingSector by lazy { getStr(R.string.ikey_loading_sector_pattern) }

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * All three Ultralight types share the fixed label "Ultralight"; every other key uses its
     * localized name.
     */
    private fun name(key: Key): String {
        return if (key != Key.Ultralight16 && key != Key.Ultralight20 && key != Key.Ultralight41) {
            key.localizedName(dependencies.context)
        } else {
            "Ultralight"
        }
    }

    /**
     * Lists the total lengths a package may announce for the key. Ultralight16 accepts any of the
     * three Ultralight lengths, and the length actually received later picks the stored type.
     * Mifare Classic, sector and Plus types all expect 1024. Other keys fall back to dumpLength,
     * and the !! throws if it is null.
     */
    private fun expectedDumpSize(keyObj: Key): IntArray {
        return when {
            keyObj == Key.Ultralight16 -> intArrayOf(
                Key.Ultralight16.dumpLength!!,
                Key.Ultralight20.dumpLength!!,
                Key.Ultralight41.dumpLength!!
            )
            keyObj == Key.MFSector || keyObj == Key.MFClassicSector ||
            keyObj == Key.Mifare1k || keyObj == Key.MifareClassic -> intArrayOf(1024)

            keyObj == Key.ICode8 -> intArrayOf(32)
            keyObj == Key.ICode28 -> intArrayOf(112)
            keyObj == Key.ICode40 -> intArrayOf(160)
            keyObj == Key.ICode64 -> intArrayOf(256)
            keyObj == Key.ICode79 -> intArrayOf(316)

            keyObj == Key.TagIT256 -> intArrayOf(44)
            keyObj == Key.TagIT2048 -> intArrayOf(256)

            keyObj == Key.MFPlus4B1K || keyObj == Key.MFPlus7B1K -> intArrayOf(1024)

            else -> intArrayOf(keyObj.dumpLength!!)
        }
    }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            // Shows the dialog with the job title before any device traffic.
            notifyUIStarted()
            val dialog = dialog
            update(dialog.copy(jobName = strJobName))
            showDialog()
            val ui = UI(strJobName)
            ui.update()

            // Clears both progress values so the dialog shows no progress while the status is
            // requested.
            ui.overallProgress = null
            ui.progress = null
            ui.step = strRequestingDump
            ui.update()
            // Sends the status command; the reply that follows identifies the emulated key.
            write(IKeyProtocol.IKEY_STATUS_COMMAND, 1000L)

            val response: ByteArray = waitForAnyNotification()

            // A no-key reply ends the flow without emitting, with a notification only in toast
            // mode.
            if (response.startsWith(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY)) {
                if (useToastNotificator) {
                    withContext(Dispatchers.Main) { iUserNotificator.notifyUser(strNoKey) }
                }
                return@flow
            }
            // A status reply must be longer than five bytes and begin with 85, 7; anything else is
            // reported with its bytes printed.
            if (!(response.size > 5 && response[0] == 85.toByte() && response[1] == 7.toByte())) {
                reportProblem(MessageFormat.format(strUnexpectedAnswer, response.toPrettyString()))
                return@flow
            }

            // Decodes the emulated key from the reply; a null result is treated like an empty
            // device.
            val emulated = IKeyStateOperationJobProvider.keyFromResponseBytes(response)
            if (emulated == null) {
                if (useToastNotificator) {
                    withContext(Dispatchers.Main) { iUserNotificator.notifyUser(strNoKey) }
                }
                return@flow
            }
            val key = Key.keyForDeviceId(emulated.keyType)
            // A different key type on the device is reported with both names, and nothing is
            // loaded.
            if (expectedKey != null && key != expectedKey) {
                reportProblem(
                    MessageFormat.format(
                        strDeviceContainsAnotherKey,
                        name(expectedKey),
                        name(key)
                    )
                )
                return@flow
            }
            // Only an expected key is checked against the protocol's supported list; without
            // expectedKey this check is skipped.
            if (expectedKey != null && !IKeyProtocol.isSupportedKey(expectedKey.deviceId)) {
                reportProblem(strKeyNotSupportedYet)
                return@flow
            }
            // Keys with no dump or a zero-length dump cannot be loaded here.
            val keyDumpLength = key.dumpLength
            if (keyDumpLength == null || keyDumpLength == 0) {
                reportProblem(strDeviceHasNoKeyWithDump)
                return@flow
            }

            // The key code starts at byte 6 and spans codeLength bytes. For example, a codeLength
            // of 8 needs at least 14 bytes and takes bytes 6 to 13.
            if (response.size < key.codeLength + 6) {
                reportProblem(MessageFormat.format(strUnexpectedAnswer, response.toPrettyString()))
                return@flow
            }
            val code = response.copyOfRange(6, key.codeLength + 6)

            // Every key except DS1996 requires firmware 1.18. An unknown version counts as 0 and
            // so fails.
            if (key != Key.DS1996) {
                throwVersionError("1.18".floatOrZero(), version ?: 0f)
            }

            // Newer firmware reports which Mifare sectors hold data
            val sectorsInfo: ByteArray? =
                if ((version ?: 0f) >= "1.19".floatOrZero()
                    && arrayOf(Key.MFSector, Key.MFClassicSector, Key.MifareClassic, Key.Mifare1k)
                        .contains(key)
                ) {
                    // Requests the sector bitmap and reads one package without a size check. The
                    // bitmap is the last four bytes of a 10- or 13-byte payload. Any other size,
                    // or any exception, gives null, which falls back to the full transfer.
                    try {
                        write(byteArrayOf())
                        val part = loadPart(ui, null, null)?.part
                        when (part?.size) {
                            10 -> part.copyOfRange(6, 10)
                            13 -> part.copyOfRange(9, 13)
                            else -> null
                        }
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }

            // The first two bitmap bytes become per-sector flags. A flag's index is used as the
            // sector position, index × 64, in the dump.
            val sectors = sectorsInfo?.let {
                BooleanBitSet.toBooleanArray(byteArrayOf(it[0], it[1]), 1)
            }
            // True when every flag is set, and also when the flag array is empty.
            var allSectorsLoaded = true
            sectors?.forEach { allSectorsLoaded = allSectorsLoaded && it }

            // Takes the full transfer when there is no bitmap or every sector holds data. The 500
            // ms pause only follows a bitmap exchange.
            if (sectors == null || allSectorsLoaded) {
                if (sectors != null) {
                    delay(500)
                }
                write(IKeyProtocol.REQUEST_DUMP_READ)
                // The first package sizes the buffer unless it already exists. Each package is
                // written at its announced destination, and the loop repeats until counter reaches
                // the announced total. Any failed package stops the flow without emitting.
                val firstPart = loadPart(ui, key, null) ?: return@flow
                if (!::keyDump.isInitialized) {
                    keyDump = ByteArray(firstPart.overallLength)
                }
                if (!fitsInto(keyDump, firstPart)) return@flow
                keyDump.put(firstPart.part, firstPart.offset)
                while (counter < overallLength) {
                    val nextPart = loadPart(ui, key, null) ?: return@flow
                    if (!fitsInto(keyDump, nextPart)) return@flow
                    keyDump.put(nextPart.part, nextPart.offset)
                }
            } else {
                // Only the sectors marked in the bitmap are read, one by one
                keyDump = if (key !is Key.MifareClassic && key !is Key.MFClassicSector) {
                    MifareClassicUtil.CLASSIC_4B_RAW.copyOf()
                } else {
                    MifareClassicUtil.CLASSIC_7B_RAW.copyOf()
                }
                // Progress text counts only flagged sectors. For example, flags at indices 0 and 5
                // give sector numbers 1 and 2 of 2, written at offsets 0 and 320.
                val sectorsCount = sectors.count { it }
                var sectorNumber = 1
                sectors.forEachIndexed { index, loaded ->
                    if (loaded) {
                        delay(500)
                        write(byteArrayOf())
                        // Each sector is gathered into its own 64-byte buffer from one or more
                        // packages and then copied into keyDump.
                        val sectorDump = ByteArray(64)
                        val firstPart = loadPart(
                            ui,
                            null,
                            MessageFormat.format(strLoadingSector, sectorNumber, sectorsCount)
                        ) ?: return@flow
                        if (!fitsInto(sectorDump, firstPart)) return@flow
                        sectorDump.put(firstPart.part, firstPart.offset)
                        while (counter < 64) {
                            val nextPart = loadPart(
                                ui,
                                key,
                                MessageFormat.format(strLoadingSector, sectorNumber, sectorsCount)
                            ) ?: return@flow
                            if (!fitsInto(sectorDump, nextPart)) return@flow
                            sectorDump.put(nextPart.part, nextPart.offset)
                        }
                        // The counter is reset so that the next sector's loop again counts up to
                        // 64.
                        counter = 0
                        keyDump.put(sectorDump, index * 64)
                        sectorNumber++
                    }
                }
            }

            // Only ICode and TagIT keys, matched by sqlId, get a suffix after the dump; all other
            // keys get an empty one.
            val dumpSuffix: ByteArray
            if (!intArrayOf(
                    Key.ICode8.sqlId,
                    Key.ICode28.sqlId,
                    Key.ICode40.sqlId,
                    Key.ICode64.sqlId,
                    Key.ICode79.sqlId,
                    Key.TagIT256.sqlId,
                    Key.TagIT2048.sqlId
                ).contains(key.sqlId)
            ) {
                dumpSuffix = ByteArray(0)
            } else {
                // Requests the trailing bytes after a 100 ms pause and acknowledges an answer that
                // matches the prefix.
                delay(100)
                write(byteArrayOf())
                val answer = waitForAnyNotification()
                if (answer.startsWith(byteArrayOf())) {
                    write(IKeyProtocol.DUMP_CONFIRMATION)
                }
                // Takes suffix bytes from offset 8 only when the answer has the exact expected
                // length for the key; otherwise it uses zeros of that length, so the dump length
                // stays fixed. For example, a 12-byte ICode28 answer gives bytes 8 to 11, and an
                // 11-byte answer gives four zeros.
                dumpSuffix = if (answer.startsWith(byteArrayOf()) && answer.size >= 9) {
                    when (key) {
                        Key.ICode8 -> if (answer.size == 9) answer.copyOfRange(8, 9) else ByteArray(1)
                        Key.ICode28 -> if (answer.size == 12) answer.copyOfRange(8, 12) else ByteArray(4)
                        Key.ICode40 -> if (answer.size == 13) answer.copyOfRange(8, 13) else ByteArray(5)
                        Key.ICode64 -> if (answer.size == 16) answer.copyOfRange(8, 16) else ByteArray(8)
                        Key.ICode79 -> if (answer.size == 18) answer.copyOfRange(8, 18) else ByteArray(10)
                        Key.TagIT256 -> if (answer.size == 10) answer.copyOfRange(8, 10) else ByteArray(2)
                        Key.TagIT2048 -> if (answer.size == 16) answer.copyOfRange(8, 16) else ByteArray(8)
                        else -> ByteArray(0)
                    }
                } else {
                    // A mismatched or short answer still yields a zero-filled suffix of the
                    // per-type length.
                    when (key) {
                        Key.ICode8 -> ByteArray(1)
                        Key.ICode28 -> ByteArray(4)
                        Key.ICode40 -> ByteArray(5)
                        Key.ICode64 -> ByteArray(8)
                        Key.ICode79 -> ByteArray(10)
                        Key.TagIT256 -> ByteArray(2)
                        Key.TagIT2048 -> ByteArray(8)
                        else -> ByteArray(0)
                    }
                }
            }

            // Mifare Plus keys need 512 extra bytes. They start filled with -1, and parts not
            // received keep that value.
            val plusDump: ByteArray? = if (key is Key.MFPlus4B1K || key is Key.MFPlus7B1K) {
                ByteArray(512) { -1 }
            } else {
                null
            }
            if (plusDump != null) {
                delay(300)
                // Presetting counter to 0 and overallLength to 512 makes the loop run at least
                // once. Each loaded package then overwrites overallLength with its own announced
                // total.
                counter = 0
                overallLength = 512
                write(byteArrayOf())
                while (counter < overallLength) {
                    val part = loadPart(ui, null, null) ?: return@flow
                    if (!fitsInto(plusDump, part)) return@flow
                    plusDump.put(part.part, part.offset)
                }
            }

            // Checks that keyDump can fill the target layout. For 1k/Classic, each started 64-byte
            // sector takes 65 bytes: 1024 bytes give 16 sectors and 1040 bytes, which must not
            // exceed Mifare1k.dumpLength.
            val layoutFits = when (key) {
                Key.MFPlus7B1K, Key.MFPlus4B1K -> keyDump.size >= 16 * 64
                Key.MFSector, Key.MFClassicSector -> keyDump.size >= 64
                Key.Mifare1k, Key.MifareClassic ->
                    (keyDump.size + 63) / 64 * 65 <= Key.Mifare1k.dumpLength!!
                else -> true
            }
            if (!layoutFits) {
                reportProblem(
                    MessageFormat.format(
                        strWrongSizePattern,
                        keyDump.size,
                        expectedDumpSize(key).joinToString(prefix = "[", postfix = "]") { it.toString() }
                    )
                )
                return@flow
            }

            val model = KeysModel()
            // The Ultralight type comes from the last announced length; any other length throws
            // IllegalArgumentException.
            model.keyType = if (key == Key.Ultralight16) {
                when (overallLength) {
                    Key.Ultralight16.dumpLength!! -> Key.Ultralight16.sqlId
                    Key.Ultralight20.dumpLength!! -> Key.Ultralight20.sqlId
                    Key.Ultralight41.dumpLength!! -> Key.Ultralight41.sqlId
                    else -> throw IllegalArgumentException("Unsupported Ultralight length ($overallLength)!")
                }
            } else {
                key.sqlId
            }
            // Sector keys take their code from dump bytes 48 to 53, the start of the sector's last
            // 16-byte block. Other keys use the code from the status reply.
            model.code = if (key == Key.MFSector || key == Key.MFClassicSector) {
                keyDump.copyOfRange(48, 54)
            } else {
                code
            }
            model.dump = when (key) {
                Key.MFPlus7B1K, Key.MFPlus4B1K -> {
                    // Sector i starts at i × 97. For i = 2, data goes to 194..257, the flag to
                    // 258, and plusDump bytes 64..95 to 259..290.
                    val result = ByteArray(Key.MFPlus4B1K.dumpLength!!) { -1 }
                    requireNotNull(plusDump)
                    // Each of the 16 sectors: 64 data bytes, a flag byte, 32 extra bytes
                    for (i in 0 until 16) {
                        val dumpOffset = i * 64
                        val resultOffset = i * 97
                        val plusOffset = i * 32
                        val flagOffset = resultOffset + 64
                        val plusResultOffset = resultOffset + 65
                        result.put(keyDump.copyOfRange(dumpOffset, dumpOffset + 64), resultOffset)
                        result[flagOffset] = 1
                        result.put(plusDump.copyOfRange(plusOffset, plusOffset + 32), plusResultOffset)
                    }
                    result
                }
                Key.MFSector, Key.MFClassicSector -> {
                    // A single sector is stored as a leading 0 byte followed by its 64 data bytes.
                    val result = ByteArray(65)
                    result.put(keyDump.copyOfRange(0, 64), 1)
                    result[0] = 0
                    result
                }
                Key.Mifare1k, Key.MifareClassic -> {
                    // Each 64-byte chunk is placed at index × 65 and followed by a flag of 1.
                    // Bytes after the last chunk stay zero.
                    val result = ByteArray(Key.Mifare1k.dumpLength!!)
                    keyDump.toList().chunked(64).forEachIndexed { index, chunk ->
                        val offset = index * 65
                        result.put(chunk.toByteArray(), offset)
                        result[offset + 64] = 1
                    }
                    result
                }
                // ICode and TagIT2048 dumps are the data, then the code, then the suffix. TagIT256
                // puts four zero bytes between the data and the code.
                Key.ICode8, Key.ICode28, Key.ICode40, Key.ICode64, Key.ICode79, Key.TagIT2048 ->
                    byteArrayOf(*keyDump, *code, *dumpSuffix)
                Key.TagIT256 -> byteArrayOf(*keyDump, *ByteArray(4) { 0 }, *code, *dumpSuffix)
                else -> keyDump
            }

            // Publishes the key on the main dispatcher before emitting the result.
            withContext(Dispatchers.Main) {
                lastReceivedKey.value = HWKey.Generic(model)
            }
            emit(Result(model))
        }
    }

    /**
     * Reads one package: the first notification, within 3000 ms, must start a package and be at
     * least 8 bytes. Its header gives the chunk size, the total length and the destination. Later
     * notifications fill the chunk, and each one is acknowledged, while counter and the dialog
     * progress advance. The returned DumpPart uses the destination as its offset. Null means a
     * problem was already reported.
     */
    private suspend fun loadPart(ui: UI, keyObj: Key?, message: String?): DumpPart? {
        val response: ByteArray = waitForAnyNotification(3000L)

        val dump: ByteArray

        if (!isBigDataPackageStart(response) || response.size < 8) {
            reportProblem(MessageFormat.format(strUnexpectedAnswer, response.toPrettyString()))
            return null
        }

        val pkg = getBigDataPackage(response)
        val size = pkg.overallLength

        // Rejects a first fragment larger than the chunk and a negative total. Because of this,
        // the chunk size is never below the first fragment's size or below zero.
        if (pkg.chunkSize < pkg.dumpPart.size || pkg.overallLength < 0) {
            reportProblem(MessageFormat.format(strUnexpectedAnswer, response.toPrettyString()))
            return null
        }

        // A total that does not match the expected sizes is reported, but in toast mode loading
        // still continues.
        if (keyObj != null) {
            if (!expectedDumpSize(keyObj).contains(size)) {
                reportProblem(
                    MessageFormat.format(
                        strWrongSizePattern,
                        pkg.overallLength,
                        expectedDumpSize(keyObj).joinToString(prefix = "[", postfix = "]") { it.toString() }
                    )
                )
            }
        }

        dump = ByteArray(pkg.chunkSize)
        overallLength = pkg.overallLength
        ui.overallProgress = overallLength
        ui.progress = counter
        ui.step = message ?: strLoadingDump
        ui.update()
        dump.put(pkg.dumpPart, 0)

        counter += pkg.dumpPart.size
        var dumpPos = pkg.dumpPart.size

        write(IKeyProtocol.DUMP_CONFIRMATION)
        ui.overallProgress = overallLength
        ui.progress = counter
        ui.step = message ?: strLoadingDump
        ui.update()
        // Loops until the chunk is full. For example, a header chunk of 16 with a 10-byte first
        // payload needs one more 6-byte notification. An empty notification adds nothing and the
        // loop waits again. A fragment larger than the remaining space aborts the package.
        while (true) {
            if (dumpPos == dump.size) {
                break
            }
            val nextPart = waitForAnyNotification()
            if (nextPart.size > dump.size - dumpPos) {
                reportProblem(MessageFormat.format(strUnexpectedAnswer, nextPart.toPrettyString()))
                return null
            }
            dump.put(nextPart, dumpPos)
            dumpPos += nextPart.size
            counter += nextPart.size
            write(IKeyProtocol.DUMP_CONFIRMATION)

            ui.overallProgress = overallLength
            ui.progress = counter
            ui.step = message ?: strLoadingDump
            ui.update()
        }

        return DumpPart(dump, pkg.destination, pkg.overallLength)
    }

    /**
     * A part fits when its offset lies in 0..target.size − part.size. For example, a 16-byte part
     * at offset 48 fits a 64-byte target, but at offset 56 it fails and reports 72 against [64].
     */
    private suspend fun fitsInto(target: ByteArray, part: DumpPart): Boolean {
        if (part.offset >= 0 && part.offset <= target.size - part.part.size) {
            return true
        }
        reportProblem(MessageFormat.format(strWrongSizePattern, part.offset + part.part.size, "[${target.size}]"))
        return false
    }

    /**
     * Without toast mode it throws EndpointThrowable with the warning title, so callers never
     * return normally. In toast mode it notifies on the main dispatcher and returns, and callers
     * then stop by themselves.
     */
    private suspend fun reportProblem(message: String) {
        if (!useToastNotificator) {
            throw JobFlowProvider.EndpointThrowable(strWarningTitle, message)
        }
        withContext(Dispatchers.Main) {
            iUserNotificator.notifyUser(message)
        }
    }

    /**
     * A fixed English name, separate from the localized dialog title.
     */
    override fun jobName(): String {
        return "Receiving device dump..."
    }

    /**
     * Returns quietly when the version is at least the minimum. Otherwise UI jobs get an
     * EndpointThrowable with a localized message, and other job types get an
     * IllegalArgumentException.
     */
    private fun throwVersionError(minVersion: Float, thisVersion: Float) {
        if (thisVersion >= minVersion) {
            return
        }
        if (type == JobFlowProvider.Type.UI) {
            throw JobFlowProvider.EndpointThrowable(
                strWarningTitle,
                getStr(R.string.ikey_ld_not_supported_feature)
            )
        }
        throw IllegalArgumentException(
            MessageFormat.format("Not supported feature v.: {0}; current v.: {1}", minVersion, thisVersion)
        )
    }

    /**
     * Null when there is no device, when it is not a BLE iKey, when it is disconnected or when it
     * has no firmware string. Otherwise it is the firmware string parsed with floatOrZero.
     */
    private val version: Float?
        get() {
            val bleDevice = CompatibleDevices.asBleIkey(
                device ?: return null
            )
            var ikeyVersion: Float? = null
            if (bleDevice != null) {
                if (bleDevice.isConnected()) {
                    if (bleDevice.firmwareVersion != null) {
                        ikeyVersion = bleDevice.firmwareVersion?.floatOrZero()
                    }
                }
            }
            return ikeyVersion
        }

    /**
     * Carries the finished KeysModel out of the flow.
     */
    data class Result(val key: KeysModel) : JobFlowProvider.Result()

    /**
     * One parsed package: the header fields plus the payload bytes that arrived with the header.
     */
    private data class DumpPackage(
        val chunkSize: Int,
        val overallLength: Int,
        val destination: Int,
        val dumpPart: ByteArray
    ) {
        /**
         * Compares the payload by content, because array equality would only compare references.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DumpPackage

            if (chunkSize != other.chunkSize) return false
            if (overallLength != other.overallLength) return false
            if (destination != other.destination) return false
            if (!dumpPart.contentEquals(other.dumpPart)) return false

            return true
        }

        /**
         * Hashes the payload by content to stay consistent with equals.
         */
        override fun hashCode(): Int {
            var result = chunkSize
            result = 31 * result + overallLength
            result = 31 * result + destination
            result = 31 * result + dumpPart.contentHashCode()
            return result
        }
    }

    /**
     * A completed chunk with the destination offset where it belongs and the total announced by
     * its package.
     */
    private inner class DumpPart(val part: ByteArray, val offset: Int, val overallLength: Int)

    /**
     * Holds the dialog's step text, optional warning and progress values between updates.
     */
    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        /**
         * Copies the current dialog with these values; a set warning is appended to the step after
         * a CRLF.
         */
        fun update() {
            val warning = warning
            this@IKeyLoadDumpFromDeviceJob.update(
                dialog.copy(
                    operationName = if (warning == null) step else "$step\r\n$warning",
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }
    }

    companion object {
        private val BIG_DATA_START: ByteArray = byteArrayOf()
        private val BIG_DATA_START_MF_CK: ByteArray = byteArrayOf()
        private val BIG_DATA_START_EM_NFO: ByteArray = byteArrayOf()
        private val BIG_DATA_START_MF_SECTOR: ByteArray = byteArrayOf()

        /**
         * Accepts a reply that begins with any of the four package prefixes.
         */
        private fun isBigDataPackageStart(bytes: ByteArray): Boolean {
            return bytes.startsWith(BIG_DATA_START) || bytes.startsWith(BIG_DATA_START_MF_CK) ||
                    bytes.startsWith(BIG_DATA_START_EM_NFO) || bytes.startsWith(
                BIG_DATA_START_MF_SECTOR
            )
        }

        private fun getBigDataPackage(bytes: ByteArray): DumpPackage {
            // The chunk size is byte 3 read unsigned minus 4; for example, a byte 3 of 20 gives
            // 16. The total length and the destination are 16-bit values from bytes 4–5 and 6–7,
            // read with shortBytesToBigIndian. The payload is everything from byte 8 on.
            val chunkSize = (bytes[3].toInt() and 0xff) - 4
            val dumpOverallSize =
                NumberUtils.shortBytesToBigIndian(
                    bytes[4],
                    bytes[5]
                )
            val dumpDest =
                NumberUtils.shortBytesToBigIndian(
                    bytes[6],
                    bytes[7]
                )
            val dump = bytes.copyOfRange(8, bytes.size)
            return DumpPackage(chunkSize, dumpOverallSize, dumpDest, dump)
        }
    }
}
