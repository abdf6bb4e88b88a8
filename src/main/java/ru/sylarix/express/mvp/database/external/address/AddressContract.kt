/*
 * Holds the contract for an address screen: the launch parameters, the saveable UI state and the
 * View and Presenter interfaces. Params is a sealed hierarchy written to a Bundle with a
 * "paramType" string set to the subclass's simple name. Params.fromBundle reads that string and
 * hands off to the matching subclass's fromBundle, which checks the type again and requires the
 * fields that subclass depends on. UIState nests the address, the key and the Params under
 * separate Bundle keys so the whole state can be saved and restored. The presenter reports results
 * to the view through onOperationSuccess with an Int navigation code.
 */
package ru.sylarix.express.mvp.database.external.address

import android.os.Bundle

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.keys.Key

class AddressContract {
    companion object {
        const val ON_SUCCESS_NAVIGATE_TO_STREETS = 1
        const val ON_SUCCESS_NAVIGATE_TO_ADDRESS_AND_KEYS = 2
        const val ON_SUCCESS_NAVIGATE_TO_HOUSES = 3
        const val DB_DEVAF_E3 = 1003
        const val DB_DEVAF_E4 = 1004
        const val DB_DEVAF_E5 = 1005
        const val DB_DEVAF_E6 = 1006
        const val DB_DEVAF_E7 = 1007
    }

    sealed class Params private constructor(
        val address: AddressesModel,
        val key: KeysModel?
    ) {
        companion object {
            /**
             * Builds the default key for NewAddress, with the Dallas type id and a fixed code.
             * Each call returns a new KeysModel, so NewAddress instances never share one mutable
             * key object.
             */
            fun dallas() =
                KeysModel().also { it.keyType = Key.Dallas.sqlId; it.code = Hex.hexStringToByteArray("3D00000000000001") }

            /**
             * A null bundle gives a default NewAddress. A missing or unrecognised "paramType"
             * throws IllegalArgumentException instead of falling back to a default.
             */
            fun fromBundle(b: Bundle?): Params {
                if (b == null)
                    return NewAddress()

                val paramType = b.getString("paramType")
                return when (paramType) {
                    NewAddress::class.simpleName -> NewAddress.fromBundle(b)
                    ViewAddress::class.simpleName -> ViewAddress.fromBundle(b)
                    TransferKey::class.simpleName -> TransferKey.fromBundle(b)
                    else ->
                        if (paramType == null)
                            throw IllegalArgumentException("paramType not set!")
                        else
                            throw IllegalArgumentException("paramType is unknown: ${b.getString("paramType")}")
                }
            }

            /**
             * A missing "address" sub-bundle is an error, because every Params subclass carries an
             * address.
             */
            private fun addressFromBundle(b: Bundle): AddressesModel {
                return AddressesModel.fromBundle(
                    requireNotNull(
                        b.getBundle("address")
                    )
                )
            }

            /**
             * A missing "key" sub-bundle gives null and is not an error here; each subclass
             * decides whether a key is required.
             */
            private fun keyFromBundle(b: Bundle): KeysModel? {
                return b.getBundle("key")?.let { KeysModel.fromBundle(it) }
            }
        }

        /**
         * Writes the address and key under the same "address" and "key" names that
         * addressFromBundle and keyFromBundle read back. A null key is stored as a null bundle,
         * which keyFromBundle turns back into null.
         */
        protected fun applyBaseParameters(b: Bundle): Bundle {
            return b.also {
                it.putBundle("address", address.toBundle())
                it.putBundle("key", key?.toBundle())
            }
        }

        abstract fun toBundle(): Bundle

        /**
         * Moves an existing key to another address. On restore, both the address and the key must
         * already have ids.
         */
        class TransferKey(
            address: AddressesModel = AddressesModel(),
            key: KeysModel,
            val deleteOldKey: Boolean
        ) : Params(address, key) {
            override fun toBundle(): Bundle {
                return Bundle().also {
                    it.putString("paramType", TransferKey::class.simpleName)
                    it.putBoolean("deleteOldKey", deleteOldKey)
                    applyBaseParameters(it)
                }
            }

            companion object {
                fun fromBundle(b: Bundle): TransferKey {
                    // This check applies only when the method is called directly;
                    // Params.fromBundle has already routed on the same value.
                    require(b.getString("paramType") == TransferKey::class.simpleName)
                    val address = addressFromBundle(b)
                    require(address.id != null)
                    val key = keyFromBundle(b)
                    require(key != null)
                    require(key.id != null)
                    return TransferKey(address, key, b.getBoolean("deleteOldKey"))
                }
            }
        }

        /**
         * Always passes a null key, so only the address and the editable flag survive a Bundle
         * round trip. On restore, the address must have an id.
         */
        class ViewAddress(
            address: AddressesModel = AddressesModel(),
            val editable: Boolean
        ) : Params(address, null) {
            override fun toBundle(): Bundle {
                return Bundle().also {
                    it.putString("paramType", ViewAddress::class.simpleName)
                    it.putBoolean("editable", editable)
                    applyBaseParameters(it)
                }
            }

            companion object {
                fun fromBundle(b: Bundle): ViewAddress {
                    require(b.getString("paramType") == ViewAddress::class.simpleName)
                    require(addressFromBundle(b).id != null)
                    return ViewAddress(addressFromBundle(b), b.getBoolean("editable"))
                }
            }

        }

        /**
         * Unlike TransferKey, restoring requires a key to be present but does not require ids on
         * the address or the key.
         */
        class NewAddress(
            address: AddressesModel = AddressesModel(),
            key: KeysModel = dallas()
        ) : Params(address, key) {

            override fun toBundle(): Bundle {
                return Bundle().also {
                    it.putString("paramType", NewAddress::class.simpleName)
                    applyBaseParameters(it)
                }
            }

            companion object {
                fun fromBundle(b: Bundle): NewAddress {
                    require(b.getString("paramType") == NewAddress::class.simpleName)

                    return NewAddress(addressFromBundle(b), requireNotNull(keyFromBundle(b)))
                }
            }
        }


    }

