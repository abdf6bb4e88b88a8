package ru.sylarix.express.mvp.device.database.smkey

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.preferences.observable.classic.WriteClassicCurrentSectorLiveDataPreference
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.keys.Key

class DatabaseSMKeyActionsPresenter : DatabaseSMKeyActionsContract.Presenter {

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var writeClassicCurrentSectorLiveDataPreference: WriteClassicCurrentSectorLiveDataPreference

    private lateinit var view: DatabaseSMKeyActionsContract.View

    override fun attach(view: DatabaseSMKeyActionsContract.View): DatabaseSMKeyActionsPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}

    override fun writeKey() = send(emulation = false)

    override fun emulateKey() = send(emulation = true)

    override fun setWriteCurrentClassicSector(currentSector: Boolean) {
        writeClassicCurrentSectorLiveDataPreference.value = currentSector
    }

    private fun send(emulation: Boolean) {
        val activity = view.getIkeyActivity() ?: return
        val data = view.provideKeyData() ?: return
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                activity,
                data.key,
                data.address,
                emulation = emulation,
                sectorToEmulate = sectorToEmulate(
                    Key.keyForDatabaseId(data.key.keyType),
                    data.page,
                    writeClassicCurrentSectorLiveDataPreference.value == true
                ),
                showSuccessfulNotification = true
            )
        )
    }

    companion object {
        /**
         * The sector of a MIFARE Classic card the SMKey emulates: the one shown when only the
         * current sector is asked for, else -1, the whole card. Other keys have no sectors (0).
         */
        @JvmStatic
        fun sectorToEmulate(key: Key, page: Int, currentSectorOnly: Boolean): Int = when (key) {
            Key.Mifare1k, Key.MifareClassic -> if (currentSectorOnly) page else -1
            else -> 0
        }
    }
}
