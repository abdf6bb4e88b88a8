/*
 * Finishes a successful address merge: it optionally clears the street caches, sends the record
 * found by twinId to the view, and then reports success with a message built from the given
 * address.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

class UpdateAddressMergeSuccess(private val shouldClearCache: Boolean,
                                private val presenter: AddressPresenter,
                                private val addressesMapper: AddressesMapper,
                                private val twinId: Long?,
                                private val address: AddressesModel) {

    operator fun invoke() {

        if (shouldClearCache) {
            presenter.streetsRepository.clearCaches()
        }

        // The cast throws if findByIPK returns null or another type, and then the success message
        // is never shown.
        addressesMapper
                .findByIPK(twinId)
                .let { it as AddressesModel }
                .let { presenter.view.updateAddress(it) }

                // The message names the passed-in address, not the reloaded twin, and 2 goes to
                // onOperationSuccess unchanged.
                presenter.strAddressMergeUpdate
                        .let { MessageFormat.format(it, presenter.addressUtil.buildAddressString(address)) }
                        .let { presenter.view.onOperationSuccess(it, 2) }
    }
}
