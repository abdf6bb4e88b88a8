/*
 * Each run call forwards the same held HTML to showChangelog.
 */
package ru.sylarix.express.mvp.updates

internal class ShowAppChangelogHtmlAlt(private val presenter: UpdatesManagerPresenter, private val html: String) {

    fun run() {
        presenter.view.showChangelog(html)
    }
}
