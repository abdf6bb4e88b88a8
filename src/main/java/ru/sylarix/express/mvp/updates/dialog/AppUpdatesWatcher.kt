/*
 * Asks the update server for the Android app's entry in the firmware list and decides whether to
 * report a newer build. The answer can be a new update, no update, or an error, and each goes to
 * its caller callback on the main thread. Only one request runs at a time, on the IO dispatcher
 * under a supervisor job that onDestroy cancels. A persisted update record is compared with the
 * server entry so that a build already offered is offered again only when its record allows it,
 * and each offer rewrites that record with the current time.
 */
package ru.sylarix.express.mvp.updates.dialog

import android.content.Context
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData

class AppUpdatesWatcher {

    @Inject
    lateinit var server: IKeyServerClient
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var appUpdateAvailableLiveData: AppUpdateAvailableLiveData
    @Inject
    lateinit var l: ILogger

    /**
     * Injection must run before the preference initializer below, which reads context; property
     * initializers and init blocks run in declaration order, so moving this block down would hit
     * an uninitialized lateinit.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    @Volatile
    private var refreshJob: Job? = null
    /**
     * A SupervisorJob keeps one failed request from cancelling the parent, so later requests can
     * still launch on this scope.
     */
    private val job: Job = SupervisorJob()
    private val coroutineContext: CoroutineContext = job + Dispatchers.IO
    private val scope = CoroutineScope(job)

    private val preference =
        UpdateModelPreference(context)

    /**
     * When forceUpdateCheck is true the stored record is ignored, so any build above the threshold
     * is reported even if it was already shown.
     */
    fun requestAvailableVersion(onSuccess: OnUpdateInfoReceived,
                                onError: OnUpdateReceiveError?,
                                onNoUpdateRequired: OnNoUpdateRequired?,
                                forceUpdateCheck: Boolean = false) {
        // While a request is still running a new call returns at once and its callbacks never
        // fire.
        if(refreshJob?.isActive == true)return
        // The launched coroutine runs on Dispatchers.IO as a child of job; the callbacks are
        // posted through separate MainScope coroutines that do not belong to job, so onDestroy
        // does not cancel them.
        refreshJob = scope.launch(coroutineContext) {
            try {
                val firmwareList =
                        server.updates.firmwareList()
                val package_name = "ikey_express_pro"
                // Any server result other than ServerResult.Result, or a list without the package,
                // ends in the IllegalStateException below and so reaches onError.
                val firmwareListIO = (firmwareList as? ServerResult.Result)?.value
                val appEntry = firmwareListIO?.findAndroidApp(package_name)
                        ?: throw IllegalStateException("Failed to get express NFO (1)!")
                // 409 is the build version of this app
                if(forceUpdateCheck) {
                    if (appEntry.buildVersion > 409) {
                        withContext(Dispatchers.Main) {
                            appUpdateAvailableLiveData.setUpdateAvailable(true)
                        }
                        MainScope().launch {
                            preference.updateMode = UpdateModel.asUpdateModel(appEntry).copy(updateTime = System.currentTimeMillis())
                            onSuccess.onUpdateInfoReceived(appEntry)
                        }
                    } else {
                        onNoUpdateRequired?.let {
                            MainScope().launch {
                                it.onNoUpdateRequired()
                            }
                        }

                    }
                    return@launch
                }
                // Check and show dialog
                val updateModelMemory = preference.updateMode
                // With no stored record, a build above the threshold is reported and becomes the
                // first record.
                if (updateModelMemory == null) {
                    if (appEntry.buildVersion > 409) {
                        withContext(Dispatchers.Main) {
                            appUpdateAvailableLiveData.setUpdateAvailable(true)
                        }
                        MainScope().launch {
                            preference.updateMode = UpdateModel.asUpdateModel(appEntry).copy(updateTime = System.currentTimeMillis())
                            onSuccess.onUpdateInfoReceived(appEntry)
                        }
                    } else {
                        onNoUpdateRequired?.let {
                            MainScope().launch {
                                it.onNoUpdateRequired()
                            }
                        }

                    }
                } else {
                    if (appEntry.buildVersion > 409) {
                        withContext(Dispatchers.Main) {
                            appUpdateAvailableLiveData.setUpdateAvailable(true)
                        }
                        // Same build as stored: shouldShowNotification on the record decides
                        // whether to offer it again, and only then is its updateTime refreshed;
                        // otherwise no callback fires at all.
                        if (updateModelMemory.codeVersion == appEntry.buildVersion) {
                            if (updateModelMemory.shouldShowNotification()) {
                                MainScope().launch {
                                    preference.updateMode = updateModelMemory.copy(updateTime = System.currentTimeMillis())
                                    onSuccess.onUpdateInfoReceived(appEntry)
                                }
                            }
                        } else if (appEntry.buildVersion > updateModelMemory.codeVersion) {
                            if (appEntry.buildVersion > 409) {
                                withContext(Dispatchers.Main) {
                                    appUpdateAvailableLiveData.setUpdateAvailable(true)
                                }
                                MainScope().launch {
                                    preference.updateMode = UpdateModel.asUpdateModel(appEntry).copy(updateTime = System.currentTimeMillis())
                                    onSuccess.onUpdateInfoReceived(appEntry)
                                }
                            }
                        } else {
                            onNoUpdateRequired?.let {
                                MainScope().launch {
                                    it.onNoUpdateRequired()
                                }
                            }

                        }
                    } else {
                        onNoUpdateRequired?.let {
                            MainScope().launch {
                                it.onNoUpdateRequired()
                            }
                        }
                    }
                }
            } catch (exc: Throwable) {
                onError?.let {
                    MainScope().launch {
                        onError.onUpdateReceiveError(exc)
                    }
                }
            }
        }
    }

    /**
     * cancelChildren stops a running request but leaves job active, so the same watcher can make
     * later requests.
     */
    fun onDestroy(){
        job.cancelChildren()
    }

    /**
     * Declared as a fun interface so callers can pass a lambda; the other two callbacks need
     * object expressions.
     */
    fun interface OnUpdateInfoReceived {
        fun onUpdateInfoReceived(response: DFUEntry)
    }

    interface OnUpdateReceiveError {
        fun onUpdateReceiveError(tr: Throwable)
    }

    interface OnNoUpdateRequired {
        fun onNoUpdateRequired()
    }
}
