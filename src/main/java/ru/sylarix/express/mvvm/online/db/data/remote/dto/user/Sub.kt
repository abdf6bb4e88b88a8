package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.LocalizedString

/**
 * Подписка пользователя.
 */
@Serializable
data class Sub(
    val id: Long? = null,
    val subAppId: String,
    val subName: String,
    val subNameLocalized: LocalizedString? = null,

    val maxSessions: Long? = null,
    val maxDatabases: Long? = null,
    val maxKeysPerDatabase: Long? = null,
    val maxExternalUsers: Long? = null,
    val pricePerDayTokens: Long? = null,

    val fudanCalc: Boolean = false,
    val exclusive: Boolean = false,
    val contractRef: String? = null,
    val description: String? = null,
    val enabled: Boolean? = null,
)
