package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * An address row of a database export; its keys come separately in [Export.keys], linked by
 * [KeyExport.addressId].
 */
@Serializable
data class AddressExport(
    val id: Long,
    val databaseId: Long,
    val city: String? = null,
    val street: String? = null,
    val house: String? = null,
    val body: String? = null,
    val porch: Int? = null,
    val room: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val comment: String? = null,
    val postalCode: String? = null,
    val hash: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val importedAt: LocalDateTime? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val createdAt: LocalDateTime? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val modifiedAt: LocalDateTime? = null,
    val revision: Long? = null,
)
