package ru.sylarix.express.utils.ib2

import java.io.File

object IB2LocalDatabaseFileNames {
    // Inserts the postfix before the file extension, or appends it when there is none.
    @JvmStatic
    fun withPostfix(source: File, postfix: String): File {
        val fileName = source.name
        val extensionIndex = fileName.lastIndexOf('.')
        // Index 0 is a leading dot and a trailing dot has no extension, so "keys.db" becomes
        // "keys_v23.db" but ".db" becomes ".db_v23".
        val targetName = if (extensionIndex <= 0 || extensionIndex >= fileName.lastIndex) {
            fileName + postfix
        } else {
            fileName.substring(0, extensionIndex) +
                postfix +
                fileName.substring(extensionIndex)
        }

        // Using the absolute file gives a parent directory even for a bare relative name.
        return File(source.absoluteFile.parentFile, targetName)
    }

    fun upgraded(source: File): File = withPostfix(source, "_v23")
}
