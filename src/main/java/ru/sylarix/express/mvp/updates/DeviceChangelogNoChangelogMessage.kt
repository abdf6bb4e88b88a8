/*
 * Reports that no changelog exists, using the presenter's strNoChangelog text.
 */
package ru.sylarix.express.mvp.updates

internal class DeviceChangelogNoChangelogMessage(private val presenter: UpdatesManagerPresenter) {

    fun run() {
        presenter.view.shortMessage(presenter.strNoChangelog)
    }
}
