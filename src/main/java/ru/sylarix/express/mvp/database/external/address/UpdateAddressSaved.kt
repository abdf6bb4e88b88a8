/*
 * Finishes an address update: optionally clears street caches, reloads the saved row by its id
 * into the view, then reports success via strAddressUpdated.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun updateAddressSaved(
    shouldClearCache: Boolean,
    presenter: AddressPresenter,
    addressesMapper: AddressesMapper,
    address: AddressesModel
) {
    if (shouldClearCache) {
        presenter.streetsRepository.clearCaches()
    }

    // The view gets the reloaded row, while the message below formats the passed model.
    presenter.view.updateAddress(addressesMapper.findByIPK(address.id) as AddressesModel)

    presenter.view.onOperationSuccess(
        MessageFormat.format(
            presenter.strAddressUpdated,
            presenter.addressUtil.buildAddressString(address)
        ),
        2,
    )
}
