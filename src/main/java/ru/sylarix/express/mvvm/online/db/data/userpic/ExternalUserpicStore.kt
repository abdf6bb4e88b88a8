package ru.sylarix.express.mvvm.online.db.data.userpic

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Хранилище аватарок онлайн-пользователей во внутренней памяти приложения
 * (см. [ExternalUserpicSynchronizer]).
 *
 * Каталог ровно один: рядом с аватаркой лежит [SRC_EXT]-маркер, куда записано
 * имя ассета на сервере (по нему отличают «есть уже эта версия» от «пришло
 * обновление»). Расширение аватарки константное ([IMAGE_EXT]), а не берётся
 * из исходного URL.
 *
 * Горячее состояние — [files]; при первой подписке список подгружается с диска.
 */
class ExternalUserpicStore(context: Context) {
    private val dir = File(context.filesDir, DIR_NAME)

    private val _files = MutableStateFlow<Map<UUID, File>>(emptyMap())
    @Volatile private var loaded = false

    /**
     * The first collector triggers the disk scan on the IO dispatcher, not on the caller's thread.
     */
    val files: Flow<Map<UUID, File>> = _files.onStart { ensureLoaded() }.flowOn(Dispatchers.IO)

    /**
     * Имя ассета на сервере, под которым хранится скачанный файл — для сверки
     * «уже есть» против нового `userpic` в метаданных (читается только маркер,
     * сама аватарка не читается).
     */
    fun storedAssetName(userId: UUID): String? {
        ensureLoaded()

        val marker = File(dir, "${userId}.${SRC_EXT}")

        if (!marker.isFile) return null

        // An empty or whitespace-only marker counts as no marker, so it never matches and forces a
        // download.
        return marker.readText().trim().takeIf { it.isNotEmpty() }
    }

    /**
     * Пишет файл вне зависимости от того, был ли раньше: решение «надо или
     * нет» (сравнение [storedAssetName] с новым `userpic`) — обязанность
     * [ExternalUserpicSynchronizer], он же очищает, если `userpic` пропал, —
     * здесь только запись (замена сущ., как при первой загрузке).
     */
    fun update(userId: UUID, assetName: String, bytes: ByteArray) {
        // The directory must be scanned first. Otherwise this entry would be added to the empty
        // map, and the files already on disk would never be listed.
        ensureLoaded()

        dir.mkdirs()

        writeAtomically(File(dir, "${userId}.${IMAGE_EXT}")) { it.writeBytes(bytes) }
        // The marker is written only after the image is in place. If the marker write fails, the
        // old or missing name will not match the new one, so the next sync downloads again.
        writeAtomically(File(dir, "${userId}.${SRC_EXT}")) { it.writeText(assetName) }

        _files.value = _files.value + (userId to File(dir, "${userId}.${IMAGE_EXT}"))
    }

    /** Пишет во временный файл и переименовывает его поверх [target]. */
    private fun writeAtomically(target: File, write: (File) -> Unit) {
        // The temp file sits in the same directory as the target, so the rename never crosses
        // directories. Leftovers end in ".tmp", so the scan in ensureLoaded skips them.
        val temp = File("${target.path}$TMP_SUFFIX")

        write(temp)

        if (!temp.renameTo(target)) {
            // Without this, a failed rename would leave the temp file behind until the next clear.
            temp.delete()

            throw IOException("Cannot rename ${temp.name} over ${target.name}")
        }
    }

    /**
     * Удаляет всё, что относится к юзеру (аватарка и маркер источника) —
     * для случая «`userpic` у пользователя стал `null`».
     */
    fun remove(userId: UUID) {
        ensureLoaded()

        File(dir, "${userId}.${IMAGE_EXT}").delete()
        File(dir, "${userId}.${SRC_EXT}").delete()

        _files.value = _files.value - userId
    }

    /** Удаляет все файлы каталога. */
    fun clear() {
        ensureLoaded()

        // This also removes markers and leftover temp files. Subdirectories are left alone.
        dir.listFiles().orEmpty().filter { it.isFile }.forEach { it.delete() }

        _files.value = emptyMap()
    }

    /**
     * UUID выводится из имени файла, не из маркера — маркера может не быть
     * вовсе (файл появился, а пометку о его источнике — уже нет), это не
     * повод терять уже скачанную аватарку при восстановлении списка.
     */
    @Synchronized
    private fun ensureLoaded() {
        if (loaded) return

        // Only files named "<uuid>.png" are picked up. Markers, temp files and files with
        // unparsable names are ignored.
        val scanned = dir.listFiles().orEmpty()
            .filter { it.isFile }
            .filter { it.extension == IMAGE_EXT }
            .mapNotNull { file -> runCatching { UUID.fromString(file.nameWithoutExtension) }.getOrNull()?.to(file) }
            .toMap()

        _files.value = scanned
        loaded = true
    }

    private companion object {
        const val DIR_NAME = "online_db_userpics"

        /** Расширение файла аватарки; байты сохраняются как есть. */
        const val IMAGE_EXT = "png"

        /**
         * Расширение маркера с именем ассета на сервере (последний сегмент
         * `userpic`).
         */
        const val SRC_EXT = "src"

        const val TMP_SUFFIX = ".tmp"
    }
}
