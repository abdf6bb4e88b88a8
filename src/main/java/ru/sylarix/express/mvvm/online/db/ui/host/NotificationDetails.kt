/*
 * Data for one notification: text, optional report, display time in seconds, error flag and
 * optional incident details.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import java.time.LocalDateTime

data class NotificationDetails(
    val humanReadableText: String,
    val report: String?,
    val displaySeconds: Int,
    val isError: Boolean,
    val path: String? = null,
    val incidentId: String? = null,
    val incidentAt: LocalDateTime? = null,
)
