/*
 * Turns an incoming Android Intent into one Action value that tells the caller what to do with it.
 * getActionForIntent tests intent extras first, in a fixed priority order. It then parses the data
 * URI as a key-share link, a payment callback or a file path. USB attach intents are resolved
 * through the injected IUSBSupportedDevices lookup before any URI is considered.
 */
package ru.sylarix.express.utils

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Environment
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.usb.connection.IUSBSupportedDevices
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevice

class IntentRouter(private val usbSupportedDevices: IUSBSupportedDevices) {

    companion object {
        const val I_ACTION_SMART = 1

        const val I_ACTION_SMART_STOPPED = 0

        const val ACTION_MALFORMED_URI_UNKNOWN_PATH = -1

        const val ACTION_EMPTY_INTENT = -3

        const val ACTION_MALFORMED_URI_NO_TOKEN = -2

        const val ACTION_ADD_KEY_FROM_IK_SHARE = 2

        const val ACTION_OPEN_DATABASE = 3

        const val ACTION_OPEN_DUMP = 4

        const val ACTION_PAYMENT = 6

        const val ACTION_CONNECT_DEVICE = 5

        const val IK_SHARE_SCHEME = "app"

        const val IK_SHARE_SCHEME_V2 = "ikeybase"

        const val IK_SHARE_HOST = "ikey.share"

        const val IK_SHARE_KEY_PATH = "key"

        const val IK_SHARE_TOKEN_PARAM = "token"

        const val IK_PAYMENT_SCHEME = "app"

        const val IK_PAYMENT_PATH = "ru.sylarix.express.payment"

        const val IK_PAYMENT_SUCCESS = "success"

        const val IK_PAYMENT_FAIL = "fail"
    }

    /**
     * Result of routing. Each subtype carries the payload its handler needs plus a numeric id from
     * the companion constants, where negative ids mark empty or malformed input.
     */
    sealed class Action(val id: Int) {
        object SmartStopped : Action(I_ACTION_SMART_STOPPED)
        /**
         * Intent that carries nothing to handle
         * */
        object EmptyIntent : Action(ACTION_EMPTY_INTENT)
        object Smart : Action(I_ACTION_SMART)
        class UnknownPathMalformedURI(val link: String) : Action(ACTION_MALFORMED_URI_UNKNOWN_PATH)
        class NoTokenProvidedMalformedURI(val link: String) : Action(ACTION_MALFORMED_URI_NO_TOKEN)

        class AddKeyFromIKShare(val token: String) : Action(ACTION_ADD_KEY_FROM_IK_SHARE)
        class OpenDatabase(val path: String) : Action(ACTION_OPEN_DATABASE)
        class OpenDump(val intent: Intent) : Action(ACTION_OPEN_DUMP)
        class ConnectUSBDevice(val appDevice: ICompatibleDevice<*>) : Action(ACTION_CONNECT_DEVICE)
        class PaymentStatus(val status: Boolean) : Action(ACTION_PAYMENT)
    }

    /**
     * Branch order matters: extras win over the data URI, so an intent carrying
     * ACTION_SMART_STOPPED gives SmartStopped even if it also holds a device or a URI.
     */
    fun getActionForIntent(intent: Intent): Action {
        val data = intent.data
        when {
            intent.hasExtra("ACTION_SMART_STOPPED") -> return Action.SmartStopped
            intent.hasExtra(UsbManager.EXTRA_DEVICE) -> {
                // API 33 and newer use the typed getParcelableExtra overload; older releases use
                // the untyped one.
                val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                } else
                    intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                if (device == null)
                    return Action.EmptyIntent
                // When the device extra is present but the action is not an attach, this branch
                // ends without returning. The method then reaches the final EmptyIntent and never
                // checks the Smart extra or the URI.
                if (intent.action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                    val compatible =
                        usbSupportedDevices.getSupportedDevice(device)?.let {
                            with(USBSupportedDevice) { it.appDeviceFromUSBDevice(device, 17) }
                        }
                    // A device with no supported entry yields null here and so EmptyIntent.
                    return compatible?.let { Action.ConnectUSBDevice(it) } ?: Action.EmptyIntent
                }
            }

            intent.hasExtra("ACTION_SMART") -> return Action.Smart
            data == null -> return Action.EmptyIntent
            (data.scheme == IK_SHARE_SCHEME || data.scheme == IK_SHARE_SCHEME_V2) && data.host == IK_SHARE_HOST -> {
                return if (data.path == "/$IK_SHARE_KEY_PATH" || data.path == IK_SHARE_KEY_PATH) {
                    val token = data.getQueryParameter(IK_SHARE_TOKEN_PARAM)
                    if (token == null) {
                        Action.NoTokenProvidedMalformedURI(data.toString())
                    } else
                        Action.AddKeyFromIKShare(token)
                } else
                    Action.UnknownPathMalformedURI(data.toString())
            }

            // Both link schemes are "app", so only the host tells a share link from a payment
            // callback; the share branch is tested first.
            data.scheme == IK_PAYMENT_SCHEME && data.host == IK_PAYMENT_PATH -> {
                val paths = data.pathSegments
                return when {
                    IK_PAYMENT_SUCCESS in paths -> Action.PaymentStatus(true)
                    IK_PAYMENT_FAIL in paths -> Action.PaymentStatus(false)
                    else -> Action.UnknownPathMalformedURI(data.toString())
                }
            }

            else -> {
                // Any other URI is treated as a file path; a URI without a path gives EmptyIntent.
                val databasePath = data.path ?: return Action.EmptyIntent

                val cleanPath = if (databasePath.endsWith("/"))
                    databasePath.substring(0, databasePath.length - 1)
                else databasePath

                // Example: /root/sdcard/keys.ib2/ loses one trailing slash, then the /root prefix,
                // leaving /sdcard/keys.ib2. A leading /external_files is replaced by the external
                // storage directory's absolute path.
                var mappedPath = if (cleanPath.startsWith("/root"))
                    cleanPath.replace("/root", "")
                else cleanPath

                mappedPath = if (mappedPath.startsWith("/external_files"))
                    mappedPath.replace(
                        "/external_files",
                        Environment.getExternalStorageDirectory().absolutePath
                    )
                else mappedPath
                // Extensions match ignoring case. .ib2 or .db opens a database at the mapped path,
                // while .emf or .bin hands on the original intent rather than the mapped path;
                // anything else gives EmptyIntent.
                return if (mappedPath.endsWith(".ib2", true) || mappedPath.endsWith(
                        ".db",
                        true
                    )
                ) Action.OpenDatabase(mappedPath)
                else if (mappedPath.endsWith(".emf", true) || mappedPath.endsWith(
                        ".bin",
                        true
                    )
                ) Action.OpenDump(intent)
                else Action.EmptyIntent
            }
        }
        return Action.EmptyIntent
    }
}
