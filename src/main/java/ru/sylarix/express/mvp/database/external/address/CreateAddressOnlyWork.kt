/*
 * Creates an address only when no twin of it exists. It first checks that the address is unsaved
 * and asks the presenter for a twin id. On a miss it inserts the address, then on the main
 * dispatcher reloads the new row, shows it, clears street caches and reports success. A twin, or
 * any failure, ends in a warning dialog instead.
 */
package ru.sylarix.express.mvp.database.external.address

import java.text.MessageFormat
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.ikeysql.external.AddressesModel

/**
 * Inserts a new address unless a twin already exists and reports the outcome to the view.
 */
internal class CreateAddressOnlyWork(
    private val presenter: AddressPresenter,
    private val address: AddressesModel
) {

    suspend operator fun invoke() {
        try {
            // Only an unsaved address is accepted; a set id throws IllegalArgumentException, which
            // the catch below turns into the 1006 warning dialog.
            require(address.id == null)
            val addressesMapper = presenter.addressesMapper()

            val twinId = presenter.getTwinAddressId(address)
            if (twinId == null) {
                val newId = addressesMapper.insert(address)
                withContext(Dispatchers.Main) {
                    // Expects the row just inserted under newId to be found; if it is not, the !!
                    // throws and the view is never updated.
                    val newAddress = addressesMapper.findByIPK(newId)!!
                    presenter.view.updateAddress(newAddress)
                    // Caches are cleared after a successful insert and after a failure, but not
                    // when a twin is found.
                    presenter.streetsRepository.clearCaches()
                    val msg: String = MessageFormat.format(
                        presenter.strAddressCreated,
                        presenter.addressUtil.buildAddressString(address)
                    )
                    presenter.view.onOperationSuccess(msg, 2)
                }
            } else {
                withContext(Dispatchers.Main) {
                    presenter.view.showErrorDialog(presenter.strWarningTitle, presenter.strAddressAlreadyExists)
                }
            }
        } catch (th: Throwable) {
            // Cancellation is swallowed so that a cancelled task shows no dialog; every other
            // throwable is logged and reported.
            when (th) {
                is CancellationException -> {/* do nothing, task was canceled*/}
                else -> {
                    presenter.l.e("AddressPresenter.createAddressOnly error", th)
                    withContext(Dispatchers.Main) {
                        presenter.streetsRepository.clearCaches()
                        val title = presenter.strWarningTitle
                        val message = MessageFormat.format(presenter.strWarningMessagePattern, 1006)
                        presenter.view.showErrorDialog(title, message)
                    }
                }
            }
        }
    }
}
