/*
 * Pairs an address with its related keys, held in a mutable list.
 */
package ru.sylarix.express.ikeysql.external

data class AddressKeysModel (val address: AddressesModel, val relatedKeys: MutableList<KeysModel>)
