/*
 * Names the three kinds of security-level key that sendSLKey accepts.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus

enum class MFPlusSLKeys {
    MASTER,
    CARD_CONFIG,
    L3SWITCH
}
