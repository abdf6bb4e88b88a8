/*
 * Exposes PendingSubscriptionStore.consume as a () -> SubscriptionOverview? function object. The
 * store is called only on invoke, and a null result is passed through unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import ru.sylarix.express.mvvm.online.db.domain.subscription.PendingSubscriptionStore
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview

/**
 * Ссылка `receiver::consume` на [PendingSubscriptionStore.consume].
 */
internal class OnlineDbHostFragmentSubscriptionConsume(private val receiver: PendingSubscriptionStore) :
        () -> SubscriptionOverview? {
    override fun invoke(): SubscriptionOverview? = receiver.consume()
}
