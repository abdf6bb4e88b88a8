package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

/**
 * Clears street caches and shows the generic address creation error.
 */
internal class ShowNewAddressError(private val presenter: AddressPresenter) {

    suspend operator fun invoke() {
        // Street caches are cleared before the dialog, as on the failure path of
        // CreateAddressOnlyWork.
        presenter.streetsRepository.clearCaches()
        val title = presenter.strWarningTitle
        val message = MessageFormat.format(presenter.strWarningMessagePattern, 1006)
        presenter.view.showErrorDialog(title, message)
    }
}
