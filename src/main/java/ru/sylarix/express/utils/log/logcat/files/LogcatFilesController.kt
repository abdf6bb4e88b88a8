/*
 * Keeps file logging in step with the stored preference. Once started, a coroutine collects the
 * preference as a flow and calls startLogging or stopLogging for each changed value. Failures are
 * logged and collection continues, while cancellation is rethrown.
 */
package ru.sylarix.express.utils.log.logcat.files

import androidx.lifecycle.asFlow
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import ru.sylarix.express.preferences.observable.LogcatFilesEnabledPreference
import ru.sylarix.express.utils.log.ILogger

@Singleton
class LogcatFilesController @Inject constructor(
    private val enabledPreference: LogcatFilesEnabledPreference,
    private val fileLogger: LogcatFilesLogger,
    logger: ILogger,
) {
    private val diagnostics = logger.newInstance().apply {
        setTag("LogcatFilesController")
    }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate runs
     * collection on the main thread without redispatching when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var observationJob: Job? = null

    fun start() {
        // Repeated calls are ignored while collection runs, and a finished job is replaced.
        if (observationJob?.isActive == true) return
        observationJob = scope.launch {
            enabledPreference.asFlow()
                .distinctUntilChanged()
                .collect { enabled ->
                    try {
                        if (enabled) fileLogger.startLogging() else fileLogger.stopLogging()
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        diagnostics.e("Cannot apply file logging preference: $enabled", error)
                    }
                }
        }
    }
}
