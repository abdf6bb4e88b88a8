/*
 * Device kinds that the device state can report, with NONE meaning nothing is connected.
 */
package ru.sylarix.express.mvvm.online.db.domain.device

enum class ConnectedDevice {
    NONE,
    SMKEY,
    IKEY,
    TMD5S,
    TMD5PROTO,
    DUHF
}
