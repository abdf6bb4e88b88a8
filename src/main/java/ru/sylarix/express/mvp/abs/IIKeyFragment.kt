package ru.sylarix.express.mvp.abs

/**
 * Interface for our fragments.
 */
interface IIKeyFragment {
    fun getFragmentTitle(): Int

    /**
     * Decides whether onBackPressed below should handle the back press.
     */
    fun shouldOnBackPressBeProcessedByFragment() : Boolean

    fun onBackPressed()
}
