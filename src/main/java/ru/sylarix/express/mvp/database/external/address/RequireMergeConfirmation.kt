package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesModel

/**
 * Asks the user to confirm merging the new address into an existing one.
 */
internal class RequireMergeConfirmation(
    private val presenter: AddressPresenter,
    private val address: AddressesModel
) {

    suspend operator fun invoke() {
        val stringMsg: String = MessageFormat.format(
            presenter.strMergeCreate,
            presenter.addressUtil.buildAddressString(address)
        )
        // Nothing is stored here; the view only receives the confirmation text built from the
        // address.
        presenter.view.requireUserMergeCreateConfirmation(stringMsg)
    }
}
