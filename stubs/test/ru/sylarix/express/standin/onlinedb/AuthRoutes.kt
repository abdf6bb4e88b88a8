package ru.sylarix.express.standin.onlinedb

import java.time.LocalDateTime
import java.util.UUID
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimpleMessageResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ExternalUsersSummary
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User2FALoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserLoginResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserRole
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSelfDeleteIntentsResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSession
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSetting
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSubPending
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.RegisterUserRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.TwoFAEnableRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangeEmailRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserChangePhoneRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserDeleteContactRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserLoginRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserMetaInfo
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryCheckRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserPasswordRecoveryStartRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserProfileNameRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserSelfDeleteRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/**
 * Test stand-in of the online database server (not the app's code): sign-in, registration, the
 * user, captcha, password policy, contacts, two-factor sign-in by code and account deletion.
 * Every code goes to the output ([OnlineDbStandIn.deliver]); a sign-in is confirmed with a code to
 * the login contact unless the account switched that off.
 */
internal fun OnlineDbStandIn.authRoutes(): List<Route> = listOf(
    Route("POST", "api/v1/user/login") { call, _ ->
        val request = call.read(UserLoginRequest.serializer())
        val account = accountByCredential(request.credential)
        if (account != null && account.failedLogins >= CAPTCHA_AFTER) checkCaptcha(request.captchaId, request.captchaAnswer)
        if (account == null || account.password != request.password) {
            account?.let { it.failedLogins++ }
            throw ApiError(401, 3001, "Неверный логин или пароль",
                captcha = if ((account?.failedLogins ?: 0) >= CAPTCHA_AFTER) newCaptcha() else null)
        }
        account.failedLogins = 0
        if (account.authMethod == "login+password") {
            call.answer(UserLoginResponse.serializer(), UserLoginResponse(session = open(account, request.metaInfo)), "UserLoginResponse")
        } else {
            val channel = when (account.authMethod) {
                "2fa_via_phone" -> "phone"
                "2fa_via_email" -> "email"
                else -> if (account.email.equals(request.credential.trim(), ignoreCase = true)) "email" else "phone"
            }
            val intent = intent("LOGIN", account, channel, mapOf("client" to (request.metaInfo?.clientName ?: "")))
            call.answer(
                User2FALoginResponse.serializer(),
                User2FALoginResponse(token = intent.eccToken(), complete2FAControllerPath = "api/v1/user/login/2fa"),
                "User2FALoginResponse",
            )
        }
    },
    Route("POST", "api/v1/user/login/2fa") { call, _ ->
        val request = call.read(ECCIntentRequest.serializer())
        val intent = redeem(request, "LOGIN")
        call.answer(UserLoginResponse.serializer(), UserLoginResponse(session = open(intent.account!!, request.metaInfo)), "UserLoginResponse")
    },
    Route("POST", "api/v1/captcha/([^/]+)") { call, (id) ->
        captchas.remove(id)
        call.answer(CaptchaChallenge.serializer(), newCaptcha())
    },
    Route("GET", "api/v1/user/logout") { call, _ ->
        call.sessionKey?.let { key -> sessions.remove(key); sync.closeSession(key) }
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Вы вышли")))
    },
    Route("GET", "api/v1/user/me") { call, _ ->
        call.answer(User.serializer(), userOf(sessionOf(call).account), "User")
    },
    Route("POST", "api/v1/user/profile/name") { call, _ ->
        val account = sessionOf(call).account
        account.nickname = call.read(UserProfileNameRequest.serializer()).nickname.trim().ifEmpty { null }
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Имя сохранено")))
    },
    Route("POST", "api/v1/user/profile/userpic") { call, _ ->
        val account = sessionOf(call).account
        val bytes = call.parts()["file"] ?: throw ApiError(400, 1000, "Нет файла аватарки")
        val name = "userpic/${UUID.randomUUID()}.jpg"
        userpics[name] = bytes
        account.userpic = "/$name"
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Аватарка сохранена")))
    },
    Route("GET", "(userpic/[^/]+)") { call, (name) ->
        call.send(200, userpics[name] ?: throw ApiError(404, 404, "Нет такой аватарки"), "image/jpeg")
    },
    Route("GET", "api/v1/user/password/politics") { call, _ ->
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text(Passwords.POLITICS.rule)))
    },
    Route("GET", "api/v1/user/password/politics/structured") { call, _ ->
        call.answer(PasswordPolitics.serializer(), Passwords.POLITICS)
    },
    Route("POST", "api/v1/user/register") { call, _ ->
        val request = call.read(RegisterUserRequest.serializer())
        if (request.captchaId != null) checkCaptcha(request.captchaId, request.captchaAnswer)
        val email = request.email?.trim()?.takeIf { it.isNotEmpty() }
        val phone = request.phone?.normalizedPhone()?.takeIf { it.isNotEmpty() }
        if (email == null && phone == null) throw ApiError(400, 1101, "Укажите почту или телефон")
        if (email != null && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw ApiError(400, 1102, "Неверный адрес почты")
        if (listOfNotNull(email, phone).any { accountByCredential(it) != null }) throw ApiError(409, 1105, "Этот контакт уже занят")
        Passwords.check(request.password1, request.password2)
        val account = Account(UUID.randomUUID(), email, phone, request.nickname?.trim()?.ifEmpty { null }, request.password1)
        accounts += account
        chargeFree(account, "GRANT")
        val emailIntent = email?.let { intent("CONFIRM", account, "email") }
        val phoneIntent = phone?.let { intent("CONFIRM", account, "phone") }
        call.answer(
            RegisterUserResponse.serializer(),
            RegisterUserResponse(
                message = text("Аккаунт создан. Подтвердите контакты кодом"),
                userSession = open(account, request.metaInfo),
                emailConfirmationToken = emailIntent?.eccToken(),
                emailConfirmationUrl = emailIntent?.let { "api/v1/user/cv" },
                phoneConfirmationToken = phoneIntent?.eccToken(),
                phoneConfirmationUrl = phoneIntent?.let { "api/v1/user/cv" },
            ),
        )
    },
    Route("POST", "api/v1/user/(email|phone)/confirm") { call, (kind) ->
        val account = sessionOf(call).account
        checkPassword(account, call.read(ProvideUserPasswordRequest.serializer()).userPassword)
        account.contact(kind) ?: throw ApiError(400, 1106, "Контакт не указан")
        call.answer(ECCIntentCreatedResponse.serializer(), ECCIntentCreatedResponse("api/v1/user/cv", intent("CONFIRM", account, kind).eccToken()))
    },
    Route("POST", "api/v1/user/(email|phone)/change") { call, (kind) ->
        val account = sessionOf(call).account
        val (password, value) = if (kind == "email") call.read(UserChangeEmailRequest.serializer()).let { it.userPassword to it.email.trim() }
        else call.read(UserChangePhoneRequest.serializer()).let { it.userPassword to it.phone.normalizedPhone() }
        checkPassword(account, password)
        if (accountByCredential(value) != null) throw ApiError(409, 1105, "Этот контакт уже занят")
        val intent = intent("CHANGE", account, kind, mapOf("value" to value), recipient = value)
        call.answer(ECCIntentCreatedResponse.serializer(), ECCIntentCreatedResponse("api/v1/user/cv", intent.eccToken()))
    },
    Route("POST", "api/v1/user/cv") { call, _ ->
        val request = call.read(ECCIntentRequest.serializer())
        val intent = redeem(request, "CONFIRM", "CHANGE")
        val account = intent.account!!
        if (intent.purpose == "CHANGE") {
            if (intent.channel == "email") account.email = intent.data["value"] else account.phone = intent.data["value"]
        }
        if (intent.channel == "email") account.emailVerified = true else account.phoneVerified = true
        sync.reloadUser(account.id)
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Контакт подтверждён")))
    },
    Route("POST", "api/v1/user/contact/delete") { call, _ ->
        val account = sessionOf(call).account
        val request = call.read(UserDeleteContactRequest.serializer())
        checkPassword(account, request.userPassword)
        val other = if (request.contactType == "email") "phone" else "email"
        if (account.contact(other).isNullOrBlank()) throw ApiError(400, 1107, "Нельзя удалить единственный контакт")
        if (request.contactType == "email") { account.email = null; account.emailVerified = false }
        else { account.phone = null; account.phoneVerified = false }
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Контакт удалён")))
    },
    Route("POST", "api/v1/user/2fa/enable/s1") { call, _ ->
        val account = sessionOf(call).account
        val request = call.read(TwoFAEnableRequest.serializer())
        checkPassword(account, request.userPassword)
        account.contact(request.method) ?: throw ApiError(400, 1106, "Контакт не указан")
        call.answer(ECCIntentCreatedResponse.serializer(), ECCIntentCreatedResponse("api/v1/otp", intent("TWO_FA", account, request.method).eccToken()))
    },
    Route("POST", "api/v1/otp") { call, _ ->
        val intent = redeem(call.read(ECCIntentRequest.serializer()), "TWO_FA")
        intent.account!!.authMethod = "2fa_via_${intent.channel}"
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Вход с кодом включён")))
    },
    Route("POST", "api/v1/user/2fa/disable") { call, _ ->
        val account = sessionOf(call).account
        checkPassword(account, call.read(ProvideUserPasswordRequest.serializer()).userPassword)
        account.authMethod = "login+password"
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Вход с кодом выключен")))
    },
    Route("POST", "api/v1/user/totp/(enable/s1|enable/s3|disable/s1)") { _, _ ->
        throw ApiError(501, 1501, "Приложение-аутентификатор тестовый сервер не поддерживает")
    },
    Route("POST", "api/v1/user/password/change") { call, _ ->
        val account = sessionOf(call).account
        val request = call.read(UserChangePasswordRequest.serializer())
        checkPassword(account, request.currentPassword)
        Passwords.check(request.newPassword1, request.newPassword2)
        account.password = request.newPassword1
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Пароль изменён")))
    },
    Route("POST", "api/v1/user/password/recovery/check") { call, _ ->
        val request = call.read(UserPasswordRecoveryCheckRequest.serializer())
        if (request.captchaId != null) checkCaptcha(request.captchaId, request.captchaAnswer)
        accountByCredential(request.credential) ?: throw ApiError(404, 1108, "Аккаунт с таким контактом не найден")
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Аккаунт найден")))
    },
    Route("POST", "api/v1/user/password/recovery/start") { call, _ ->
        val request = call.read(UserPasswordRecoveryStartRequest.serializer())
        if (request.captchaId != null) checkCaptcha(request.captchaId, request.captchaAnswer)
        val account = accountByCredential(request.credential) ?: throw ApiError(404, 1108, "Аккаунт с таким контактом не найден")
        Passwords.check(request.password1, request.password2)
        val channel = if (account.email.equals(request.credential.trim(), ignoreCase = true)) "email" else "phone"
        val intent = intent("RECOVERY", account, channel, mapOf("password" to request.password1))
        call.answer(ECCIntentCreatedResponse.serializer(), ECCIntentCreatedResponse("api/v1/user/password/recovery/complete", intent.eccToken()))
    },
    Route("POST", "api/v1/user/password/recovery/complete") { call, _ ->
        val request = call.read(ECCIntentRequest.serializer())
        val intent = redeem(request, "RECOVERY")
        val account = intent.account!!
        account.password = intent.data.getValue("password")
        account.failedLogins = 0
        call.answer(UserLoginResponse.serializer(), UserLoginResponse(session = open(account, request.metaInfo)), "UserLoginResponse")
    },
    Route("GET", "api/v1/user/delete/policy") { call, _ ->
        call.answer(
            SimpleMessageResponse.serializer(),
            SimpleMessageResponse(text("Аккаунт и все ваши базы удаляются сразу после подтверждения кодом; восстановить их нельзя.")),
        )
    },
    Route("POST", "api/v1/user/delete") { call, _ ->
        val account = sessionOf(call).account
        checkPassword(account, call.read(UserSelfDeleteRequest.serializer()).userPassword)
        val channels = listOfNotNull("email".takeIf { account.emailVerified }, "phone".takeIf { account.phoneVerified })
            .ifEmpty { listOfNotNull("email".takeIf { account.email != null }, "phone".takeIf { account.phone != null }) }
        val tokens = channels.map { intent("DELETE", account, it).eccToken() }
        call.answer(UserSelfDeleteIntentsResponse.serializer(), UserSelfDeleteIntentsResponse("api/v1/user/delete/confirm", tokens))
    },
    Route("POST", "api/v1/user/delete/confirm") { call, _ ->
        val account = redeem(call.read(ECCIntentRequest.serializer()), "DELETE").account!!
        account.deleted = true
        databases.values.filter { it.ownerId == account.id }.map { it.id }.forEach { dropDatabase(it) }
        relations.removeAll { it.userId == account.id }
        sessions.entries.filter { it.value.account === account }.map { it.key }.forEach { key -> sessions.remove(key); sync.closeSession(key) }
        call.answer(SimpleMessageResponse.serializer(), SimpleMessageResponse(text("Аккаунт удалён")))
    },
    Route("GET", "terms/online-db.md") { call, _ ->
        call.send(200, TERMS.toByteArray(), "text/markdown; charset=utf-8")
    },
)

