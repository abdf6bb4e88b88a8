package ru.sylarix.express.mvvm.online.db.domain.auth

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ECCIntentRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.ProvideUserPasswordRequest
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Every call returns an OnlineDbResult instead of throwing. Coroutine cancellation is the one
 * exception.
 */
class OnlineDbAuthRepositoryImpl internal constructor(
    private val httpClientManager: HTTPClientManager,
    private val metaInfoProvider: UserMetaInfoProvider,
) : OnlineDbAuthRepository
{

    /**
     * Подтверждение контакта OTP-кодом. Токен и код ([otp]) отправляются
     * POST-запросом на [confirmPath].
     */
    override suspend fun confirmContact(
        token: String,
        otp: String,
        confirmPath: String,
    ): OnlineDbResult<Unit> = try {
        val response = httpClientManager.client().request {
            url(confirmPath)
            // The language goes in the query string, not in the JSON body.
            parameter("lang", currentIso3Language())
            contentType(ContentType.Application.Json)
            setBody(
                ECCIntentRequest(
                    token = token,
                    verification_code = otp,
                    meta_info = metaInfoProvider.current(),
                )
            )
            method = HttpMethod.Post
        }
        // A non-2xx status is mapped by toCommonFailure, and the body is not read here.
        if (response.status.isSuccess()) OnlineDbResult.Success(Unit)
        else response.toCommonFailure()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Errors thrown while sending or encoding the request end up here.
        OnlineDbResult.Transport("", e)
    }

    /**
     * Шаг 1 подключения TOTP. Передаёт пароль пользователя ([password]) и
     * возвращает [TotpIntentChallenge].
     */
    override suspend fun requestTotpEnable(password: String): OnlineDbResult<TotpIntentChallenge> =
        try {
            val response = httpClientManager.client().request {
                url(USER_TOTP_ENABLE_S1_URL)
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(ProvideUserPasswordRequest(password = password))
                method = HttpMethod.Post
            }
            if (response.status.isSuccess()) {
                // The body is decoded only on a 2xx status. A decoding error falls into the
                // Transport catch below.
                val created: ECCIntentCreatedResponse = response.body()
                OnlineDbResult.Success(created.toTotpChallenge())
            } else {
                response.toCommonFailure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            OnlineDbResult.Transport("", e)
        }

    private companion object {
        private const val USER_TOTP_ENABLE_S1_URL = "api/v1/user/totp/enable/s1"
    }

}
