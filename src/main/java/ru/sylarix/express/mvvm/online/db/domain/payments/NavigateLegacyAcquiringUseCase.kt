/*
 * Opens the legacy acquiring screen from a coroutine. It reads the auth token from the login
 * preference and the phone and email of the current session user, packs them into acquiring params
 * and navigates to a secondary destination that carries the online-database back destination.
 */
package ru.sylarix.express.mvvm.online.db.domain.payments

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference

/** Переход в legacy [AcquiringFragment]; без activity или без authToken в [SMKLoginPreference] ничего не делает. */
class NavigateLegacyAcquiringUseCase @Inject constructor(
    private val session: OnlineDbSession,
    private val loginPreference: SMKLoginPreference,
    private val backDestination: OnlineDbBackDestination,
) {
    suspend fun invoke(activity: IkeyExpressActivity?) {
        // A missing activity, login value or token ends the call silently, and the caller gets no
        // sign that nothing happened.
        val a = activity ?: return
        val login = loginPreference.value ?: return
        val auth = login.authToken ?: return
        val entry = session.current()
        // When the session has no user, phone and email are both null and are still passed on.
        val phone = entry.user?.phone
        val email = entry.user?.email
        val p = AcquiringContract.Params(auth, null, phone, email, 200).toBundle()
        Destination.SecondaryDestination(
            AcquiringFragment::class.java.canonicalName!!,
            p,
            backDestination.toBundle(),
        ).navigateDestination(a)
    }
}
