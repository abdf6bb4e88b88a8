/*
 * Derives screen state for the archive view from the shared ArchiveLiveDataModel. One value
 * mirrors the device's record amount, starting at 0. The other holds a view mode constant,
 * starting at HOME, and is set back to HOME whenever a new archive record arrives, whatever the
 * record is.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel

class TMD5SArchiveViewModel constructor(private val recordsLiveDataModel: ArchiveLiveDataModel) {

    val maxRecordsIndex: LiveData<Int>
    val viewModeLiveData: MediatorLiveData<Int>

    init {
        maxRecordsIndex = MediatorLiveData<Int>().apply {
            value = 0
            addSource(recordsLiveDataModel.provideArchiveRecordsAmountLiveData()) { value = it }
        }
        viewModeLiveData = MediatorLiveData<Int>().apply {
            // Any emission of the last received record, even null, resets the mode to HOME.
            value = HOME
            addSource(recordsLiveDataModel.provideLastReceivedArchiveRecordLiveData()) { value = HOME }
        }
    }

    companion object {
        /**
         * Possible values of viewModeLiveData.
         */
        const val HOME = 0
        const val LOAD_SELECTION = 1
        const val KEY_VIEW = 2
    }
}
