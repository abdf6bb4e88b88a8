/*
 * Checks whether a MIFARE key can be written by asking the key server, and reports the answer
 * through callbacks on the main thread. The check takes a 4-byte UID and a 6-byte key from the
 * stored dump. If no user login is stored, the request is made on behalf of the connected
 * duplicator, which must first pass connection, boot-mode and serial checks. Otherwise it is made
 * with the login's auth token. Each failure along the way ends the run and reports one formatted
 * message through the failure callback.
 */
package ru.sylarix.express.mvp.database.imf

import android.content.Context
import java.text.MessageFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class IMFCheckWritePossibilityRepository(
    private val server: IKeyServerClient,
    private val appContext: Context,
    private val logger: ILogger,
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference
) {
    /**
     * Owns the coroutines started by checkImfWritePossibility; dismiss stops them, so callbacks
     * should not be relied on after it.
     */
    private val cLauncher = CoroutineLauncher()

    /**
     * These messages are read from resources on first use only, so building the repository touches
     * no resources.
     */
    private val strNotMifare by lazy { appContext.getString(R.string.imf_check_not_mifare) }
    private val strNotValidMifareDump by lazy { appContext.getString(R.string.imf_check_no_valid_dump) }
    private val strNotValidSector by lazy { appContext.getString(R.string.imf_check_no_valid_sector) }
    private val strNoDeviceConnection by lazy { "" }
    private val strDeviceInBootMode by lazy { appContext.getString(R.string.imf_check_device_in_boot_mode) }
    private val strFailedToGetDeviceSerial by lazy { appContext.getString(R.string.imf_check_failed_to_get_serial) }
    private val strFailedToRequestServer by lazy { appContext.getString(R.string.imf_check_failed_to_request_server) }

    fun dismiss() {
        cLauncher.stop()
    }

    fun checkImfWritePossibility(
        key: KeysModel,
        onRequestSuccess: (allow: Boolean) -> Unit,
        onFail: (msg: String) -> Unit
    ) {
        // Every exit from this block calls exactly one of onFail or onRequestSuccess, always
        // switched to Dispatchers.Main.
        cLauncher.launch {
            val data = prepareParameters(key).let {
                if (it is RData.Error) {
                    withContext(Dispatchers.Main) { onFail(it.error) }
                    return@launch
                } else {
                    // prepareParameters returns only Params or Error, so this smart-casts the
                    // non-error branch to Params.
                    require(it is RData.Params)
                    it
                }
            }

            val mkUid = data.mkUid
            val mkKey = data.mkKey

            // The stored login decides the path: no login means the device itself is authorised,
            // so device checks run first.
            val loginModel = loginPreference.value
            val result = if (loginModel == null) {
                val duplicator = deviceViewModel.get()
                checkDeviceRequestPossible(duplicator)?.let {
                    withContext(Dispatchers.Main) {
                        onFail(it)
                    }
                    return@launch
                }

                // A device request cannot proceed without the encrypted serial, so a missing one
                // fails before contacting the server.
                if ((duplicator as ICompatibleMifareDuplicatorDevice<*>).encryptedDeviceSerial == null) {
                    withContext(Dispatchers.Main) {
                        onFail(MessageFormat.format(strFailedToGetDeviceSerial))
                    }
                    return@launch
                }

                server.ikeyBase.imf.checkImfSupportedByDevice(mkUid, mkKey)
            } else {
                server.ikeyBase.imf.checkImfSupportedByUser(mkUid, mkKey, loginModel.authToken)
            }

            // Any non-Result outcome is reported as one generic server failure; only exceptions
            // are also logged with their cause.
            if (result !is ServerResult.Result) {
                withContext(Dispatchers.Main) {
                    onFail(MessageFormat.format(strFailedToRequestServer))
                }
                if (result is ServerResult.Exception) logger.e("Error requesting error", result.tr)
                return@launch
            }

            withContext(Dispatchers.Main) {
                onRequestSuccess(result.value)
            }
        }
    }


    private fun prepareParameters(key: KeysModel): RData {
        val keyType = key.keyType
        return if (keyType == Key.Mifare1k.sqlId) {
            val dump = key.dump
            // A null dump fails here too; for example, a 100-byte dump yields a message formatted
            // with the expected length and 100.
            if (dump?.size != Key.Mifare1k.dumpLength) {
                RData.Error(MessageFormat.format(strNotValidMifareDump, Key.Mifare1k.dumpLength, dump?.size))
            } else {
                // Takes 4 bytes from offset 0 as the UID and 6 bytes from offset 48 as the key.
                val mkUid = dump.copyOfRange(0, 4)
                val mkKey = dump.copyOfRange(48, 54)
                RData.Params(mkUid = mkUid, mkKey = mkKey)
            }
        } else if (keyType == Key.MFSector.sqlId) {
            val dump = key.dump
            if (dump?.size != Key.MFSector.dumpLength) {
                RData.Error(MessageFormat.format(strNotValidMifareDump, Key.MFSector.dumpLength, dump?.size))
            } else {
                // Only sector 0 is accepted, since the UID and key are read from that sector.
                if (dump[0] != 0x00.toByte()) {
                    RData.Error(strNotValidSector)
                } else {
                    // Sector dumps carry the sector number in the first byte
                    val mkUid = dump.copyOfRange(1, 5)
                    // Same layout as the full dump, shifted by one byte: UID from offsets 1 to 4,
                    // key from 49 to 54.
                    val mkKey = dump.copyOfRange(49, 55)
                    RData.Params(mkUid = mkUid, mkKey = mkKey)
                }
            }
        } else {
            // Any key type other than the two MIFARE types is rejected.
            RData.Error(strNotMifare)
        }
    }

    /**
     * Returns the message to show when a device request is impossible, or null when the device may
     * be used.
     */
    private fun checkDeviceRequestPossible(device: ICompatibleDevice<*>?): String? {
        if (device == null || !device.isConnected()) return strNoDeviceConnection
        // Only SMKey and TMD5S BLE devices are accepted, and then only outside boot mode; any
        // other connected type gets the no-connection message.
        when {
            (device?.isBleSMKey() == true) -> {
                if (device.bootMode) return strDeviceInBootMode
            }
            (device?.isBleTMD5S() == true) -> {
                if (device.bootMode) return strDeviceInBootMode
            }
            else -> {
                return strNoDeviceConnection
            }
        }
        return null
    }

    /**
     * Result of parsing a dump: either the request parameters or a ready-to-show error message.
     */
    private sealed interface RData {
        data class Params(val mkUid: ByteArray, val mkKey: ByteArray) : RData {
            /**
             * Compares array contents, because the generated data-class equality would compare
             * ByteArray references.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Params

                if (!mkUid.contentEquals(other.mkUid)) return false
                return mkKey.contentEquals(other.mkKey)
            }

            /**
             * Hashes array contents so that equal Params also have equal hash codes.
             */
            override fun hashCode(): Int {
                var result = mkUid.contentHashCode()
                result = 31 * result + mkKey.contentHashCode()
                return result
            }
        }

        data class Error(val error: String) : RData
    }
}
