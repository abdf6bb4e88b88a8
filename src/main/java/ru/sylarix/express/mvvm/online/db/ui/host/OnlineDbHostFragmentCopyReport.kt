/*
 * Exposes OnlineDbStatusViewModel.copyReport as a (String) -> Unit function object; the report
 * text is handed on unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::copyReport` на [OnlineDbStatusViewModel.copyReport].
 */
internal class OnlineDbHostFragmentCopyReport(private val receiver: OnlineDbStatusViewModel) : (String) -> Unit {
    override fun invoke(report: String): Unit = receiver.copyReport(report)
}
