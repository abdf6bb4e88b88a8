/*
 * Opens the legacy token-sharing screen only after fetching the user's balance. It takes the auth
 * token from the login preference and asks the server client for the balance with that token. It
 * then navigates with the token and balance as params plus the online-database back destination.
 * The boolean result reports whether navigation happened.
 */
package ru.sylarix.express.mvvm.online.db.domain.payments

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.settings.online.payments.share.ShareTokensContract
import ru.sylarix.express.mvp.settings.online.payments.share.ShareTokensFragment
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult

/**
 * Переход в legacy [ShareTokensFragment]. Возвращает **`false`**, если нечего показать (нет [IkeyExpressActivity],
 * нет [SMKLoginPreference.getValue] с authToken, не удалось получить **`userBalance` / ServerResult.Result**).
 */
class NavigateLegacyShareTokensUseCase @Inject constructor(
    private val loginPreference: SMKLoginPreference,
    private val ikeyServerClient: IKeyServerClient,
    private val backDestination: OnlineDbBackDestination,
) {
    suspend fun invoke(activity: IkeyExpressActivity?): Boolean {
        val a = activity ?: return false
        val login = loginPreference.value
        val token = login?.authToken ?: return false
        // Any exception thrown by the balance request becomes null here, so a failed request ends
        // in false instead of propagating.
        val balRes = runCatching {
            ikeyServerClient.ikeyBase.smkeyOnline.userBalance(token)
        }.getOrNull()
        // Only a Result that carries a value counts; any other ServerResult, or a null value,
        // returns false before navigating.
        val available = (balRes as? ServerResult.Result<Int>)?.value?.toInt() ?: return false
        Destination.SecondaryDestination(
            ShareTokensFragment::class.java.canonicalName!!,
            ShareTokensContract.Params(token, available).toBundle(),
            backDestination.toBundle(),
        ).navigateDestination(a)
        return true
    }
}
