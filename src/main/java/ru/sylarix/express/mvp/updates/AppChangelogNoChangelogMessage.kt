/*
 * Shows the presenter's no-changelog text as a short view message.
 */
package ru.sylarix.express.mvp.updates

internal class AppChangelogNoChangelogMessage(private val presenter: UpdatesManagerPresenter) {

    fun run() {
        presenter.view.shortMessage(presenter.strNoChangelog)
    }
}
