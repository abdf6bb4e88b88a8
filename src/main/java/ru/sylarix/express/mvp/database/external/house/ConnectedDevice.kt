package ru.sylarix.express.mvp.database.external.house

/**
 * The kind of device connected now, which decides the write and emulate items of a house menu.
 */
enum class ConnectedDevice {
    SMKEY,
    IKEY,
    TMD5S,
    TMD5PROTO,
    DUHF,
    NONE
}
