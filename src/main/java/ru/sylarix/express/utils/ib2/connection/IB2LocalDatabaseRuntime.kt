/*
 * Provides one shared coroutine scope that runs on the main thread with immediate dispatch. Its
 * SupervisorJob stops one failing child from cancelling the others.
 */
package ru.sylarix.express.utils.ib2.connection

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Singleton
class IB2LocalDatabaseRuntime @Inject constructor() {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
}
