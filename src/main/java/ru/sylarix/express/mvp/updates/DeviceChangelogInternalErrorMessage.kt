/*
 * Reports a changelog internal error through the presenter view's short message.
 */
package ru.sylarix.express.mvp.updates

internal class DeviceChangelogInternalErrorMessage(private val presenter: UpdatesManagerPresenter) {

    fun run() {
        presenter.view.shortMessage(presenter.strChangelogInternalError)
    }
}