private const val CAPTCHA_AFTER = 3

private val TERMS = """
    # Условия онлайн-базы (тестовый сервер)

    Это условия тестового сервера онлайн-базы, который запускается вместе с приложением на этом
    компьютере. Он хранит аккаунты, базы, адреса и ключи только в памяти, пока работает.

    - Коды подтверждения не отправляются: сервер печатает их в вывод запуска.
    - Платные тарифы и токены не продаются: новый аккаунт начинает с нулевым балансом.
""".trimIndent()

internal fun OnlineDbStandIn.userOf(account: Account): User {
    val owned = databases.values.filter { it.ownerId == account.id }
    val external = relations.filter { relation -> owned.any { it.id == relation.databaseId } }
    return User(
        id = account.id,
        createdAt = account.createdAt,
        email = account.email,
        nickname = account.nickname,
        phone = account.phone,
        tokens = account.tokens,
        role = UserRole.REGULAR,
        state = if (account.deleted) UserState.DELETED else UserState.REGULAR,
        userpic = account.userpic,
        phoneVerified = account.phoneVerified,
        emailVerified = account.emailVerified,
        settings = mapOf("authMethod" to UserSetting(null, account.id, "authMethod", "STRING", account.authMethod)),
        databases = owned.map { UserDatabase(null, account.id, it.dto(), ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel.OWNER) } +
            relations.filter { it.userId == account.id }.mapNotNull { relation ->
                databases[relation.databaseId]?.let { UserDatabase(relation.id, account.id, it.dto(), relation.level, relation.until) }
            },
        externalUsers = ExternalUsersSummary(
            external.map { it.userId }.distinct().size.toLong(),
            external.groupBy { it.databaseId }.map { (id, list) -> id.toString() to list.size.toLong() }.toMap(),
        ),
        activeSub = UserSub(account.id, account.sub, account.subUntil),
        pendingSub = account.pending?.let { UserSubPending(null, account.id, it, account.subUntil) },
        pendingSubIsDefault = account.pending == null,
    )
}

