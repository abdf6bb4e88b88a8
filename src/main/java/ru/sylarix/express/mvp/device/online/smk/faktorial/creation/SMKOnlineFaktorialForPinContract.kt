package ru.sylarix.express.mvp.device.online.smk.faktorial.creation

import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * MVP контракт для диалога ввода PIN
 */
class SMKOnlineFaktorialForPinContract {
    /**
     * Контракт представления
     */
    interface View : BaseContract.View {
        /**
         * Сообщение об отсутствии подключения к устройству
         */
        fun onNoDeviceConnection()

        /**
         * Сообщение об успешно выполненной операции
         */
        fun runOnSuccess()
    }

    /**
     * Контракт презентера
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Ссылка для покупки монет для ключа
         */
        fun buyTokensLink(): String?

        /**
         * Серийный номер устройства в Hex-формате
         */
        fun deviceSerial(): String?

        /**
         * Получение информации об устройстве
         */
        fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit)
    }

    /**
     * Содержит аргументы, необходимые для создания фрагмента
     */
    class Parameters {
        /**
         * Parameters holds no fields: fromBundle ignores its Bundle and toBundle returns an empty
         * one. The PIN dialog therefore takes no arguments from its creator, and every value it
         * needs comes through the presenter.
         */
        companion object {
            /**
             * Преобразовать [Bundle] в [Parameters]
             */
            fun fromBundle(b: Bundle): Parameters = Parameters()
        }

        /**
         * Преобразовать [Parameters] в [Bundle]
         */
        fun toBundle(): Bundle = Bundle()
    }
}
