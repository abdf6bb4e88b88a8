/*
 * Refreshes the view with the row reloaded by idx, clears street caches and reports success
 * through strAddressCreated with the new address.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun transferKeyUpdated(
    presenter: AddressPresenter,
    addressesMapper: AddressesMapper,
    idx: Long,
    newAddress: AddressesModel
) {
    // Unlike its siblings, idx is non-null, but the cast still throws when no row matches.
    presenter.view.updateAddress(addressesMapper.findByIPK(idx) as AddressesModel)
    presenter.streetsRepository.clearCaches()

    presenter.view.onOperationSuccess(
        MessageFormat.format(
            presenter.strAddressCreated,
            presenter.addressUtil.buildAddressString(newAddress)
        ),
        2,
    )
}
