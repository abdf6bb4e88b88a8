/*
 * Packages the cleanup step for a Compose DisposableEffect that registered a destination listener
 * on a NavHostController.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import androidx.navigation.NavHostController

/**
 * Результат `onDispose`: снимает слушатель смены destination с [NavHostController].
 */
class OnlineDbHostFragmentDestinationListenerDisposable(
        private val controller: NavHostController,
        private val listener: NavController.OnDestinationChangedListener
) : DisposableEffectResult {

    /**
     * Must be given the same listener object that was added; a different listener object would
     * leave the original one registered after dispose.
     */
    override fun dispose(): Unit = controller.removeOnDestinationChangedListener(listener)

}
