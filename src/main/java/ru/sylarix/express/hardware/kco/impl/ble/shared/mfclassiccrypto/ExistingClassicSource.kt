package ru.sylarix.express.hardware.kco.impl.ble.shared.mfclassiccrypto

/**
 * Where a MIFARE Classic key that already exists was found.
 */
enum class ExistingClassicSource {
    LOCAL_DATABASE,
    ONLINE_DATABASE,
}
