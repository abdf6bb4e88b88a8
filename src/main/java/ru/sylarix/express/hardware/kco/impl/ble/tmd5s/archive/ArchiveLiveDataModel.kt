package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import org.apache.commons.collections4.map.ListOrderedMap

/**
 * The TM D5S archive as read so far: the number of records on the device, the records by their
 * index in reading order, the last record received and whether reading goes on.
 */
class ArchiveLiveDataModel {

    private val recordsAmount = MutableLiveData<Int>()

    private val records = MutableLiveData<ListOrderedMap<Long, ArchiveKeyImpl>>(ListOrderedMap())

    private val lastReceivedRecord = MutableLiveData<ArchiveKeyImpl?>()

    private val reading = MutableLiveData(false)

    /**
     * The records, each time reading starts or ends and each time they change.
     */
    private val readingMediator = MediatorLiveData<ListOrderedMap<Long, ArchiveKeyImpl>>().apply {
        addSource(records) { value = it }
        addSource(reading) { value = records.value }
    }

    fun provideArchiveRecordsAmountLiveData(): LiveData<Int> = recordsAmount

    fun provideArchiveRecordsLiveData(): LiveData<ListOrderedMap<Long, ArchiveKeyImpl>> = records

    fun provideLastReceivedArchiveRecordLiveData(): LiveData<ArchiveKeyImpl?> = lastReceivedRecord

    fun provideReadingArchiveLiveData(): LiveData<Boolean> = reading

    fun provideReadingArchiveMediatorLiveData(): LiveData<ListOrderedMap<Long, ArchiveKeyImpl>> = readingMediator

    fun updateRecordsAmountMainThread(amount: Int) {
        recordsAmount.value = amount
    }

    fun setReadingMainThread(isReading: Boolean) {
        reading.value = isReading
    }

    fun addRecordMainThread(record: ArchiveKeyImpl) {
        val map = ListOrderedMap<Long, ArchiveKeyImpl>()
        records.value?.let { map.putAll(it) }
        map[record.id()] = record
        records.value = map
        lastReceivedRecord.value = record
    }
}
