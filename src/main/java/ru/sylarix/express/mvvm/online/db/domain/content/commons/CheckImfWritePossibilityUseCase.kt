/*
 * Each call builds a fresh repository, so concurrent checks share no repository state. The
 * suspended call is completed by whichever repository callback fires first, and cancelling the
 * coroutine is linked to the repository's dismiss().
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import android.content.Context

import javax.inject.Inject

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.imf.IMFCheckWritePossibilityRepository
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.log.ILogger

/**
 * Checks whether an IMF card can be written with the given key, via the legacy
 * [IMFCheckWritePossibilityRepository], bridged into a coroutine.
 * Emits a sealed [Result] instead of callbacks; cancelling the call dismisses the repository.
 */
class CheckImfWritePossibilityUseCase @Inject constructor(
    private val serverClient: IKeyServerClient,
    context: Context,
    private val logger: ILogger,
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference,
) {
    sealed interface Result {
        data class Checked(val supported: Boolean) : Result
        /**
         * The reason string is passed through from the repository's failure callback unchanged.
         */
        data class Failed(val reason: String) : Result
    }

    /**
     * Only the application context is kept, so the context handed to the constructor is not held
     * by this object.
     */
    private val appContext: Context = context.applicationContext

    suspend operator fun invoke(key: KeysModel): Result = suspendCancellableCoroutine { cont ->
        val repo = IMFCheckWritePossibilityRepository(
            serverClient, appContext, logger, deviceViewModel, loginPreference
        )
        // The isActive checks let only the first callback resume the continuation; a second resume
        // would throw.
        repo.checkImfWritePossibility(key, { supported ->
            if (cont.isActive) cont.resume(Result.Checked(supported))
        }, { reason ->
            if (cont.isActive) cont.resume(Result.Failed(reason))
        })
        // A cancelled caller stops the in-flight check through dismiss().
        cont.invokeOnCancellation { repo.dismiss() }
    }
}
