package ru.sylarix.express.mvp.database.external.key

import android.os.Bundle
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

/**
 * One key of an address of the external database: a new key (from a template) or an existing one.
 */
class KeyEditContract {

    sealed class Params(
        val address: AddressesModel,
        val key: KeysModel
    ) {
        abstract fun toBundle(): Bundle

        protected fun applyBaseParameters(b: Bundle, type: String): Bundle = b.also {
            it.putString(PARAM_TYPE, type)
            it.putBundle(PARAM_ADDRESS, address.toBundle())
            it.putBundle(PARAM_KEY, key.toBundle())
        }

        /**
         * A key to add to the address; template gives its type, code and dump.
         */
        class NewKey(address: AddressesModel, template: KeysModel) : Params(address, template) {
            override fun toBundle(): Bundle = applyBaseParameters(Bundle(), NEW_KEY)
        }

        /**
         * A stored key of the address; it must have an id.
         */
        class EditKey(address: AddressesModel, key: KeysModel) : Params(address, key) {
            override fun toBundle(): Bundle = applyBaseParameters(Bundle(), EDIT_KEY)
        }

        companion object {
            private const val PARAM_TYPE = "paramType"
            private const val PARAM_ADDRESS = "address"
            private const val PARAM_KEY = "key"
            private const val NEW_KEY = "NewKey"
            private const val EDIT_KEY = "EditKey"

            fun fromBundle(b: Bundle): Params {
                val address = AddressesModel.fromBundle(requireNotNull(b.getBundle(PARAM_ADDRESS)))
                val key = KeysModel.fromBundle(requireNotNull(b.getBundle(PARAM_KEY)))
                return when (val type = b.getString(PARAM_TYPE)) {
                    NEW_KEY -> NewKey(address, key)
                    EDIT_KEY -> EditKey(address, requireNotNull(key).also { require(it.id != null) })
                    else -> throw IllegalArgumentException("paramType is unknown: $type")
                }
            }
        }
    }

    interface View : BaseContract.View {
        /**
         * The key was stored (inserted or updated); message tells the user.
         */
        fun onKeySaved(message: String)

        fun onKeyDeleted(message: String)

        fun onOperationError(message: String)

        fun onNoDatabaseConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Inserts the key into the address when it has no id, updates it otherwise.
         */
        fun saveKey(address: AddressesModel, key: KeysModel)

        fun deleteKey(keyId: Long)
    }
}
