/*
 * Connects the archive screen to the shared archive LiveData and to the job manager that talks to
 * the device. attach injects every dependency and must run before any other call, because the
 * lateinit fields are only filled there. subscribe registers observers against the view cast to
 * LifecycleOwner, then requests the record count. loadRecords and loadRecordsAmount start jobs
 * whose results return only through those observers. unsubscribe removes the observers and clears
 * the flag so that a later subscribe can register them again.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.ranges.IntRange
import org.apache.commons.collections4.map.ListOrderedMap
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ReadArchiveJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ReadArchiveRecordsAmountJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

class TMD5SArchivePresenter : TMD5SArchiveContract.Presenter {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var archiveLiveDataModel: ArchiveLiveDataModel

    @Inject
    lateinit var viewModel: TMD5SArchiveViewModel

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var activitySendKeyFacade: SendKeyFacade

    private lateinit var view: TMD5SArchiveContract.View

    /**
     * Set while observers are registered; it stops a second subscribe from adding duplicate
     * observers and lets loadRecordsAmount run only while subscribed.
     */
    private val subscription = AtomicBoolean(false)

    override fun attach(view: TMD5SArchiveContract.View): TMD5SArchivePresenter{
        this.view = view
        // Injection happens after the view is stored, so calling any method before attach fails on
        // uninitialised lateinit fields.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }

    override fun subscribe() {
        // Only the first call after construction or unsubscribe gets past this; repeated calls do
        // nothing.
        if(subscription.compareAndSet(false, true)) {
            // The view must also be a LifecycleOwner, otherwise this cast throws.
            viewModel.maxRecordsIndex.observe(view as LifecycleOwner, Observer<Int> {
                i -> view.setMaxRecordIndex(i!!)
            })
            viewModel.viewModeLiveData.observe(view as LifecycleOwner, Observer {
                i -> view.onViewModeChanged(i!!)
            })
            // Records reach the view only when the reading flag is exactly false, so updates while
            // reading or while the flag is null are skipped.
            archiveLiveDataModel.provideReadingArchiveMediatorLiveData().observe(view as LifecycleOwner, Observer {
                newValue ->
                if(archiveLiveDataModel.provideReadingArchiveLiveData().value == false) {
                    val values = newValue.valueList()
                    view.onRecordsLoaded(values)
                }
            })
            archiveLiveDataModel.provideLastReceivedArchiveRecordLiveData().observe(view as LifecycleOwner, Observer { it?.let {
                view.onNewRecordLoaded(it)
            }})
            view.showLoadMenuIfEmptyList()
            // The device is asked how many records it holds, which the range choice offers.
            loadRecordsAmount()
        }
    }

    override fun unsubscribe() {
        // Resetting the flag first means a concurrent subscribe may register again once this
        // returns.
        subscription.set(false)
        viewModel.maxRecordsIndex.removeObservers(view as LifecycleOwner)
        viewModel.viewModeLiveData.removeObservers(view as LifecycleOwner)
        archiveLiveDataModel.provideReadingArchiveMediatorLiveData().removeObservers(view as LifecycleOwner)
        archiveLiveDataModel.provideLastReceivedArchiveRecordLiveData().removeObservers(view as LifecycleOwner)
    }


    override fun loadRecords(range: IntRange) {
        // shift the user's one-based range to zero-based indices
        val ikeyRange = (range.start-1) .. (range.endInclusive-1)
        // For example 1..5 becomes 0..4 and starts the job, 0..3 becomes -1..2 and gives error 1,
        // and 3..1 becomes 2..0 and gives error 3.
        if(ikeyRange.first < 0) { view.shortMessage(R.string.tmd5s_archive_range_error_1); return }
        // This check comes before the order check, so a negative end gets error 2 rather than
        // error 3.
        if(ikeyRange.last < 0) { view.shortMessage(R.string.tmd5s_archive_range_error_2); return }
        if(ikeyRange.first > ikeyRange.last) { view.shortMessage(R.string.tmd5s_archive_range_error_3); return }
        jobManager.startJob(ReadArchiveJob(ikeyRange))
    }

    override fun loadRecordsAmount() {
        // Called from subscribe after the flag is set, so the request is made only while observers
        // exist to receive the result.
        if(!subscription.get()) return
        val bleDevice = deviceViewModel.getAsBleTMD5S()
        // With no TMD5S BLE device or no connection, no job is started and the view is not told.
        if(bleDevice != null && bleDevice.isConnected()) {
            jobManager.startJob(ReadArchiveRecordsAmountJob(delay = 100))
        }
    }

    override fun sendKeyToDevice(key: KeysModel) {
        val i = view.ikeyActivity
        // If the view has no activity, the key is silently not sent.
        if(i != null) {
            activitySendKeyFacade.send(SendKeyFacade.SendKeyCommand(i, key, null, showSuccessfulNotification = true))
        }
    }

    override fun getCachedRecords(): Map<Long, ArchiveKeyImpl> {
        // The stored value is cast to ListOrderedMap, and a null value gives an empty map instead.
        return archiveLiveDataModel.provideArchiveRecordsLiveData().value as ListOrderedMap<Long, ArchiveKeyImpl>? ?: hashMapOf()
    }

}
