/*
 * Refreshes the view with the twin row reloaded by id, clears street caches and reports success
 * through strAddressMergeCreate, formatted with the new address.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun transferKeyTwinUpdated(
    presenter: AddressPresenter,
    addressesMapper: AddressesMapper,
    twinId: Long?,
    newAddress: AddressesModel
) {
    // A null twinId or a missing row makes the cast throw.
    presenter.view.updateAddress(addressesMapper.findByIPK(twinId) as AddressesModel)
    presenter.streetsRepository.clearCaches()

    presenter.view.onOperationSuccess(
        MessageFormat.format(
            presenter.strAddressMergeCreate,
            presenter.addressUtil.buildAddressString(newAddress)
        ),
        2,
    )
}
