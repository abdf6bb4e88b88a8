/*
 * Every call starts by clearing the current notification and setting the busy flag, then clears
 * the flag before the result is examined or handed on. The flag is cleared on every exit path:
 * success, exception or coroutine cancellation.
 */
package ru.sylarix.express.mvvm.online.db.domain.net

import android.content.Context
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState

/**
 * Wraps [RequestServerUseCase] for operations that take a password.
 * A "wrong password" error ([ERROR_PASSWORD_IS_WRONG]) is turned into a
 * transient [OnlineDbNotification.Validation] and yields `null`.
 *
 * Every other result, and an exception thrown by the operation, is passed on to
 * [RequestServerUseCase.invoke].
 */
class RequestServerWithPasswordUseCase @Inject constructor(
    private val requestServer: RequestServerUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    appContext: Context,
) {
    private val wrongPasswordMessage =
        appContext.getString(R.string.online_db_wrong_password)

    @Suppress("DEPRECATION", "deprecation")
    suspend operator fun <T> invoke(op: suspend () -> OnlineDbResult<T>): T? {
        // Clearing first keeps a notification left over from an earlier request from appearing
        // next to this call's outcome.
        notifications.clear()
        netBusyState.isBusy(true)
        val result = try {
            op()
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so it must be rethrown before the general
            // catch below, or cancellation would be reported as a server failure.
            throw e
        } catch (e: Exception) {
            // The finally block runs only after this call returns, so the busy flag stays set
            // while RequestServerUseCase handles the rethrown exception.
            return requestServer { throw e }
        } finally {
            netBusyState.isBusy(false)
        }
        // Only this app code is intercepted: an Error with appCode 3002 becomes a Validation
        // notification, while one with 3001 goes through requestServer like any other result.
        if (result is OnlineDbResult.Error && result.appCode == ERROR_PASSWORD_IS_WRONG) {
            notifications.notify(
                OnlineDbNotification.Validation(
                    localizedMessage = result.userMessage ?: wrongPasswordMessage,
                    path = result.path,
                    incidentId = result.incidentId,
                    incidentAt = result.incidentAt,
                    debugMessage = result.debugMessage,
                    stacktrace = result.stacktrace,
                    httpCode = result.httpCode,
                    appCode = result.appCode,
                ),
            )
            return null
        }
        // The lambda returns the result already computed, so op is not run a second time.
        return requestServer { result }
    }

    private companion object {
        const val ERROR_PASSWORD_IS_WRONG = 3002
    }
}
