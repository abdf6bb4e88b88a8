package net.talsaren.kab.model

import java.util.UUID

/**
 * A characteristic the application uses, with the operations it needs and a numeric id by which
 * reads and writes can address it.
 */
data class ApplicationCharacteristic(
    val service: UUID,
    val characteristic: UUID,
    val types: MutableList<ServiceType>,
    val id: Long
) {
    fun asTarget(): TargetCharacteristic = TargetCharacteristic(service, characteristic)
}
