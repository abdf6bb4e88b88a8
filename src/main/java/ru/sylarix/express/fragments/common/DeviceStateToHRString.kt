/*
 * Maps an integer device state code to a string resource id for display. Codes 3 and 7 share the
 * connected label, and any code outside 1 to 14 falls back to the unknown-status string.
 */
package ru.sylarix.express.fragments.common

import kotlin.jvm.JvmStatic

import ru.sylarix.express.R

object DeviceStateToHRString {
    @JvmStatic
    fun deviceStateToHRString(deviceState: Int) = when (deviceState) {
        2 -> R.string.cs_ct_status_connecting
        4 -> R.string.cs_ct_status_disconnecting
        5 -> R.string.cs_ct_status_disconnected
        6 -> R.string.cs_ct_status_link_loss_occured
        1 -> R.string.cs_ct_status_attached
        3, 7 -> R.string.cs_ct_status_connected
        8 -> R.string.cs_ct_status_services_discovered
        9 -> R.string.cs_ct_status_ready
        10 -> R.string.cs_ct_status_bonding_required
        11 -> R.string.cs_ct_status_bonded
        12 -> R.string.cs_ct_status_bonding_failed
        13 -> R.string.cs_ct_status_manager_error
        14 -> R.string.cs_ct_status_ble_device_not_supported
        else -> R.string.cs_ct_status_unknown
    }
}
