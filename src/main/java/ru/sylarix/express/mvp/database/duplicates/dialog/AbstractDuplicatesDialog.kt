/*
 * Builds and shows a cancelable alert dialog that reports duplicates of a key and offers three
 * choices: cancel, save anyway through the supplied addAction, or view the duplicates. Subclasses
 * supply the title, icon, message text, logger and the navigation behind the view button, and show
 * calls all of them while building, before the dialog appears. The filter given at construction
 * feeds both the message and showDuplicates.
 */
package ru.sylarix.express.mvp.database.duplicates.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable

import androidx.appcompat.app.AlertDialog

import ru.sylarix.express.R
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.Filter

abstract class AbstractDuplicatesDialog(private val addAction: (Activity) -> Unit,
                                        private val viewDuplicatesFilter: Filter) {

    /**
     * The save and view buttons each run their action first and then cancel the dialog, while the
     * cancel button only closes it.
     */
    fun show(activity: Activity, duplicatesCount: Int) {
        AlertDialog.Builder(activity).apply {
            setCancelable(true)
                setTitle(getTitle(activity))
                setIcon(getIcon())
                setMessage(getMessage(activity, duplicatesCount, viewDuplicatesFilter))

                setNegativeButton(R.string.cs_cancel) { di: DialogInterface, _: Int ->
                    di.cancel()
                }
                setPositiveButton(R.string.cs_menu_save) { di: DialogInterface, _: Int ->
                    addAction(activity)
                    di.cancel()
                }
                setNeutralButton(R.string.cs_view) { di: DialogInterface, _: Int ->
                    showDuplicates(viewDuplicatesFilter, activity)
                    di.cancel()
                }
        }.create().apply {
            // A null window makes the !! throw; that and any failure applying the background are
            // logged, and the dialog is still shown without the background.
            try {
                window!!.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
            } catch (t: Throwable) {
                logger().e("Failed to apply dialog background!", t)
            }
        }.show()
    }

    protected abstract fun logger(): ILogger
    protected abstract fun getTitle(activity: Activity): String
    protected abstract fun getMessage(activity: Activity, duplicatesCount: Int, filter: Filter): String
    protected abstract fun showDuplicates(filter: Filter, activity: Activity)
    protected abstract fun getIcon(): Drawable?
}
