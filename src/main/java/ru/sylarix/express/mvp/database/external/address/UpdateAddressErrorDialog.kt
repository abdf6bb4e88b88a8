/*
 * Clears the street caches, then shows an error dialog with the warning title and a message that
 * fills the warning pattern with 1007.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat

public class UpdateAddressErrorDialog(private val presenter: AddressPresenter) {

    public operator fun invoke(){
        presenter.streetsRepository.clearCaches()

        val title = presenter.strWarningTitle
        val msg = MessageFormat.format(presenter.strWarningMessagePattern, 1007)

        presenter.view.showErrorDialog(title, msg)
    }
}
