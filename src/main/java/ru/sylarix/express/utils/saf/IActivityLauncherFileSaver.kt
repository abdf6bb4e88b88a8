package ru.sylarix.express.utils.saf

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Saving file operation to user defined location / storage
 *
 */
interface IActivityLauncherFileSaver {

    /**
     * Launch file operation action
     */
    fun launchSaveIntentRequest(activity: Activity)

    /**
     * Will be called when user processed file saving
     * @param activityResult to get file selected to store data
     * @param context for saving operation
     */
    fun saveFileAt(activityResult: Intent, context: Context)

    /**
     * Takes no result Intent, unlike saveFileAt, so it cannot rely on a location chosen by the
     * user.
     */
    fun abortSaving()

    /**
     * Get request code for file save operation
     */
    fun requestCode(): Int

    /**
     * Called when saving to get/save in process
     */
    fun savingInProcess(msg: String?)

    /**
     * Called when file saved successfully
     */
    fun fileSuccessfullySaved(msg: String?)

    /**
     * Called on fail by unknown or known error
     */
    fun failedToSaveFile(msg: String?)

    /**
     * Called when user cancelled file store operation
     */
    fun abortedByUser(msg: String?)

}
