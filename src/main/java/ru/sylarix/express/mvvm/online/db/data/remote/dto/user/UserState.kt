/*
 * Three user account states, encoded by UserStateSerializer instead of the default enum form.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.UserStateSerializer

@Serializable(with = UserStateSerializer::class)
enum class UserState { REGULAR, BANNED, DELETED }
