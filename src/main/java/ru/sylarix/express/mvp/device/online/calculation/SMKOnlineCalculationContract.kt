package ru.sylarix.express.mvp.device.online.calculation

import android.os.Bundle
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.abs.KeySourceRefJson
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates

/**
 * The online calculation dialog: a wizard of the online services (copies, master tags, PINs...)
 * run step by step with the device and the server.
 */
class SMKOnlineCalculationContract {

    /**
     * Which wizard the dialog runs; none given: the dialog has nothing to run.
     */
    sealed class Parameters {
        abstract fun toBundle(): Bundle

        protected fun bundle(type: String, fill: Bundle.() -> Unit = {}) = Bundle().apply {
            putString(KEY_TYPE, type)
            fill()
        }

        class StartMasterTagCreation(val envelopeId: ByteArray, val activeSector: Int, val activeKey: Int) : Parameters() {
            override fun toBundle() = bundle(TYPE_MASTER_TAG_CREATION) {
                putByteArray(KEY_ENVELOPE, envelopeId)
                putInt(KEY_SECTOR, activeSector)
                putInt(KEY_KEY, activeKey)
            }
        }

        class StartFaktorialPin(val pin: FaktorialCreatePinStates.StartParameter) : Parameters() {
            override fun toBundle() = bundle(TYPE_FAKTORIAL_PIN) { putBundle(KEY_PIN, pin.toBundle()) }
        }

        class StartEltisCopy(val key: KeysModel) : Parameters() {
            override fun toBundle() = bundle(TYPE_ELTIS_COPY) { putBundle(KEY_MODEL, key.toBundle()) }
        }

        class StartMetakomForRegistration : Parameters() {
            override fun toBundle() = bundle(TYPE_METAKOM_REGISTRATION)
        }

        class StartMasterTagCopy : Parameters() {
            override fun toBundle() = bundle(TYPE_MASTER_TAG_COPY)
        }

        class StartEltisForRegistry : Parameters() {
            override fun toBundle() = bundle(TYPE_ELTIS_REGISTRY)
        }

        class StartUltralightForRegistration : Parameters() {
            override fun toBundle() = bundle(TYPE_ULTRALIGHT_REGISTRATION)
        }

        class MTCreateUsrKey(val key: KeysModel) : Parameters() {
            override fun toBundle() = bundle(TYPE_MT_USER_KEY) { putBundle(KEY_MODEL, key.toBundle()) }
        }

        class WriteMasterTag(val key: KeysModel) : Parameters() {
            override fun toBundle() = bundle(TYPE_WRITE_MASTER_TAG) { putBundle(KEY_MODEL, key.toBundle()) }
        }

        class StartPGCCreation(val key: KeysModel) : Parameters() {
            override fun toBundle() = bundle(TYPE_PGC) { putBundle(KEY_MODEL, key.toBundle()) }
        }

        class ConvertUltralightToVisitAndUpdate(val ref: KeySourceRef, val typeSqlId: Int) : Parameters() {
            override fun toBundle() = bundle(TYPE_CONVERT_ULTRALIGHT) {
                putString(KEY_REF, KeySourceRefJson.encode(ref))
                putInt(KEY_TYPE_SQL_ID, typeSqlId)
            }
        }

        class GetUltralightPasswordAndUpdate(val ref: KeySourceRef) : Parameters() {
            override fun toBundle() = bundle(TYPE_ULTRALIGHT_PASSWORD) { putString(KEY_REF, KeySourceRefJson.encode(ref)) }
        }

        companion object {
            private const val KEY_TYPE = "type"
            private const val KEY_ENVELOPE = "envelopeId"
            private const val KEY_SECTOR = "activeSector"
            private const val KEY_KEY = "activeKey"
            private const val KEY_PIN = "pin"
            private const val KEY_MODEL = "key"
            private const val KEY_REF = "ref"
            private const val KEY_TYPE_SQL_ID = "typeSqlId"

            private const val TYPE_MASTER_TAG_CREATION = "masterTagCreation"
            private const val TYPE_FAKTORIAL_PIN = "faktorialPin"
            private const val TYPE_ELTIS_COPY = "eltisCopy"
            private const val TYPE_METAKOM_REGISTRATION = "metakomRegistration"
            private const val TYPE_MASTER_TAG_COPY = "masterTagCopy"
            private const val TYPE_ELTIS_REGISTRY = "eltisRegistry"
            private const val TYPE_ULTRALIGHT_REGISTRATION = "ultralightRegistration"
            private const val TYPE_MT_USER_KEY = "mtUserKey"
            private const val TYPE_WRITE_MASTER_TAG = "writeMasterTag"
            private const val TYPE_PGC = "pgc"
            private const val TYPE_CONVERT_ULTRALIGHT = "convertUltralight"
            private const val TYPE_ULTRALIGHT_PASSWORD = "ultralightPassword"

            /**
             * Null for no bundle or a bundle of no known wizard.
             */
            fun fromBundle(b: Bundle?): Parameters? = when (b?.getString(KEY_TYPE)) {
                TYPE_MASTER_TAG_CREATION -> StartMasterTagCreation(
                    b.getByteArray(KEY_ENVELOPE) ?: ByteArray(0), b.getInt(KEY_SECTOR), b.getInt(KEY_KEY)
                )
                TYPE_FAKTORIAL_PIN -> StartFaktorialPin(FaktorialCreatePinStates.StartParameter.fromBundle(b.getBundle(KEY_PIN)))
                TYPE_ELTIS_COPY -> KeysModel.fromBundle(b.getBundle(KEY_MODEL))?.let { StartEltisCopy(it) }
                TYPE_METAKOM_REGISTRATION -> StartMetakomForRegistration()
                TYPE_MASTER_TAG_COPY -> StartMasterTagCopy()
                TYPE_ELTIS_REGISTRY -> StartEltisForRegistry()
                TYPE_ULTRALIGHT_REGISTRATION -> StartUltralightForRegistration()
                TYPE_MT_USER_KEY -> KeysModel.fromBundle(b.getBundle(KEY_MODEL))?.let { MTCreateUsrKey(it) }
                TYPE_WRITE_MASTER_TAG -> KeysModel.fromBundle(b.getBundle(KEY_MODEL))?.let { WriteMasterTag(it) }
                TYPE_PGC -> KeysModel.fromBundle(b.getBundle(KEY_MODEL))?.let { StartPGCCreation(it) }
                TYPE_CONVERT_ULTRALIGHT -> b.getString(KEY_REF)?.let {
                    ConvertUltralightToVisitAndUpdate(KeySourceRefJson.decode(it), b.getInt(KEY_TYPE_SQL_ID))
                }
                TYPE_ULTRALIGHT_PASSWORD -> b.getString(KEY_REF)?.let { GetUltralightPasswordAndUpdate(KeySourceRefJson.decode(it)) }
                else -> null
            }
        }
    }

    interface View : BaseContract.View {
        fun renderUI(ui: WizardUI)

        /**
         * The wizard is over and the dialog goes.
         */
        fun close()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun start(parameters: Parameters?)

        /**
         * First button of the step shown (e.g. yes, retry).
         */
        fun onAction1()

        /**
         * Second button, or the cancel: the wizard stops.
         */
        fun cancel()

        /**
         * Key made by the wizard, offered for saving or writing; null when it made none.
         */
        fun resultKey(): KeysModel?

        fun onDestroy()
    }
}
