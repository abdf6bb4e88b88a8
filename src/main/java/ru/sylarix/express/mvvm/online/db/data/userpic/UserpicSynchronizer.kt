package ru.sylarix.express.mvvm.online.db.data.userpic

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Синхронизация аватарки онлайн-БД по ссылке `userpic`. Имя файла на диске = имя из ссылки,
 * поэтому файл с тем же именем повторно не качаем, а при новом имени старые файлы удаляются
 * перед записью нового. Пустая ссылка означает отсутствие аватарки.
 */
class UserpicSynchronizer @Inject constructor(
    private val httpClientManager: HTTPClientManager,
    private val store: UserpicStore,
    private val logger: ILogger,
) {
    suspend fun sync(userpicPath: String?) = withContext(Dispatchers.IO) {
        try {
            // For example, "/img/u/a1.png" gives "a1.png". A null path, a blank path or one ending
            // in '/' means there is no userpic.
            val fileName = userpicPath?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
            if (fileName == null) {
                store.clear()
                return@withContext
            }
            // The same name means the same image, so the download is skipped.
            if (fileName == store.storedName()) return@withContext
            val response = httpClientManager.client().get {
                url(userpicPath!!.removePrefix("/"))
            }
            if (!response.status.isSuccess()) {
                logger.w("online-db userpic: download failed with ${response.status.value} for $userpicPath")
                // On an unsuccessful status the existing file is kept.
                return@withContext
            }
            store.update(fileName, response.body<ByteArray>())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logger.w("online-db userpic: sync failed: ${e.message}")
        }
    }
}
