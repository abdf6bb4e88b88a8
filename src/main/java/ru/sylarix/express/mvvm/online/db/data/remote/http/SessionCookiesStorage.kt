package ru.sylarix.express.mvvm.online.db.data.remote.http

import io.ktor.client.plugins.cookies.CookiesStorage
import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.util.decodeBase64String
import kotlinx.serialization.json.Json
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession

/**
 * Cookie storage of the online-db client backed by the saved session instead of memory: every
 * request carries the session cookie built from the stored session key (none while signed out),
 * and a session cookie the server sets replaces the stored key while a session exists.
 */
class SessionCookiesStorage(
    private val session: OnlineDbSession,
    private val json: Json,
) : CookiesStorage {

    override suspend fun get(requestUrl: Url): List<Cookie> {
        val state = session.current()
        val sid = state.sessionKey ?: return emptyList()
        val payload = SessionCookiePayload(sid = sid, userId = state.accountId, lang = currentIso3Language())
        return listOf(
            Cookie(
                name = COOKIE_NAME,
                value = json.encodeToString(SessionCookiePayload.serializer(), payload),
                encoding = CookieEncoding.BASE64_ENCODING,
            )
        )
    }

    override suspend fun addCookie(requestUrl: Url, cookie: Cookie) {
        if (cookie.name != COOKIE_NAME) return
        // The payload comes base64-encoded, as it is sent; a cookie that does not hold one leaves
        // the session as it is.
        val payload = runCatching {
            json.decodeFromString(SessionCookiePayload.serializer(), cookie.value.decodeBase64String())
        }.getOrNull() ?: return
        session.update { state ->
            if (state.sessionKey == null) state else state.copy(sessionKey = payload.sid)
        }
    }

    override fun close() = Unit

    private companion object {
        const val COOKIE_NAME = "SESSION"
    }
}
