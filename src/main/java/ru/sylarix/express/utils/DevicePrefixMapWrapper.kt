package ru.sylarix.express.utils

/**
 * This data class wraps a map of device prefixes keyed by string
 */
internal data class DevicePrefixMapWrapper(
        val prefixMap: Map<String, ByteArray?>
)
