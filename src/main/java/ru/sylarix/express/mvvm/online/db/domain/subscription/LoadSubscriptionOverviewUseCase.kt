/*
 * Fetches the user, plan list, default plan and last renewal concurrently, waits for all four,
 * then yields either the first failure in that fixed order or a success wrapping a
 * SubscriptionOverview. The whole block runs through requestServer, and a null from it makes
 * invoke return null.
 */
package ru.sylarix.express.mvvm.online.db.domain.subscription

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase

/** Loads the subscription overview from concurrent backend reads. */
class LoadSubscriptionOverviewUseCase @Inject constructor(
    private val userRefresher: SessionUserRefresher,
    private val api: SubscriptionsApi,
    private val requestServer: RequestServerUseCase,
) {
    suspend operator fun invoke(): SubscriptionOverview? {
        val overview = requestServer {
            // coroutineScope keeps the four async reads as children, so an exception thrown in one
            // cancels the others and propagates out of the block.
            coroutineScope {
                val userDeferred = async { userRefresher.refresh() }
                val plansDeferred = async { api.plans() }
                val defaultPlanDeferred = async { api.defaultPlan() }
                val lastRenewalDeferred = async { api.lastRenewal() }
                val userResult = userDeferred.await()
                val plansResult = plansDeferred.await()
                val defaultPlanResult = defaultPlanDeferred.await()
                val lastRenewalResult = lastRenewalDeferred.await()
                // Failures are checked user first, so if plans and last renewal both fail, the
                // plans failure wins; the casts below are reached only when none of the four is a
                // Failure.
                userResult.failure()
                    ?: plansResult.failure()
                    ?: defaultPlanResult.failure()
                    ?: lastRenewalResult.failure()
                    ?: OnlineDbResult.Success(
                        SubscriptionOverview(
                            user = (userResult as OnlineDbResult.Success<User>).value,
                            plans = (plansResult as OnlineDbResult.Success<List<Sub>>).value,
                            defaultPlan = (defaultPlanResult as OnlineDbResult.Success<Sub>).value,
                            historicalRenewal = (lastRenewalResult as OnlineDbResult.Success<SubWriteOff?>).value,
                        ),
                    )
            }
        } ?: return null
        return overview
    }

    /**
     * Yields the receiver when it is a Failure and null otherwise, letting the elvis chain stop at
     * the first failure.
     */
    private fun OnlineDbResult<*>.failure(): OnlineDbResult.Failure? = this as? OnlineDbResult.Failure

}
