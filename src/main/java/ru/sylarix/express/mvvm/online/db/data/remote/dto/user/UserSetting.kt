/*
 * Serializable record of one named user setting, its value kept as text beside a type label.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * id and userId may be omitted and then default to null.
 */
@Serializable
data class UserSetting(
    val id: Long? = null,
    @Serializable(with = JavaUUIDSerializer::class)
    val userId: UUID? = null,
    val settingName: String,
    val settingValueType: String,
    val settingValue: String
) {
}
