package net.talsaren.kab.model

import java.util.UUID

/**
 * A characteristic addressed by its service and characteristic UUIDs.
 */
data class TargetCharacteristic(
    val serviceUUID: UUID,
    val characteristicUUID: UUID
)
