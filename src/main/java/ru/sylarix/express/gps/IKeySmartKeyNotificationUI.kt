/*
 * Supplies the localized texts used by the smart-key notifications: channel names, status titles
 * and messages, failure and wait reasons, mode labels and address texts. Each text is read from
 * the Context's resources on first access and then cached for the lifetime of the instance. The
 * failure and wait reason texts are private and can only be reached through
 * reasonMesgForErrorCode, which turns a numeric code into one of them.
 */
package ru.sylarix.express.gps

import android.content.Context
import ru.sylarix.express.R

/**
 * The constructor is internal, so only code in the same module can create an instance.
 */
class IKeySmartKeyNotificationUI internal constructor(private val ctx: Context) {

    /**
     * getString runs on the first read only, and later reads return the cached value, so a locale
     * change after that first read is not picked up by this instance.
     */
    val errorsChannel: String by lazy { ctx.getString(R.string.iesk_error_channel) }
    val notificationChannel: String by lazy { ctx.getString(R.string.iesk_channel) }
    val warningsChannel: String by lazy { ctx.getString(R.string.iesk_channel_warnings) }

    val smartPaused: String by lazy { ctx.getString(R.string.iesk_smart_waiting) }
    val coordinateReceived: String by lazy { ctx.getString(R.string.iesk_smart_coordinate_received) }
    val waitingTitle: String by lazy { ctx.getString(R.string.iesk_smart_determing_title) }
    val waitingMessage: String by lazy { ctx.getString(R.string.iesk_smart_determing_msg) }

    val dieTitle: String by lazy { ctx.getString(R.string.iesk_die_title) }
    /**
     * Loads the same resource as dieTitle, so the ticker and the title always show identical text.
     */
    val dieTicker: String by lazy { ctx.getString(R.string.iesk_die_title) }
    val goToSmartKey: String by lazy { ctx.getString(R.string.iesk_die_go_to_smart_key) }
    private val reasonBleOff: String by lazy { ctx.getString(R.string.iesk_die_reason_ble_off) }
    private val reasonNoDeviceConnectionOff: String by lazy { ctx.getString(R.string.iesk_die_reason_no_device_connection) }
    private val reasonNotIkey: String by lazy { ctx.getString(R.string.iesk_die_reason_no_ikey_device_connection) }
    private val reasonNoGPS: String by lazy { ctx.getString(R.string.iesk_die_reason_no_gps) }
    private val internalError: String by lazy { ctx.getString(R.string.iesk_die_reason_unknown) }

    val emulationTitle: String  by lazy { ctx.getString(R.string.iesk_address_title_pattern)}
    val emulationBody: String  by lazy { ctx.getString(R.string.iesk_address_key_pattern)}

    val unknown: String by lazy { ctx.getString(R.string.cs_ct_status_unknown) }

    private val waitReasonDBOff: String by lazy { ctx.getString(R.string.iesk_wait_reason_db_off) }
    private val waitReasonIkeyNotReady: String by lazy { ctx.getString(R.string.iesk_wait_reason_ikey_not_ready) }
    private val waitReasonIkeyCPUOffOrBootloader: String by lazy { ctx.getString(R.string.iesk_wait_reason_ikey_not_cpu_on) }

    val manualMode: String by lazy { ctx.getString(R.string.iesk_manual_mode) }
    val autoMode: String by lazy { ctx.getString(R.string.iesk_auto_mode) }

    val unknownAddress: String by lazy { ctx.getString(R.string.iesk_service_unknown_address) }

    val nearestDigital: String by lazy { ctx.getString(R.string.iesk_service_nearest_digital) }

    /**
     * Codes 1 to 4 are failure reasons and 10 to 12 are wait reasons. Any other code, including 0,
     * 5 or a negative value, falls through to internalError. For example, 12 gives waitReasonDBOff
     * and 5 gives internalError.
     */
    fun reasonMesgForErrorCode(code: Int): String {
        return when (code) {
            1 -> reasonBleOff
            2 -> reasonNoDeviceConnectionOff
            3 -> reasonNotIkey
            4 -> reasonNoGPS
            // Ошибки ожидания подключения
            12 -> waitReasonDBOff
            10 -> waitReasonIkeyNotReady
            11 -> waitReasonIkeyCPUOffOrBootloader
            else -> internalError
        }
    }
}
