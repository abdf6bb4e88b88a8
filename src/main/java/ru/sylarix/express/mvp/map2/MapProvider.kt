package ru.sylarix.express.mvp.map2

/**
 * Map backend used by the picker.
 */
enum class MapProvider { GOOGLE, YANDEX }
