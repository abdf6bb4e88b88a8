package ru.sylarix.express.mvp

import androidx.fragment.app.Fragment

/**
 * Base of the device screens that the main device screen shows and hides as tabs: each one says
 * what to do when it is hidden or shown again and when a main menu screen is asked of it.
 */
abstract class MinFragment : Fragment() {

    abstract fun setMainMenuFragment(mainScreen: Long)

    abstract fun onHidden()

    abstract fun onShown()
}
