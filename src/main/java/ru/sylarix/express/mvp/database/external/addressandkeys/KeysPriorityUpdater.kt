/*
 * Saves the given key models through the presenter's keys mapper in one transactional update call.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import ru.sylarix.express.ikeysql.external.KeysModel

internal class KeysPriorityUpdater (
    private val presenter: AddressAndKeysPresenter,
    private val keys: List<KeysModel>
) {
    fun execute() {
        presenter.keysMapper.updateInTransaction(keys)
    }
}
