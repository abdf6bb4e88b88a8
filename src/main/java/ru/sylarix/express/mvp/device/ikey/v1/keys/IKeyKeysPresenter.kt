package ru.sylarix.express.mvp.device.ikey.v1.keys

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyEmulateLongKeyJob
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyLoadDumpFromDeviceJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class IKeyKeysPresenter : IKeyKeysContract.Presenter{

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var activitySendKeyFacade: SendKeyFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var uiState: IKeyKeysKeyLiveData

    private lateinit var view: IKeyKeysContract.View

    /**
     * Neither path does anything unless the device is a BLE iKey; the non-fake path also needs an
     * activity from the view and silently does nothing without one.
     */
    override fun emulateKey(key: KeysModel, fakeEmulation: Boolean) {
        if (!fakeEmulation) {
            if (deviceViewModel.getAsBleIKey() != null) {
                val activity = view.ikeyActivity
                if (activity != null) {
                    activitySendKeyFacade.send(
                        SendKeyFacade.SendKeyCommand(
                            activity,
                            key,
                            null,
                            false,
                            0,
                            true
                        )
                    )
                }
            }
        }else {
            if (deviceViewModel.getAsBleIKey() != null) {
                jobManager.startJob(
                    IKeyEmulateLongKeyJob(
                        key,
                        true,
                        true
                    )
                )
            }
        }
    }


    /**
     * Builds a new model instead of changing the given key; unsupported types return null before
     * any dump is made.
     */
    override fun resetDsXKeyModel(key: KeysModel, defaultByte: Byte) : KeysModel? {
        val keys = KeysModel()

        if (key.keyType == Key.DS1996.sqlId) keys.code = byteArrayOf(116, 17, 34, 51, 68, 85, 102, 0x0C)
        else if (key.keyType == Key.DS1995.sqlId) keys.code = byteArrayOf(-117, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xA)
        else if (key.keyType == Key.DS1994.sqlId) keys.code = byteArrayOf(-0xc, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x4)
        else if (key.keyType == Key.DS1993.sqlId) keys.code = byteArrayOf(-0x72, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x6)
        else if (key.keyType == Key.DS1992.sqlId) keys.code = byteArrayOf(-0xf, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x8)
        else if (key.keyType == Key.TM2004.sqlId) keys.code = byteArrayOf(61, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1)
        else return null
        keys.keyType = key.keyType

        // Throws if this key type has no dumpLength.
        val dumpSize = Key.keyForDatabaseId(key.keyType!!).dumpLength

        val dump =  ByteArray(dumpSize!!)

        // Every byte is set to defaultByte; for example, dumpLength 4 with defaultByte 0 gives
        // four zero bytes.
        for(i in 0 until dump.size){
            dump[i] = defaultByte
        }

        keys.dump = dump

        return keys
    }

    override fun requestDump() {
        if (deviceViewModel.getAsBleIKey() != null) {
            jobManager.startJob(
                IKeyLoadDumpFromDeviceJob()
            )
        }
    }


    /**
     * Must be called first, because the injected fields are lateinit until inject runs.
     */
    override fun attach(view: IKeyKeysContract.View): IKeyKeysPresenter {
        this.view=view
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(javaClass.canonicalName!!)

        return this
    }

    override fun subscribe(){
        // The view keeps its current key when nothing was saved.
        uiState.value?.also {
            view.key = it
        }
    }

    override fun unsubscribe(){
        // postValue applies the value asynchronously, so an immediate subscribe may still read the
        // older key.
        uiState.postValue(view.key)
    }


}
