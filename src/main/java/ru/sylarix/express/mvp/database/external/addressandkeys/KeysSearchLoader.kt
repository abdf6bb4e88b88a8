/*
 * Runs one key search: execute suspends while the presenter fetches the keys that match the stored
 * search state, and returns that list unchanged.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.external.base.DatabaseSearchState

internal class KeysSearchLoader (
    private val presenter: AddressAndKeysPresenter,
    private val search: DatabaseSearchState
) {
    suspend fun execute (): List<KeysModel> =
        presenter.getKeys(
            search = search
        )
}
