/*
 * Ends a merge into an existing twin. It reloads the twin row by twinId, shows it, and reports
 * success using the merge pattern formatted with the submitted address. Unlike UpdateNewAddress,
 * it leaves street caches untouched.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/**
 * Shows the existing twin address and reports the merge.
 */
internal class UpdateTwinAddress(
    private val presenter: AddressPresenter,
    private val mapper: AddressesMapper,
    private val twinId: Long,
    private val address: AddressesModel
) {

    suspend operator fun invoke() {
        val newAddress = mapper.findByIPK(twinId)!!
        presenter.view.updateAddress(newAddress)
        val msg: String = MessageFormat.format(
            presenter.strAddressMergeCreate,
            presenter.addressUtil.buildAddressString(address)
        )
        presenter.view.onOperationSuccess(msg, 2)
    }
}
