/*
 * Hands the given HTML unchanged to the presenter view's showChangelog.
 */
package ru.sylarix.express.mvp.updates

internal class DeviceChangelogHtml(private val presenter: UpdatesManagerPresenter, private val html: String) {

    fun run() {
        presenter.view.showChangelog(html)
    }
}
