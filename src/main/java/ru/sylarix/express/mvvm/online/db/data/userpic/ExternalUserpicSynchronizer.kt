package ru.sylarix.express.mvvm.online.db.data.userpic

import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUser
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.utils.log.ILogger
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * Следит за id→userpic у переданных пользователей онлайн-дб и ведёт
 * файлы аватарок в [ExternalUserpicStore]. Ничего не знает про
 * сообщения/чаты — вызывающий передаёт сюда пользователей, а синхронизация
 * идёт в фоне.
 */
@OnlineDbScope
class ExternalUserpicSynchronizer @Inject constructor(
    private val httpClientManager: HTTPClientManager,
    private val store: ExternalUserpicStore,
    private val logger: ILogger
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Проходы синхронизации идут строго друг за другом, чтобы не качать
     * один и тот же файл параллельно.
     */
    private val passes = Mutex()

    fun sync(users: Collection<SimplifiedUser>) {
        // один и тот же пользователь может прийти несколько раз
        val users = users.distinctBy { it.id }

        if (users.isEmpty()) return

        // Each call starts its own coroutine, and the mutex makes a batch wait until earlier
        // batches finish.
        scope.launch {
            passes.withLock {
                users.forEach { syncOne(it) }
            }
        }
    }

    private suspend fun syncOne(user: SimplifiedUser) {
        // A failure is logged and the loop moves on to the next user. Cancellation is rethrown,
        // which ends the whole pass.
        try {
            // имя ассета — последний сегмент url; его смена означает новую версию аватарки
            val userpicUrl = user.userpic
            // For example, "/media/ab/c1.png" gives "c1.png". A URL ending in "/" gives a blank
            // name and is treated as having no userpic.
            val assetName = userpicUrl?.substringAfterLast('/')?.takeIf(String::isNotBlank)

            if (userpicUrl == null || assetName == null) {
                // юзерпика нет — удаляем ранее скачанный, если он был
                store.remove(user.id)
                return
            }

            if (assetName == store.storedAssetName(user.id)) {
                // уже скачана именно эта версия
                return
            }

            val response = httpClientManager.client().prepareRequest {
                // путь относительно корня сервера клиента
                url(userpicUrl.removePrefix("/"))
                method = HttpMethod.Get
            }.execute()

            if (response.status.isSuccess()) {
                store.update(user.id, assetName, response.body<ByteArray>())
            } else {
                logger.w("online-db userpic: download failed with ${response.status.value} for $userpicUrl")
            }
        } catch (e: CancellationException) {
            // отмену корутины пробрасываем дальше
            throw e
        } catch (t: Throwable) {
            logger.w("online-db userpic: sync of ${user.id} failed: ${t.message}")
        }
    }
}
