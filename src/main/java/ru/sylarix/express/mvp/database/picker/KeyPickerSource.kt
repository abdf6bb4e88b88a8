package ru.sylarix.express.mvp.database.picker

/**
 * Идентификаторы источников, из которых можно выбрать ключ
 *
 *
 * [DEVICE] - данные, полученные с устройства
 * [DATABASE] - локальная база данных
 * [BOOKMARKS] - избранные элементы
 * [FILESYSTEM] - список файлов
 * [ONLINE_DB] - база данных онлайн
 */
enum class KeyPickerSource {
    /**
     * FILESYSTEM has no KeySourceKind counterpart, so toKeyPickerSource never returns it.
     */
    DEVICE,
    DATABASE,
    BOOKMARKS,
    FILESYSTEM,
    ONLINE_DB
}
