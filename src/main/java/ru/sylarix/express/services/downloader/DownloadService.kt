/*
 * Runs a bound foreground service that keeps one ongoing notification in step with a download
 * state held in a StateFlow. onCreate injects dependencies and creates a low-importance channel.
 * It then goes foreground with the Idle notification and launches a main-thread collector that
 * rebuilds and reposts the notification under the same id for each state. Clients reach the
 * instance through the binder from onBind and can observe serviceState. Notification text comes
 * from lazily loaded string resources, with sizes shown in bytes, kilobytes or megabytes.
 */
package ru.sylarix.express.services.downloader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProvider

class DownloadService : Service() {

    // region: DI
    @Inject
    lateinit var httpClientProvider: HTTPClientProvider

    @Inject
    lateinit var proxy: SecProxy<String>
    // endregion

    // region: Service state
    private val _serviceState = MutableStateFlow<ServiceState>(ServiceState.Idle)
    /**
     * Read-only view for bound clients; it holds Idle until a new value is written into the
     * private flow.
     */
    val serviceState: StateFlow<ServiceState> = _serviceState

    /**
     * Idle carries no task; Working and Completed carry the task state and a queue size, which
     * only Working shows, and only when it is above zero.
     */
    sealed interface ServiceState {
        object Idle : ServiceState
        data class Working(val taskState: DownloadTaskState, val queueSize: Int) : ServiceState
        data class Completed(val taskState: DownloadTaskState, val queueSize: Int) : ServiceState
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and onDestroy cancels the
     * whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // endregion

    inner class DownloadBinder : Binder() {
        // A bound client casts the IBinder from onBind to this type to get the running service
        // instance.
        fun getService(): DownloadService = this@DownloadService
    }

    private val binder = DownloadBinder()

    // region: Localized strings
    private val strChannelName by lazy { getString(R.string.downloader_notification_channel_name) }
    /**
     * Each string is loaded on first use, once the service context is attached; the patterns are
     * filled in by createNotification and formatBytes.
     */
    private val strChannelDescription by lazy { getString(R.string.downloader_notification_channel_description) }
    private val strTitleIdle by lazy { getString(R.string.downloader_notification_title_idle) }
    private val strTextIdle by lazy { getString(R.string.downloader_notification_text_idle) }
    private val strTitleDownloading by lazy { getString(R.string.downloader_notification_title_downloading) }
    private val strQueue by lazy { getString(R.string.downloader_notification_queue) }
    private val strTextDownloading by lazy { getString(R.string.downloader_notification_text_downloading) }
    private val strTitleCompleted by lazy { getString(R.string.downloader_notification_title_completed) }
    private val strTextCompleted by lazy { getString(R.string.downloader_notification_text_completed) }
    private val strSizeUnknown by lazy { getString(R.string.downloader_size_unknown) }
    private val strSizeBytes by lazy { getString(R.string.downloader_size_bytes) }
    private val strSizeKb by lazy { getString(R.string.downloader_size_kb) }
    private val strSizeMb by lazy { getString(R.string.downloader_size_mb) }
    private val strSizeOfPattern by lazy { getString(R.string.downloader_size_of_pattern) }
    // endregion

    override fun onCreate() {
        super.onCreate()

        // Must run before anything reads httpClientProvider or proxy, or the lateinit fields
        // throw.
        IkeyExpressApplication.getAppComponent().inject(this)

        val nm = getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            strChannelName,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = strChannelDescription
            setShowBadge(false)
        }
        // The channel has to exist before startForeground posts on it; creating it again with the
        // same id does not add a second channel.
        nm.createNotificationChannel(channel)

        // Going foreground at once shows the Idle notification under NOTIFICATION_ID, which each
        // later update replaces.
        startForeground(NOTIFICATION_ID, createNotification(ServiceState.Idle).build())

        observeServiceState()
    }

    override fun onDestroy() {
        // Stops the collector so no notification is posted after the service is destroyed.
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    // region: Service State
    private fun observeServiceState() {
        serviceScope.launch {
            // StateFlow hands over its current value first, so Idle is posted again right away;
            // collectLatest drops work on an older state when a newer one arrives.
            _serviceState.collectLatest { state ->
                updateNotification(state)
            }
        }
    }
    // endregion

    // region: Notification
    private fun createNotification(state: ServiceState): NotificationCompat.Builder {
        // Ongoing, silent and alert-once, so frequent progress updates make no sound and the user
        // cannot swipe the notification away.
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_ico)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)

        when (state) {
            is ServiceState.Idle -> {
                builder
                    .setContentTitle(strTitleIdle)
                    .setContentText(strTextIdle)
            }

            is ServiceState.Working -> {
                // The title gets the queue text, or an empty string for an empty queue; the bar
                // runs from 0 to 100 using the task's progress.
                builder
                    .setContentTitle(
                        String.format(
                            strTitleDownloading, if (state.queueSize > 0) strQueue.format(state.queueSize) else ""
                        )
                    )
                    .setContentText(
                        strTextDownloading.format(
                            state.taskState.task.name,
                            formatBytes(state.taskState.downloadedBytes?.toLong(), state.taskState.sizeBytes.toLong())
                        )
                    )
                    .setProgress(100, state.taskState.progress, false)
            }

            is ServiceState.Completed -> {
                // A finished download shows its full size as the downloaded amount
                builder
                    .setContentTitle(strTitleCompleted)
                    .setContentText(
                        strTextCompleted.format(
                            state.taskState.task.name,
                            formatBytes(state.taskState.sizeBytes.toLong(), state.taskState.sizeBytes.toLong())
                        )
                    )
            }
        }
        return builder
    }

    private fun updateNotification(state: ServiceState) {
        val nm = getSystemService(NotificationManager::class.java)
        // Reuses the foreground id, so the existing notification is replaced rather than a new one
        // added.
        nm.notify(NOTIFICATION_ID, createNotification(state).build())
    }

    /**
     * Example: 512 of 2048 gives the "of" pattern with 512 bytes and 2 KB; null or 0 downloaded of
     * 2048 gives just 2 KB; nothing known gives the unknown-size text.
     */
    private fun formatBytes(downloaded: Long?, total: Long): String = when {
        downloaded != null && downloaded > 0 ->
            String.format(strSizeOfPattern, downloaded.formatFileSize(), total.formatFileSize())

        total > 0 -> total.formatFileSize()
        else -> strSizeUnknown
    }

    /**
     * Kilobytes use integer division, so 1536 becomes 1; megabytes use a Double, so 1572864
     * becomes 1.5 for the pattern to format.
     */
    private fun Long.formatFileSize(): String = when {
        this < 1024 -> String.format(strSizeBytes, this)
        this < 1024 * 1024 -> String.format(strSizeKb, this / 1024)
        else -> String.format(strSizeMb, this / (1024.0 * 1024.0))
    }
    // endregion

    companion object {
        private const val NOTIFICATION_ID = 1002
        private const val NOTIFICATION_CHANNEL_ID = "download_channel"
    }

}
