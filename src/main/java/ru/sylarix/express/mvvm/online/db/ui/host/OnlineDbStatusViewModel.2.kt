package ru.sylarix.express.mvvm.online.db.ui.host

import android.content.Context
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification

/**
 * Уведомление в человеко-читаемый отчёт для копирования пользователю. Возвращает `null`
 * для [OnlineDbNotification.Notification], а также для Validation/Auth без incidentId.
 */
private fun OnlineDbNotification.toReport(
    appContext: Context,
    accountId: String?,
    client: String?,
): String? {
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
    // An empty list still adds the stacktrace section, with an empty body.
    if (stacktrace != null) {
        append(appContext.getString(R.string.online_db_error_incident_stacktrace,
            stacktrace.joinToString("\n")))
    }
}

private fun StringBuilder.field(name: String, value: Any?) {
    // Each field ends with a blank line, and a null value is written as the text "null". Callers
    // trimEnd the result to drop the final separator.
    append(name).append(": ").append(value).append("\n\n")
}
