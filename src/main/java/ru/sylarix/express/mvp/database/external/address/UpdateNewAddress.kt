/*
 * Finishes a successful insert. It loads the row stored under idx, hands it to the view, clears
 * street caches and reports success. The message is built from the submitted address, not from the
 * reloaded one.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/**
 * Shows the freshly inserted address and reports its creation.
 */
internal class UpdateNewAddress(
    private val presenter: AddressPresenter,
    private val mapper: AddressesMapper,
    private val idx: Long,
    private val address: AddressesModel
) {

    suspend operator fun invoke() {
        val newAddress = mapper.findByIPK(idx)!!
        presenter.view.updateAddress(newAddress)
        presenter.streetsRepository.clearCaches()
        val msg: String = MessageFormat.format(
            presenter.strAddressCreated,
            presenter.addressUtil.buildAddressString(address)
        )
        presenter.view.onOperationSuccess(msg, 2)
    }
}
