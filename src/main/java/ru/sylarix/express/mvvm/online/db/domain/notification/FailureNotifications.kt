/*
 * Turns online-database failures and thrown exceptions into user-facing OnlineDbNotification
 * values. Each one copies the diagnostic fields and picks a localized message. toNotification
 * chooses by failure kind and passes transport causes to toTransportNotification and throttle
 * periods to defaultThrottleMessage. Where the server sent a userMessage, it is used in place of
 * the local string.
 */
package ru.sylarix.express.mvvm.online.db.domain.notification

import android.content.Context
import io.ktor.client.call.NoTransformationFoundException
import kotlinx.serialization.SerializationException
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * With no else branch this when must cover every Failure subtype, so a new subtype will not
 * compile until it gets a branch here.
 */
fun OnlineDbResult.Failure.toNotification(appContext: Context): OnlineDbNotification = when (this) {
    is OnlineDbResult.Error -> OnlineDbNotification.Server(
        localizedMessage = userMessage
            ?: appContext.getString(R.string.online_db_error_server, httpCode, appCode),
        path = path,
        httpCode = httpCode,
        appCode = appCode,
        debugMessage = debugMessage,
        stacktrace = stacktrace,
        incidentId = incidentId,
        incidentAt = incidentAt,
    )
    is OnlineDbResult.Throttled -> OnlineDbNotification.Throttled(
        localizedMessage = defaultThrottleMessage(appContext, throttlePeriodMs),
        path = path,
        action = action,
        throttlePeriodMs = throttlePeriodMs,
        message = message,
    )
    is OnlineDbResult.Transport -> cause.toTransportNotification(appContext, path)
}

/**
 * The caller chooses fallbackMessage, and it is used only when the server sent no userMessage.
 */
fun OnlineDbResult.Error.toAuthNotification(fallbackMessage: String): OnlineDbNotification.Auth =
    OnlineDbNotification.Auth(
        localizedMessage = userMessage ?: fallbackMessage,
        path = path,
        incidentId = incidentId,
        incidentAt = incidentAt,
        debugMessage = debugMessage,
        stacktrace = stacktrace,
        httpCode = httpCode,
        appCode = appCode,
    )

fun Throwable.toTransportNotification(appContext: Context, path: String): OnlineDbNotification.Transport {
    // A deserialization failure anywhere in the cause chain gets the unexpected-response string;
    // any other throwable is reported as a network error.
    val msg = if (isUnexpectedResponse())
        appContext.getString(R.string.online_db_error_unexpected_response)
    else
        appContext.getString(R.string.online_db_error_network)
    return OnlineDbNotification.Transport(
        localizedMessage = msg,
        path = path,
        cause = this,
    )
}

/**
 * Build a [OnlineDbNotification.Transport] for a **client-side** cache
 * write failure. Unlike [toTransportNotification] this does NOT check for
 * [SerializationException] / [NoTransformationFoundException].
 */
fun Throwable.toCacheWriteNotification(
    appContext: Context,
    what: String,
): OnlineDbNotification.Transport =
    OnlineDbNotification.Transport(
        localizedMessage = appContext.getString(
            R.string.online_db_error_cache_write_failed,
            "${this::class.simpleName}: $message",
        ),
        path = "cache: $what",
        cause = this,
    )

/**
 * User-facing message for a [OnlineDbResult.Throttled] result: the wait in
 * seconds (rounded up) when a positive period is known, otherwise a generic
 * "wait a moment" string.
 */
private fun defaultThrottleMessage(appContext: Context, throttlePeriodMs: Long?): String =
    if (throttlePeriodMs != null && throttlePeriodMs > 0L) {
        // Seconds are rounded up so a short wait never shows as zero: 1500 ms gives (1500 + 999) /
        // 1000 = 2, and 1 ms gives 1.
        appContext.getString(
            R.string.online_db_error_throttled,
            ((throttlePeriodMs + 999) / 1000).toInt(),
        )
    } else {
        // Used when the period is null, zero or negative.
        appContext.getString(R.string.online_db_error_throttled_wait)
    }

/**
 * Checks this throwable and then each cause in turn until a cause is null.
 */
private fun Throwable.isUnexpectedResponse(): Boolean =
    generateSequence(this as Throwable?) { it.cause }.any {
        it is SerializationException || it is NoTransformationFoundException
    }
