package ru.sylarix.express.mvp.device.wizards.calc.purge

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.PurgeMifare1KJobProvider
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.mvp.device.wizards.CommonStates
import ru.sylarix.express.mvp.device.wizards.IWizardAction1
import ru.sylarix.express.mvp.device.wizards.IWizardAction2
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.util.ck.IMifareClassicKeySet
import ru.sylarix.keys.util.ck.MifareClassicKeySet

/**
 * The simple purge of a Mifare Classic tag: SelectPurgeAlgo, then CalcPurge works out the keys of
 * each sector and hands the purge over to the device's job, which shows its own progress.
 */
class SimplePurgeStates {

    /**
     * How the keys of the sectors are chosen: the transport key for key A and key B, or the two
     * keys the user added last to the crypto key dictionary.
     */
    enum class Algorithm { TRANSPORT_KEY, DICTIONARY }

    class SelectPurgeAlgo(override val liveData: WizardUILiveData) : WizardState, IWizardAction1, IWizardAction2 {

        @Inject
        lateinit var contextDep: Context

        @Inject
        lateinit var jobManager: JobManager

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
        }

        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.ActionRequired(
            message = contextDep.getString(R.string.smp_select_algo_message),
            button1Text = contextDep.getString(R.string.smp_algo_transport_key),
            button2Text = contextDep.getString(R.string.smp_algo_dictionary),
            dialogTitle = contextDep.getString(R.string.wms_job_name_purge),
            showCancelDialogButton = true,
            buttonsOrientationHorizontal = false
        )

        override suspend fun nextState(): WizardState? = null

        override fun onAction1Selected(): WizardState = CalcPurge(liveData, Algorithm.TRANSPORT_KEY)

        override fun onAction2Selected(): WizardState = CalcPurge(liveData, Algorithm.DICTIONARY)
    }

    class CalcPurge(override val liveData: WizardUILiveData, private val algorithm: Algorithm) : WizardState {

        @Inject
        lateinit var contextDep: Context

        @Inject
        lateinit var jobManager: JobManager

        @Inject
        lateinit var database: IkeyExpressDatabase

        @Inject
        lateinit var l: ILogger

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            l.setTag(javaClass.simpleName)
        }

        override val intermediateState: Boolean = true

        override fun initialState(): WizardUI = WizardUI.Processing(
            step = contextDep.getString(R.string.wms_job_name_purge),
            pgMessage = "",
            pgProgress = null,
            message = contextDep.getString(R.string.smp_calculating_keys),
            messageHighlighted = false,
            dialogTitle = contextDep.getString(R.string.wms_job_name_purge)
        )

        override suspend fun nextState(): WizardState {
            val keys = when (algorithm) {
                Algorithm.TRANSPORT_KEY -> TRANSPORT_KEY to TRANSPORT_KEY
                Algorithm.DICTIONARY -> {
                    // The keys the user added (the built-in ones are not stored), newest first.
                    val userKeys = (database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper)
                        .findAll()
                        .sortedByDescending { it.id ?: 0L }
                        .mapNotNull { it.code }
                        .filter { it.size == KEY_LENGTH }
                    if (userKeys.isEmpty()) {
                        return CommonStates.ErrorState(
                            liveData,
                            contextDep.getString(R.string.smp_dictionary_empty),
                            contextDep.getString(R.string.wms_job_name_purge)
                        )
                    }
                    userKeys[0] to (userKeys.getOrNull(1) ?: userKeys[0])
                }
            }
            val task = purgeTask(keys.first, keys.second)
            l.i("Purge task of ${task.overallKeyCount()} keys")
            return PurgeStarted(liveData, jobManager, task)
        }
    }

    /**
     * The wizard closes and the device's purge job takes over.
     */
    class PurgeStarted(
        override val liveData: WizardUILiveData,
        private val jobManager: JobManager,
        private val task: IMifareClassicKeySet
    ) : WizardState {
        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.Closed(runAfterClose = {
            jobManager.startJob(PurgeMifare1KJobProvider(task))
        })

        override suspend fun nextState(): WizardState? = null
    }

    companion object {
        private const val KEY_LENGTH = 6

        val TRANSPORT_KEY: ByteArray = ByteArray(KEY_LENGTH) { 0xFF.toByte() }

        /**
         * Key A and key B for each of the 16 sectors.
         */
        fun purgeTask(keyA: ByteArray, keyB: ByteArray): IMifareClassicKeySet = MifareClassicKeySet().apply {
            for (sector in 0..15) {
                setA(sector, keyA.copyOf())
                setB(sector, keyB.copyOf())
            }
        }
    }
}
