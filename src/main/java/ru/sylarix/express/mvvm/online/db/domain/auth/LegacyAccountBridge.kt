package ru.sylarix.express.mvvm.online.db.domain.auth

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.preferences.observable.smklogin.SMKLoginModel
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference

/**
 * Мостик между онлайн-бэкендом и устаревшим [SMKLoginPreference]. Вызывайте методы при логине
 * (с именем пользователя и его ID) / логауте онлайн-бэкенда.
 *
 * Запись в [SMKLoginPreference] всегда выполняется на главном потоке.
 */
class LegacyAccountBridge @Inject constructor(
    private val loginPreference: SMKLoginPreference
) {

    /**
     * Записывает в устаревший аккаунт пользователя с указанным [username] и [userId].
     *
     * @param username имя пользователя.
     * @param userId ID пользователя (передаётся в [SMKLoginModel] как строка). Если `null`,
     *   ничего не делается.
     */
    suspend fun signIn(username: String, userId: UUID?) {
        // A null userId leaves the stored legacy account unchanged rather than signing it out.
        userId ?: return
        // The preference is written only on the main thread, and this call suspends until the
        // write finishes.
        withContext(Dispatchers.Main) {
            loginPreference.value = SMKLoginModel(username, userId.toString())
        }
    }

    /**
     * Сбрасывает устаревший аккаунт.
     */
    suspend fun signOut() {
        withContext(Dispatchers.Main) {
            // Null clears the legacy account instead of storing an empty model.
            loginPreference.value = null
        }
    }
}