    /**
     * The address and key are the editable working copies, while the action keeps the Params the
     * screen was opened with. They are stored under separate Bundle keys, so later edits to the
     * state do not change the saved action.
     */
    data class UIState(
        var address: AddressesModel,
        var key: KeysModel?,
        val action: Params
    ) {
        companion object {
            fun fromBundle(b: Bundle): UIState {
                return UIState(
                    AddressesModel.fromBundle(requireNotNull(b.getBundle("address"))),
                    KeysModel.fromBundle(b.getBundle("key")),
                    Params.fromBundle(requireNotNull(b.getBundle("action")))
                )
            }
        }

        fun toBundle(): Bundle {
            return Bundle().also {
                it.putBundle("address", address.toBundle())
                it.putBundle("key", key?.toBundle())
                it.putBundle("action", action.toBundle())
            }
        }

        /**
         * Changes the existing AddressesModel's fields in place rather than replacing it. Any
         * other holder of the same object sees the new values.
         */
        fun updateAddress(
            street: String,
            house: String?,
            body: String?,
            porch: Int?,
            room: Int?,
            comment: String?
        ) {
            address.street = street
            address.house = house
            address.body = body
            address.porch = porch
            address.room = room
            address.comment = comment
        }

        /**
         * Replaces the key reference itself, unlike updateAddress, which changes the address's
         * fields. Passing null clears the key, and toBundle then writes a null "key" bundle.
         */
        fun updateKey(key: KeysModel?) {
            this.key = key
        }
    }

    interface View : BaseContract.View {
        fun setStreetsDictionary(dictionary: Array<String>)
        fun requireUserMergeCreateConfirmation(message: String)
        fun requireUserMergeUpdateConfirmation(message: String)

        fun updateAddress(address: AddressesModel)

        fun onNoDatabaseConnection()

        fun onOperationSuccess(message: String, navigateOnSuccess: Int)

        fun showErrorDialog(title: String, message: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestStreetsDictionary()
        fun createNewAddress(address: AddressesModel, key: KeysModel, forceMerge: Boolean)
        fun updateAddress(address: AddressesModel, forceMerge: Boolean)
        fun deleteAddress(address: AddressesModel)
        fun createAddressOnly(address: AddressesModel)
        fun transferKey(
            originalAddress: AddressesModel,
            newAddress: AddressesModel,
            key: KeysModel,
            deleteOnSuccess: Boolean
        )
    }
}
