/*
 * Displays the stored HTML through the presenter view's showChangelog, unaltered.
 */
package ru.sylarix.express.mvp.updates

internal class DeviceChangelogHtmlAlt(private val presenter: UpdatesManagerPresenter, private val html: String) {

    fun run() {
        presenter.view.showChangelog(html)
    }
}
