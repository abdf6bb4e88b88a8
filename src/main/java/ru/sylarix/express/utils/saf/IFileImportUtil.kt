package ru.sylarix.express.utils.saf

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import ru.sylarix.express.IkeyExpressActivity

/**
 * File importer
 *
 * Used to provide import of object from file
 */
interface IFileImportUtil<T> {

    /**
     * Set to receive on new file import result
     */
    fun subscribe(activity: IkeyExpressActivity, lifecycleOwner: LifecycleOwner)

    /**
     * Call to import file object
     * @param requestCode to use for this import
     * @param maxSize to restrict file size to read
     */
    fun importFile(
        activity: IkeyExpressActivity,
        requestCode: Int?,
        maxSize: Int?= null,
        action : OnFileImported<T>
    )

    /**
     * The form with a file already at hand: with [fileIntent] the file is imported directly (see
     * [importFileDirectly]), without it the chooser opens as in the form above.
     */
    fun importFile(
        activity: IkeyExpressActivity,
        requestCode: Int?,
        maxSize: Int?,
        action : OnFileImported<T>,
        fileIntent: Intent?
    ) {
        if (fileIntent == null) importFile(activity, requestCode, maxSize, action)
        else importFileDirectly(activity, maxSize, fileIntent, action)
    }

    /**
     * Should be called onDestroy to dismiss any dialogs opened etc.
     */
    fun onDestroy()

    /**
     * Unsubscribes life cycle observer from activity
     * @param lifecycleOwner
     */
    fun unsubscribe(lifecycleOwner: LifecycleOwner)

    /**
     * Import file directly, used to get file via [Intent] from another activity
     * @param activity to import file in
     * @param fileIntent to import, will not provide saf first dialog
     */
    fun importFileDirectly(
        activity: IkeyExpressActivity,
        maxSize: Int?= null,
        fileIntent: Intent,
        action : OnFileImported<T>? = null
    )


    /**
     * Callback interface used to call when import finished
     */
    fun interface OnFileImported<T> {

        // The destroyed flag comes with the result so the receiver can check it before touching
        // the activity. Because it is an AtomicBoolean, a value set on another thread is seen
        // here.
        fun onFileImported(activity: IkeyExpressActivity, importedObject: T, destroyed: AtomicBoolean)

    }

}