private fun OnlineDbStandIn.open(account: Account, meta: UserMetaInfo?): UserSession {
    val session = Session(nextId(), Codes.token(), account, mapOf("client" to meta?.clientName))
    sessions[session.key] = session
    return UserSession(
        id = session.id, user = userOf(account), sessionKey = session.key, createdAt = session.createdAt,
        lastOnlineTimestamp = session.lastOnline, clientName = meta?.clientName, clientVersion = meta?.clientVersion,
        osName = meta?.osName, osVersion = meta?.osVersion, clientAddress = "127.0.0.1", active = true,
    )
}

private fun OnlineDbStandIn.intent(
    purpose: String, account: Account, channel: String, data: Map<String, String> = emptyMap(),
    recipient: String = account.contact(channel) ?: throw ApiError(400, 1106, "Контакт не указан"),
): Intent {
    val intent = Intent(Codes.token(), purpose, account, channel, recipient, Codes.digits(6), data)
    intents[intent.token] = intent
    deliver(recipient, intent.code, PURPOSES.getValue(purpose))
    return intent
}

private val PURPOSES = mapOf(
    "LOGIN" to "вход", "CONFIRM" to "подтверждение контакта", "CHANGE" to "смена контакта",
    "TWO_FA" to "включение входа с кодом", "RECOVERY" to "восстановление пароля", "DELETE" to "удаление аккаунта",
)

