/*
 * Exposes consumePendingOnlineCreate of OnlineDbHostFragment as a () -> Long? function object,
 * passing null through when the fragment returns none.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::consumePendingOnlineCreate` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentConsumePendingOnlineCreate(private val receiver: OnlineDbHostFragment) :
        () -> Long? {
    override fun invoke(): Long? = receiver.consumePendingOnlineCreate()
}
