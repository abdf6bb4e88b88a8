/*
 * Runs one server operation under the shared busy flag and turns its outcome into a returned value
 * or a notification. A success yields its value. Any other outcome or thrown error yields null,
 * possibly after the unauthorized handler or a notification has dealt with it.
 */
package ru.sylarix.express.mvvm.online.db.domain.net

import android.content.Context
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.HandleUnauthorizedUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification

class RequestServerUseCase @Inject constructor(
    private val handleUnauthorized: HandleUnauthorizedUseCase,
    private val netBusyState: NetBusyState,
    private val notifications: OnlineDbNotificationState,
    private val appContext: Context
) {
    suspend operator fun <T> invoke(
        op: suspend () -> OnlineDbResult<T>
    ): T? {
        // Example: Success(5) returns 5; any non-success result or exception returns null.
        var returnValue: T? = null
        notifications.clear()
        netBusyState.isBusy(true)
        try {
            val result = op()
            when (result) {
                is OnlineDbResult.Success -> {
                    returnValue = result.value
                    notifications.clear()
                }
                else -> {
                    // Unauthorized results are fully handled by the dedicated use case
                    if (handleUnauthorized(result)) return null
                    // Only Failure posts a notification here; other non-success kinds the handler
                    // declines return null silently.
                    if (result is OnlineDbResult.Failure) {
                        notifications.notify(result.toNotification(appContext))
                    }
                }
            }
        } catch (ex: TimeoutCancellationException) {
            // Caught before CancellationException, its superclass, so a timeout becomes a
            // notification instead of cancelling the caller.
            notifications.notify(ex.toTransportNotification(appContext, ""))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            // Throwable also catches errors, so any non-cancellation problem ends as a
            // notification and a null return.
            notifications.notify(ex.toTransportNotification(appContext, ""))
        } finally {
            // Runs even on the early return after the unauthorized handler, so the flag is never
            // left set.
            netBusyState.isBusy(false)
        }
        return returnValue
    }
}
