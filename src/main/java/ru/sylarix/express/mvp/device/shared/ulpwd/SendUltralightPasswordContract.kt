package ru.sylarix.express.mvp.device.shared.ulpwd

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.abs.IIKeyFragment

/**
 * Sending the password of a protected Ultralight to the duplicator, so it can read the tag.
 */
class SendUltralightPasswordContract {

    /**
     * Screen to go back to from the password screen.
     */
    sealed class ParentScreen {
        abstract fun navigateParent(activity: IkeyExpressActivity)

        /**
         * A main menu screen, by its menu id.
         */
        class MainMenuScreen(private val menuId: Long) : ParentScreen() {
            override fun navigateParent(activity: IkeyExpressActivity) = activity.setMainMenuFragment(menuId)
        }

        /**
         * The online database screen: the fragment the provider gives, or the online database
         * menu entry when it gives none.
         */
        class OnlineDbScreen(private val selfNavigatorProvider: () -> Fragment?) : ParentScreen() {
            override fun navigateParent(activity: IkeyExpressActivity) {
                val fragment = selfNavigatorProvider()
                if (fragment is IIKeyFragment) activity.transactMainFragment(fragment)
                else activity.setMainMenuFragment(ONLINE_DB_MENU_ID)
            }
        }

        private companion object {
            const val ONLINE_DB_MENU_ID = 19L
        }
    }

    interface View : BaseContract.View {
        /**
         * The password read with the dump, offered first; null: none.
         */
        fun withDumpPassword(byteArray: ByteArray?): View

        fun withParent(parentScreen: ParentScreen): View
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun sendUltralightPassword(password: ByteArray)
        fun onDestroy()
    }
}
