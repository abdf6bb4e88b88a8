package ru.sylarix.express.hardware.kco.impl.nfc.nfc

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.nfc.NFCJobFlowProvider
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.hardware.state.LastReceivedKey

/**
 * Takes the tag the phone's NFC reader found (a raw tag or an NFC intent) and publishes what it
 * is to [nfcInfoLiveData].
 */
class NFCTagInfoJobProvider(
    nfcIntentLiveData: NFCIntentLiveData,
    nfcRawTagLiveData: NFCRawTagLiveData,
    private val nfcInfoLiveData: NFCInfoLiveData,
    private val lastReceivedKey: LastReceivedKey,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = JobFlowProvider.LOW_PRIORITY,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<NFCTagInfoJobProvider.Result>> = LinkedList()
) : NFCJobFlowProvider<NFCTagInfoJobProvider.Result>(
    type, priority, uuid, stateProcessors, nfcIntentLiveData, nfcRawTagLiveData
) {

    class Result(val tagInfo: TagInfo) : JobFlowProvider.Result()

    override fun jobName(): String = "NFC tag info"

    override suspend fun provideFlow(): Flow<Result> = flow {
        val tagInfo = when (val event = getNFCEvent(jobName(), false)) {
            is NFCEvent.TagEvent -> getTagInfo(event.tag)
            is NFCEvent.IntentEvent -> getTagInfo(event.intent)
        }
        withContext(Dispatchers.Main) {
            nfcInfoLiveData.submitTagInfo(tagInfo)
        }
        emit(Result(tagInfo))
    }
}
