package ru.sylarix.express.standin.onlinedb

import java.security.SecureRandom
import java.time.LocalDateTime
import java.util.UUID
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimplifiedLocalizedString
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCToken
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate

/**
 * Test stand-in of the online database server (not the app's code): the in-memory records it
 * keeps, with the rules that every part of it shares (accounts, sessions, one-time codes, plans,
 * databases and their revisions).
 */
internal class ApiError(val http: Int, val app: Int, val text: String, val captcha: Any? = null) : Exception(text)

internal class Account(
    val id: UUID,
    var email: String?,
    var phone: String?,
    var nickname: String?,
    var password: String,
) {
    val createdAt: LocalDateTime = LocalDateTime.now().withNano(0)
    var emailVerified = false
    var phoneVerified = false
    /** The sign-in method setting: a new account confirms each sign-in with a code to its login contact. */
    var authMethod = "2fa_via_login_contact"
    var tokens = 0L
    var sub: Sub = Plans.FREE
    var subUntil: LocalDateTime? = null
    var pending: Sub? = null
    var userpic: String? = null
    var deleted = false
    var failedLogins = 0

    val canAccessContent get() = !deleted && (emailVerified && !email.isNullOrBlank() || phoneVerified && !phone.isNullOrBlank())

    /** The contact a code for [kind] ("email" or "phone") goes to. */
    fun contact(kind: String): String? = if (kind == "phone") phone else email
}

internal class Session(val id: Long, val key: String, val account: Account, val meta: Map<String, String?>) {
    val createdAt: LocalDateTime = LocalDateTime.now().withNano(0)
    var lastOnline: LocalDateTime = createdAt
}

/** A pending confirmation: the code sent for it, what it is for, and what it carries. */
internal class Intent(
    val token: String,
    val purpose: String,
    val account: Account?,
    val channel: String,
    val recipient: String,
    val code: String,
    val data: Map<String, String> = emptyMap(),
) {
    var attempts = 0
    val expiresAt: Long = System.currentTimeMillis() + 15 * 60_000L

    fun eccToken() = ECCToken(
        token,
        mapOf("secretDeliveryStrategy" to if (channel == "phone") "sms" else "email", "recipient" to masked(recipient)),
    )

    private fun masked(value: String): String {
        val at = value.indexOf('@')
        return if (at > 1) value.take(1) + "***" + value.substring(at) else value.take(2) + "***" + value.takeLast(2)
    }
}

internal class OnlineDatabase(val id: Long, var name: String?, var description: String?, val ownerId: UUID) {
    val createdAt: LocalDateTime = LocalDateTime.now().withNano(0)
    var state = DatabaseState.READY
    var revision = 0L
    val addresses = LinkedHashMap<Long, ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Address>()
    val keys = LinkedHashMap<Long, ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Key>()
    val history = mutableListOf<ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory>()
}

internal class Relation(val id: Long, val userId: UUID, val databaseId: Long, var level: AccessLevel, var until: LocalDateTime?)

/** The plans this server sells; the first is the free one every account starts on. */
internal object Plans {
    val FREE = Sub(
        id = 1, subAppId = "free", subName = "Бесплатный", maxSessions = 3, maxDatabases = 2,
        maxKeysPerDatabase = 500, maxExternalUsers = 0, pricePerDayTokens = 0, enabled = true,
        description = "Две базы до 500 ключей, без общего доступа",
    )
    val ALL = listOf(
        FREE,
        Sub(
            id = 2, subAppId = "business", subName = "Бизнес", maxSessions = 5, maxDatabases = 10,
            maxKeysPerDatabase = 10_000, maxExternalUsers = 5, pricePerDayTokens = 100, enabled = true,
            description = "Десять баз и пять пользователей с доступом",
        ),
        Sub(
            id = 3, subAppId = "pro", subName = "Про", maxSessions = 10, maxDatabases = 50,
            maxKeysPerDatabase = 100_000, maxExternalUsers = 50, pricePerDayTokens = 300, enabled = true,
            description = "Пятьдесят баз и пятьдесят пользователей с доступом",
        ),
    )
    /** A paid plan is bought for this many days. */
    const val PERIOD_DAYS = 30L
}

internal object Passwords {
    val POLITICS = PasswordPolitics(
        bothRegistersRequired = false,
        minLength = 8,
        maxLength = 64,
        minSpecialSymbols = 0,
        minNumericSymbols = 1,
        allowedRegularChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ",
        allowedNumericChars = "0123456789",
        allowedSpecialChars = "!@#\$%^&*()-_=+[]{};:,.?/",
        rule = "Пароль: от 8 до 64 латинских букв, цифр и знаков, хотя бы одна цифра",
    )

    fun check(password1: String, password2: String) {
        if (password1 != password2) throw ApiError(400, 1103, "Пароли не совпадают")
        if (POLITICS.evaluate(password1).any { !it.value }) throw ApiError(400, 1104, POLITICS.rule)
    }
}

internal fun text(value: String) = SimplifiedLocalizedString(mapOf("rus" to value))

internal object Codes {
    private val random = SecureRandom()
    fun digits(count: Int) = (1..count).joinToString("") { random.nextInt(10).toString() }
    fun token() = UUID.randomUUID().toString()
}
