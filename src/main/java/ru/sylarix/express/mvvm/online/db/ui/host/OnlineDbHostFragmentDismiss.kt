/*
 * Exposes OnlineDbStatusViewModel.dismiss as a () -> Unit function object that calls it on each
 * invoke.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::dismiss` на [OnlineDbStatusViewModel.dismiss].
 */
internal class OnlineDbHostFragmentDismiss(private val receiver: OnlineDbStatusViewModel) : () -> Unit {
    override fun invoke(): Unit = receiver.dismiss()
}
