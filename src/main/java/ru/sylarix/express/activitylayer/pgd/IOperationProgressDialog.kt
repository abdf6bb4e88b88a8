package ru.sylarix.express.activitylayer.pgd

import androidx.fragment.app.FragmentManager

/**
 * The progress dialog of a running job, as the activity drives it.
 */
interface IOperationProgressDialog {

    /**
     * Sets what the negative (cancel) button does.
     */
    fun setAction(action: () -> Unit)

    fun showDialog(fragmentManager: FragmentManager, tag: String)

    /**
     * Closes the dialog.
     */
    fun cancelDialog()
}
