/*
 * Downloads the terms text from the repository and opens it as a documentation screen on the given
 * activity. It uses the shared busy flag to ignore calls made while a network operation runs, and
 * the notification state to report failures. Once the flag is set, the finally block clears it on
 * every exit, early returns included.
 */
package ru.sylarix.express.mvvm.online.db.domain.documents

import android.content.Context
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification
import ru.sylarix.express.mvp.documents.markdown.DocumentationFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.utils.log.ILogger

class OpenOnlineDbTermsUseCase @Inject constructor(
    private val repository: TermsRepository,
    private val backDestination: OnlineDbBackDestination,
    private val busy: NetBusyState,
    private val notifications: OnlineDbNotificationState,
    private val context: Context,
    logger: ILogger
) {
    private val log: ILogger = logger.newInstance().also { it.setTag("OnlineDbTerms") }

    suspend fun invoke(activity: IkeyExpressActivity?) {
        if (activity == null) return
        // A call made while the busy flag is already set does nothing, so repeated taps start only
        // one download.
        if (busy.isBusy.value) return
        busy.isBusy(true)
        notifications.clear()
        try {
            val terms = repository.download()
            // Navigation is only safe while the activity can still commit fragments
            if (activity.isFinishing || activity.isDestroyed) return
            val fm = activity.supportFragmentManager
            // After state is saved a fragment transaction would throw, so the screen is skipped
            // quietly here.
            if (fm.isStateSaved) return
            val className = DocumentationFragment::class.java.canonicalName!!
            val args = DocumentationFragment.cachedArguments(
                name = terms,
                title = R.string.online_db_terms_title,
                baseUrl = TermsRepository.URL
            )
            val backBundle = backDestination.toBundle()
            val destination = Destination.SecondaryDestination(className, args, backBundle)
            destination.navigateDestination(activity)
        } catch (ex: TimeoutCancellationException) {
            notifications.notify(ex.toTransportNotification(context, TermsRepository.URL))
        } catch (ex: CancellationException) {
            // Other cancellations are rethrown so the caller's coroutine still stops.
            throw ex
        } catch (ex: Exception) {
            // Any other failure is logged and shown as a notification rather than propagated.
            log.e("Unable to open terms", ex)
            notifications.notify(ex.toTransportNotification(context, TermsRepository.URL))
        } finally {
            busy.isBusy(false)
        }
    }
}
