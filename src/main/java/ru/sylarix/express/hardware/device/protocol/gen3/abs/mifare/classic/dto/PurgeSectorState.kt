package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto

/**
 * Stages of erasing one sector, reported as they start.
 */
enum class PurgeSectorState {
    GETTING_TAG_ID,
    SENDING_EMPTY_DUMP,
    ERASING_SECTOR,
}
