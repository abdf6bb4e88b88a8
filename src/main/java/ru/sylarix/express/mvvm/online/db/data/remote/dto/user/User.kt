/*
 * Describes a user decoded with kotlinx.serialization, with custom serializers for the UUID id,
 * the creation time and the state. Optional profile fields, settings, databases and subscriptions
 * fall back to defaults when absent. canAccessContent derives access from the state and contact
 * verification.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.UserStateSerializer

/**
 * Properties without defaults (id, createdAt, role, state and both verified flags) must be present
 * in decoded input.
 */
@Serializable
data class User(
    @Serializable(JavaUUIDSerializer::class) val id: UUID,
    @Serializable(JavaDateTimeSerializer::class) val createdAt: LocalDateTime,

    val email: String? = null,
    val nickname: String? = null,
    val phone: String? = null,

    val tokens: Long = 0,
    val role: UserRole,

    @Serializable(UserStateSerializer::class) val state: UserState,
    
    val description: String? = null,
    val userpic: String? = null,

    val phoneVerified: Boolean,
    val emailVerified: Boolean,

    val settings: Map<String, UserSetting> = emptyMap(),
    val databases: List<UserDatabase> = emptyList(),
    val externalUsers: ExternalUsersSummary = ExternalUsersSummary(),

    val activeSub: UserSub? = null,
    val pendingSub: UserSubPending? = null,

    val pendingSubIsDefault: Boolean = true
) {
    // Evaluates strictly on every access
    val canAccessContent: Boolean
        get() {
            // Basic state check
            if (state != UserState.REGULAR) return false

            // Logic: Must have (email AND email verified)
            // OR (phone AND phone verified)
            val emailExists = !email.isNullOrBlank()
            val emailCheckPassed = emailExists && emailVerified
            if (emailCheckPassed) return true

            val phoneExists = !phone.isNullOrBlank()
            val phoneCheckPassed = phoneExists && phoneVerified
            if (phoneCheckPassed) return true

            // Reached when neither channel passes, for example emailVerified true with a blank
            // email and no phone.
            return false
        }
}
