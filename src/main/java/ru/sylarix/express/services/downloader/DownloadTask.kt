/*
 * Describes one download, and each instance gets a random UUID id unless one is given.
 */
package ru.sylarix.express.services.downloader

import java.util.UUID

data class DownloadTask(
    val name: String,
    val uri: String,
    val destinationPath: String,
    val id: String = UUID.randomUUID().toString(),
)
