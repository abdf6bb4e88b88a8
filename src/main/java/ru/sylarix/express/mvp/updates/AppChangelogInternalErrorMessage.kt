/*
 * Shows the presenter's changelog internal-error text as a short view message.
 */
package ru.sylarix.express.mvp.updates

internal class AppChangelogInternalErrorMessage(private val presenter: UpdatesManagerPresenter) {

    fun run() {
        presenter.view.shortMessage(presenter.strChangelogInternalError)
    }
}
