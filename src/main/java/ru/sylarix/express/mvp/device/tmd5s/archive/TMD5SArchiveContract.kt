/*
 * Nests View and Presenter interfaces, each extending its BaseContract counterpart, with Presenter
 * typed on this View. The view exposes its record range as an IntRange and its selection as Long
 * ids, while the presenter takes an IntRange to load.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

class TMD5SArchiveContract {

    interface View : BaseContract.View {

        fun onViewModeChanged(viewMode: Int)

        fun setMaxRecordIndex(max: Int)
        fun getRecordsRange(): IntRange
        fun setRecordsRange(range: IntRange)
        fun onRecordsLoaded(moreItems: List<ArchiveKeyImpl>)
        fun onNewRecordLoaded(item: ArchiveKeyImpl)
        fun showLoadMenuIfEmptyList()
        fun saveKey(key: KeysModel)
        fun getSelection(): Set<Long>
        fun clearItems()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun loadRecordsAmount()
        fun loadRecords(rangeToLoad: IntRange)
        /**
         * Map keys are Long, the same type as the ids returned by getSelection.
         */
        fun getCachedRecords(): Map<Long, ArchiveKeyImpl>
        fun sendKeyToDevice(key: KeysModel)
    }
}
