package ru.sylarix.express.mvp

import androidx.fragment.app.Fragment

/**
 * A minimal screen fragment: the subclass says what it does when it is hidden or shown again and
 * which main menu screen it switches to.
 */
abstract class MinFragment : Fragment(), BaseContract.View {
    /**
     * The fragment was hidden: stop what the visible screen runs.
     */
    abstract fun onHidden()

    /**
     * The fragment is visible again.
     */
    abstract fun onShown()

    abstract override fun setMainMenuFragment(mainScreen: Long)
}
