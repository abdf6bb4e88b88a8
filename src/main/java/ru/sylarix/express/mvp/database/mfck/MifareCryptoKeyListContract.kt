package ru.sylarix.express.mvp.database.mfck

import android.content.Intent
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.mvp.BaseContract

class MifareCryptoKeyListContract {
    interface View : BaseContract.View {
        fun setItems(items: List<StandardCryptoKeyModel>)

        /**
         * A backup file was picked to restore the keys from.
         */
        fun onBackupFileSelected(data: Intent)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun save(items: List<StandardCryptoKeyModel>)
        fun deleteItem(id: Long)
        fun deleteAllExceptBuiltIn()
        fun loadItems()
    }
}
