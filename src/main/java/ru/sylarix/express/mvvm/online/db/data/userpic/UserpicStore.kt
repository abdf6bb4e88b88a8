package ru.sylarix.express.mvvm.online.db.data.userpic

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * Хранилище аватарки онлайн-БД на диске ([filesDir]/[DIR_NAME]/). В каталоге лежит один
 * файл, имя которого берется из ссылки `userpic`, поэтому смена аватарки детектится сравнением
 * имени. После первой загрузки [file] меняется только через [update]/[clear], обычные чтения
 * работают из кэша в памяти.
 */
class UserpicStore(context: Context) {

    private val dir = File(context.filesDir, DIR_NAME)

    private val _file = MutableStateFlow<File?>(null)

    /** Текущий файл аватарки на диске или null, если ее нет. */
    val file: Flow<File?> = _file.onStart { ensureLoaded() }.flowOn(Dispatchers.IO)

    @Volatile
    private var loaded = false

    /** Имя файла хранимой аватарки или null. */
    fun storedName(): String? {
        ensureLoaded()
        return _file.value?.name
    }

    /** Заменяет аватарку: старые файлы удаляются, новый пишется как [name]. */
    fun update(name: String, bytes: ByteArray) {
        dir.mkdirs()
        // Old files are removed before writing so that the disk scan after a restart finds only
        // the new file.
        dir.listFiles()?.forEach { it.delete() }
        val target = File(dir, name)
        target.writeBytes(bytes)
        _file.value = target
        // This marks the cache as filled, so a later ensureLoaded does not rescan the disk.
        loaded = true
    }

    /** Удаляет аватарку с диска. */
    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
        _file.value = null
        loaded = true
    }

    /**
     * Synchronized so that concurrent first reads scan the directory only once.
     */
    @Synchronized
    private fun ensureLoaded() {
        if (loaded) return
        // The directory holds at most one file because update empties it first, so the first entry
        // is the current userpic. A missing directory gives null.
        _file.value = dir.listFiles()?.firstOrNull()
        loaded = true
    }

    private companion object {
        const val DIR_NAME = "online_db_userpic"
    }
}
