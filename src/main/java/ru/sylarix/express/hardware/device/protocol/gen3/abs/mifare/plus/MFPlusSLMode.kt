/*
 * Lists the two security-level modes that initSLMode can request.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus

enum class MFPlusSLMode {
    SL1, SL3
}