/** Checks a code: a wrong one counts, the fifth wrong one ends the intent. */
private fun OnlineDbStandIn.redeem(request: ECCIntentRequest, vararg purposes: String): Intent {
    val intent = intents[request.token]?.takeIf { it.purpose in purposes }
        ?: throw ApiError(404, 3008, "Код устарел, запросите новый")
    if (System.currentTimeMillis() > intent.expiresAt) {
        intents.remove(intent.token)
        throw ApiError(410, 3008, "Код устарел, запросите новый")
    }
    if (request.code.trim() != intent.code) {
        if (++intent.attempts >= 5) {
            intents.remove(intent.token)
            throw ApiError(429, 3007, "Слишком много неверных кодов, запросите новый")
        }
        throw ApiError(400, 3006, "Неверный код")
    }
    intents.remove(intent.token)
    return intent
}

private fun checkPassword(account: Account, password: String) {
    if (account.password != password) throw ApiError(403, 3002, "Неверный пароль")
}

private fun OnlineDbStandIn.newCaptcha(): CaptchaChallenge {
    val id = UUID.randomUUID().toString()
    val answer = Codes.digits(4)
    captchas[id] = answer
    return CaptchaChallenge(id, CaptchaImage.png(answer), LocalDateTime.now().plusMinutes(10).withNano(0))
}

private fun OnlineDbStandIn.checkCaptcha(id: String?, answer: String?) {
    val expected = id?.let { captchas.remove(it) }
    if (expected == null || expected != answer?.trim()) {
        throw ApiError(400, 123002, "Неверный ответ на проверку", captcha = newCaptcha())
    }
}

