/*
 * After a delete succeeds, clears street caches and houses UI state, logs the id, then reports
 * success with the formatted address and the caller's navigation target.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun deleteAddressSuccess(
    presenter: AddressPresenter,
    address: AddressesModel,
    messagePattern: String,
    navigateTo: Int,
) {

    presenter.streetsRepository.clearCaches()
    presenter.dbUIState.wipeHousesState()

    presenter.l.i("Address ${address.id} deleted!")

    // Passing the address as an argument keeps its apostrophes literal.
    presenter.view.onOperationSuccess(
        MessageFormat.format(
            messagePattern,
            presenter.addressUtil.buildAddressString(address)
        ),
        navigateTo,
    )
}
