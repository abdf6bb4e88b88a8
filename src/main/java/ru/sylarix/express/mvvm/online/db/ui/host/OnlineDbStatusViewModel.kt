/*
 * Turns the shared notification, busy, connectivity and session state into flows the online
 * database status UI can display, and handles dismissing a notification and copying its report.
 * Each incoming notification is mapped to NotificationDetails. Its report text comes from
 * toReport, which either lists raw fields or hands off to incidentReport for a localized incident
 * template. An account id is attached only when the notification has a non-blank incidentId and
 * the session is signed in. The database list is mirrored eagerly so that databaseName can read
 * the current list synchronously.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectionStatus
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectivityState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.ui.compose.IkeyToast

@HiltViewModel
class OnlineDbStatusViewModel @Inject constructor(
    private val notifications: OnlineDbNotificationState,
    netBusyState: NetBusyState,
    syncConnectivityState: SyncConnectivityState,
    session: OnlineDbSession,
    private val appContext: Context,
    userMetaInfoProvider: UserMetaInfoProvider,
) : ViewModel() {
    /**
     * Computed once at construction, so later changes to the meta info do not show up in reports
     * built by this instance.
     */
    private val reportClient: String = userMetaInfoProvider.current().let {
        "${it.clientName} ${it.clientVersion} (409), ${it.osName} ${it.osVersion}"
    }

    val syncStatus: StateFlow<SyncConnectionStatus> = syncConnectivityState.status

    /**
     * Started eagerly so that databases.value is filled in when databaseName is called; before the
     * first session emission it is an empty list, and every lookup returns null.
     */
    private val databases: StateFlow<List<UserDatabase>> = session.state
        .map { it.databases }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val busy: StateFlow<Boolean> = netBusyState.isBusy
    val notification: StateFlow<NotificationDetails?> = notifications.current
        .map { notification ->
            notification ?: return@map null
            // A missing or blank incidentId, or a signed-out session, gives a null account id,
            // which incidentReport renders as a dash.
            val accountId = notification.incidentId
                ?.takeIf { it.isNotBlank() }
                ?.let { session.current().takeIf { state -> state.isSignedIn }?.accountId?.toString() }
            // isError is true for every notification kind except plain Notification, which also
            // gets a null report.
            NotificationDetails(
                humanReadableText = notification.localizedMessage,
                report = notification.toReport(appContext, accountId, reportClient),
                displaySeconds = notification.displaySeconds,
                isError = notification !is OnlineDbNotification.Notification,
                path = notification.path,
                incidentId = notification.incidentId,
                incidentAt = notification.incidentAt,
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun databaseName(id: Long): String? =
        databases.value.firstOrNull { state -> state.database.id == id }?.database?.name

    fun dismiss() {
        notifications.clear()
    }

    fun copyReport(report: String) {
        val clipboard = appContext.getSystemService(ClipboardManager::class.java)
        // If getSystemService returns null, nothing is copied, but on older SDKs the toast below
        // still shows.
        clipboard?.setPrimaryClip(
            ClipData.newPlainText(
                appContext.getString(R.string.online_db_error_details_title),
                report,
            ),
        )
        // The toast appears only below Android 13, because from TIRAMISU on the system shows its
        // own copy confirmation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            IkeyToast.short(appContext, R.string.cs_copied)
        }
    }
}

/**
 * Уведомление в человеко-читаемый отчёт для копирования пользователю. Возвращает `null`
 * для [OnlineDbNotification.Notification], а также для Validation/Auth без incidentId.
 */
private fun OnlineDbNotification.toReport(
    appContext: Context,
    accountId: String?,
    client: String?,
): String? {
    // Server notifications without an incidentId, Throttled and Transport produce raw field dumps,
    // and trimEnd removes the trailing blank-line separator that field adds after the last entry.
    return when (this) {
        is OnlineDbNotification.Server -> if (incidentId.isNullOrBlank()) {
            buildString {
                field("localizedMessage", localizedMessage)
                field("path", path)
                field("httpCode", httpCode)
                field("appCode", appCode)
                field("debugMessage", debugMessage)
            }.trimEnd()
        } else {
            incidentReport(appContext, incidentAt, incidentId, localizedMessage, httpCode, appCode,
                accountId, client, stacktrace)
        }
        is OnlineDbNotification.Validation -> if (incidentId.isNullOrBlank()) null else {
            incidentReport(appContext, incidentAt, incidentId, localizedMessage, httpCode, appCode,
                accountId, client, stacktrace)
        }
        is OnlineDbNotification.Auth -> if (incidentId.isNullOrBlank()) null else {
            incidentReport(appContext, incidentAt, incidentId, localizedMessage, httpCode, appCode,
                accountId, client, stacktrace)
        }
        is OnlineDbNotification.Throttled -> buildString {
            field("localizedMessage", localizedMessage)
            field("path", path)
            field("action", action)
            field("throttlePeriodMs", throttlePeriodMs)
            field("message", message)
        }.trimEnd()
        is OnlineDbNotification.Transport -> buildString {
            field("localizedMessage", localizedMessage)
            field("path", path)
            // Transport reports are built from the cause exception itself, including its full
            // stack trace text.
            field("exceptionClass", cause::class.java.name)
            field("exceptionMessage", cause.message)
            field("stackTrace", cause.stackTraceToString())
        }.trimEnd()
        is OnlineDbNotification.Notification -> null
    }
}

private fun incidentReport(
    appContext: Context,
    incidentAt: LocalDateTime?,
    incidentId: String,
    errorText: String?,
    httpCode: Int?,
    appCode: Int?,
    accountId: String?,
    client: String?,
    stacktrace: List<String>?,
): String = buildString {
    // A missing httpCode or appCode each becomes a dash, so httpCode 500 with no appCode gives
    // "500/—". incidentAt is formatted as day.month.year hour:minute with Locale.ROOT, or as a
    // dash when it is absent.
    append(
        appContext.getString(
            R.string.online_db_error_incident_report,
            errorText,
            "${httpCode ?: "—"}/${appCode ?: "—"}",
            incidentId,
            incidentAt?.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm", Locale.ROOT)) ?: "—",
            accountId ?: "—",
            client,
        ),
    )
    // The stack trace block is appended only when a list is present, with one entry per line.
    if (stacktrace != null) {
        append(appContext.getString(R.string.online_db_error_incident_stacktrace,
            stacktrace.joinToString("\n")))
    }
}

/**
 * Each field ends with a blank line, and a null value is appended as the text "null".
 */
private fun StringBuilder.field(name: String, value: Any?) {
    append(name).append(": ").append(value).append("\n\n")
}
