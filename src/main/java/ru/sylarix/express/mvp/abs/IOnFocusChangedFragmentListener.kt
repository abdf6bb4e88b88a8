package ru.sylarix.express.mvp.abs

/**
 * Interface to change focus state for fragment.
 */
interface IOnFocusChangedFragmentListener {
    /**
     * hasFocus is false when the window loses focus.
     */
    fun onWindowFocusChanged(hasFocus: Boolean)
}
