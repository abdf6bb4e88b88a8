/*
 * Asks the view for user confirmation of a merge-update, passing strMergeUpdate filled with the
 * address's display string; nothing is saved here.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesModel

/* ktlint-disable parameter-list-wrapping */
internal fun updateAddressMergeConfirmation(
    presenter: AddressPresenter,
    address: AddressesModel
) {
    presenter.view.requireUserMergeUpdateConfirmation(
        MessageFormat.format(
            presenter.strMergeUpdate,
            presenter.addressUtil.buildAddressString(address)
        )
    )
}
