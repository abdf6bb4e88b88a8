/*
 * After a key transfer, refreshes the view with the origin row reloaded by id, clears street
 * caches and reports success through strCopyCutSameAddress.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun transferKeyOriginUpdated(
    presenter: AddressPresenter,
    addressesMapper: AddressesMapper,
    originKeyId: Long?,
    newAddress: AddressesModel
) {
    // The cast throws if no row is found, so originKeyId must identify one.
    presenter.view.updateAddress(addressesMapper.findByIPK(originKeyId) as AddressesModel)
    presenter.streetsRepository.clearCaches()

    presenter.view.onOperationSuccess(
        MessageFormat.format(
            presenter.strCopyCutSameAddress,
            presenter.addressUtil.buildAddressString(newAddress)
        ),
        2,
    )
}
