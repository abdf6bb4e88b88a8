/*
 * Runs one phone location request at a time and exposes its progress as a StateFlow of
 * DatabaseLocationState. acquire cancels any earlier request and publishes a loading state. It
 * then checks permission and whether the source is enabled, and waits up to 30 seconds for
 * source.currentLocation(). Each outcome replaces the state with a freshly built
 * DatabaseLocationState instead of copying it, so no location, error or loading flag carries over
 * from an earlier attempt. cancel stops the job and resets the state, and the nested Factory
 * builds the view model from the injected source and logger.
 */
package ru.sylarix.express.database.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class DatabaseLocationViewModel(
    private val source: ru.sylarix.express.database.location.DatabaseLocationSource,
    private val logger: ru.sylarix.express.utils.log.ILogger
) : ViewModel() {

    /**
     * Job of the request in flight; acquire and cancel both cancel it before replacing or clearing
     * it, so two requests do not run side by side.
     */
    private var request: Job? = null
    private val mutableState = MutableStateFlow(
        ru.sylarix.express.database.location.DatabaseLocationState()
    )
    val state: StateFlow<ru.sylarix.express.database.location.DatabaseLocationState> = mutableState.asStateFlow()

    /**
     * Reads the permission without touching the state; acquire repeats the same check inside its
     * coroutine.
     */
    fun hasPermission(): Boolean = source.hasPermission()

    fun acquire() {
        request?.cancel()
        mutableState.update {
            ru.sylarix.express.database.location.DatabaseLocationState(isLoading = true)
        }
        request = viewModelScope.launch {
            try {
                // Permission is checked before the enabled flag, so when both are missing the
                // reported error is PERMISSION, not DISABLED.
                val missingRequirement = when {
                    !source.hasPermission() -> ru.sylarix.express.database.location.DatabaseLocationState.Error.PERMISSION
                    !source.isEnabled() -> ru.sylarix.express.database.location.DatabaseLocationState.Error.DISABLED
                    else -> null
                }
                if (missingRequirement != null) {
                    mutableState.update {
                        ru.sylarix.express.database.location.DatabaseLocationState(
                            error = missingRequirement
                        )
                    }
                    // Leaving here skips the location call, and the state holds only the error.
                    return@launch
                }

                // After 30,000 ms withTimeout cancels currentLocation and throws
                // TimeoutCancellationException, which the first catch turns into TIMEOUT.
                val location = withTimeout(30_000) {
                    source.currentLocation()
                }
                mutableState.update {
                    // A null location counts as a failure and gives error UNAVAILABLE, while a
                    // non-null location gives a null error.
                    ru.sylarix.express.database.location.DatabaseLocationState(
                        location = location,
                        error = if (location == null) ru.sylarix.express.database.location.DatabaseLocationState.Error.UNAVAILABLE else null
                    )
                }
            } catch (timeout: TimeoutCancellationException) {
                // This catch must come before the CancellationException one because
                // TimeoutCancellationException is its subclass; in the other order a timeout would
                // be rethrown and never shown as TIMEOUT.
                mutableState.update {
                    ru.sylarix.express.database.location.DatabaseLocationState(
                        error = ru.sylarix.express.database.location.DatabaseLocationState.Error.TIMEOUT
                    )
                }
            } catch (error: CancellationException) {
                // Rethrowing means a cancel from acquire, from cancel or from the cleared view
                // model scope is never reported as an error in the state.
                throw error
            } catch (error: Exception) {
                // Any other failure from the source is logged and shown as UNAVAILABLE, the same
                // error a null location produces.
                logger.e("Database phone location request failed", error)
                mutableState.update {
                    ru.sylarix.express.database.location.DatabaseLocationState(
                        error = ru.sylarix.express.database.location.DatabaseLocationState.Error.UNAVAILABLE
                    )
                }
            }
        }
    }

    /**
     * Safe to call with no request running; it then only resets the state to a default
     * DatabaseLocationState.
     */
    fun cancel() {
        request?.cancel()
        request = null
        mutableState.update {
            ru.sylarix.express.database.location.DatabaseLocationState()
        }
    }

    class Factory @Inject constructor(
        private val source: ru.sylarix.express.database.location.DatabaseLocationSource,
        private val logger: ru.sylarix.express.utils.log.ILogger
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // require throws IllegalArgumentException for any other class, so the unchecked cast
            // below is reached only for this exact view model class.
            require(modelClass == ru.sylarix.express.database.location.DatabaseLocationViewModel::class.java)
            return ru.sylarix.express.database.location.DatabaseLocationViewModel(
                source = source,
                logger = logger
            ) as T
        }
    }
}
