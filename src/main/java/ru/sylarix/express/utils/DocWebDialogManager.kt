package ru.sylarix.express.utils

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import ru.sylarix.express.mvp.documents.markdown.DocumentationDialogFragment

/**
 * Manages the opening of a dialog with a documentation page.
 * It is also responsible for tracking the action button.
 */
class DocWebDialogManager {

    /**
     *
     * Shows the documentation page [pageName] in a dialog over [activity]
     *
     * @param pageName page to show
     * @param cancelable can the dialog box be destroyed by tapping on the background
     * @param action if click action is specified, the action dialog will be shown
     * @param buttonText text for dialog action button
     */
    fun showWebViewDialog(activity: Activity, pageName: String, cancelable: Boolean = true,
                          action: DialogInterface.OnClickListener? = null, buttonText: String? = null) {

        // Throws ClassCastException if the activity is not a FragmentActivity.
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager

        // The tag depends on the page, so the same page is never stacked twice.
        val fragmentTag = "documentation:" + pageName
        (fragmentManager.findFragmentByTag(fragmentTag) as? DocumentationDialogFragment)?.let {
            // An already shown dialog only gets the new listener. Its cancelable flag and button
            // text are not changed.
            it.onAction = action
            return
        }

        // action != null tells the fragment whether to show the action button.
        val docFragment = DocumentationDialogFragment.newInstance(pageName, cancelable, buttonText, action != null)

        docFragment.onAction = action
        docFragment.show(fragmentManager, fragmentTag)
    }
}
