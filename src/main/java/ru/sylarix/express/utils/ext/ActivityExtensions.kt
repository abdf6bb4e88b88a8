/*
 * Gathers Activity extension helpers in a companion object: Toasty-based short and long messages,
 * AlertDialog builders with optional buttons and icons, full-screen WebView dialogs, clipboard
 * copy with a confirmation message, and a single-choice list dialog with optional per-item icons.
 * Every message helper ends in the private toast method, which configures Toasty on first use
 * through a lazy flag. Both web dialog entry points pass a loader lambda to one shared builder.
 * Shared state is the Toasty flag and the cached clipboard confirmation string, both set on first
 * use.
 */
package ru.sylarix.express.utils.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import es.dmoral.toasty.Toasty

import ru.sylarix.express.R
import ru.sylarix.express.view.WebDialog

class ActivityExtensions {

    companion object {
        /**
         * Label given to the clip when the caller passes no clipLabel.
         */
        private const val clipDefaultLabel = "ExpressClipboard"
        /**
         * Confirmation text loaded from resources on the first copyTextToClipboard call; being
         * lateinit, it is read only after an isInitialized check.
         */
        private lateinit var defaultCopyToBufferString: String
        /**
         * Read for its side effect: the first read applies a Toasty config that turns queueing
         * off, and later reads just return true. Lazy initialization is synchronized by default,
         * so the config runs once.
         */
        private val toastyConfigured: Boolean by lazy {
            Toasty.Config.getInstance().allowQueue(false).apply()
            true
        }

        /**
         * With a null receiver the safe call skips everything, so callers may pass a possibly
         * destroyed or absent activity.
         */
        fun Activity?.longMessage(message: CharSequence) { this?.toast(Toast.LENGTH_LONG, message) }
        fun Activity?.longMessage(@StringRes message: Int) { this?.toast(Toast.LENGTH_LONG, message) }
        fun Activity?.shortMessage(message: CharSequence) { this?.toast(Toast.LENGTH_SHORT, message) }
        fun Activity?.shortMessage(@StringRes message: Int) { this?.toast(Toast.LENGTH_SHORT, message) }

        /**
         * The same messages called with the activity as the first argument.
         */
        @JvmName("longMessageOf") fun longMessage(activity: Activity?, message: CharSequence) = activity.longMessage(message)
        /**
         * An extension with receiver Activity? compiles to the same JVM signature as a function
         * taking (Activity?, message), so these overloads need JvmName to avoid a clash.
         */
        @JvmName("longMessageOf") fun longMessage(activity: Activity?, @StringRes message: Int) = activity.longMessage(message)
        @JvmName("shortMessageOf") fun shortMessage(activity: Activity?, message: CharSequence) = activity.shortMessage(message)
        @JvmName("shortMessageOf") fun shortMessage(activity: Activity?, @StringRes message: Int) = activity.shortMessage(message)

        /**
         * getText keeps any styling of the string resource before delegating to the CharSequence
         * overload.
         */
        private fun Activity.toast(duration: Int, @StringRes msg: Int) = toast(duration, getText(msg))
        private fun Activity.toast(duration: Int, msg: CharSequence?) {
            // runOnUiThread runs the block at once when already on the UI thread, so a failure
            // there is caught and logged. From other threads the block is posted, and only the
            // posting is covered.
            try {
                runOnUiThread {
                    // Reading the flag guarantees Toasty is configured before the first toast; a
                    // null message is shown as an empty text.
                    if(toastyConfigured)
                        Toasty.normal(this, msg ?: "", duration).show()
                }
            } catch (e: Throwable) {
                Log.e("ActivityExtensions", "Failed to show toast", e)
            }
        }

        /**
         * @return the current Action Bar height in pixels
         */
        @Suppress("unused")
        private fun Activity.actionBarHeight(): Int {
            // Resolves the theme's actionBarSize and converts its complex dimension to pixels,
            // e.g. 56dp at density 2.0 gives 112; returns 0 when the theme does not define it.
            val tv = TypedValue()
            return if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            else 0
        }

        /**
         * Always non-cancelable; a button without its own listener falls back to the cancel
         * listener in showAlertDialog.
         */
        fun Activity.showErrorDialog(
            title: String, message: String, iconRes: Drawable,
            buttonText: String,
            positiveAction: DialogInterface.OnClickListener? = null,
            negativeButton: String? = null,
            negativeAction: DialogInterface.OnClickListener? = null
        ) {
            showAlertDialog(
                title = title, iconTitle = iconRes, cancelable = false, message = message,
                positiveButtonText = buttonText, onPositiveAction = positiveAction,
                negativeButtonText = negativeButton, onNegativeAction = negativeAction
            )
        }

        @Suppress("MemberVisibilityCanBePrivate", "unused")
        fun Activity.showAlertDialog(
            title: String?, iconTitle: Drawable?,
            cancelable: Boolean, message: String,
            @DrawableRes background: Int = R.drawable.ikey_dialog_background,
            positiveButtonText: String? = null, onPositiveAction: DialogInterface.OnClickListener? = null, positiveIcon: Drawable? = null,
            negativeButtonText: String? = null, onNegativeAction: DialogInterface.OnClickListener? = null, negativeIcon: Drawable? = null,
            neutralButtonText: String? = null, onNeutralAction: DialogInterface.OnClickListener? = null,  neutralIcon: Drawable? = null,
            textSizeSp: Float? = null
        ): AlertDialog {
            // Shared fallback for any button shown without its own listener, so every shown button
            // at least closes the dialog.
            val defaultCancel = DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
            }

            return AlertDialog.Builder(this).apply {
                setCancelable(cancelable)
                setMessage(message)

                // The icon is applied only together with a title; an icon without a title is
                // ignored.
                title?.let {
                    setTitle(title)
                    iconTitle?.let { setIcon(iconTitle) }
                }
                // Each button is added only when its text is non-null, and its icon is applied
                // only to an added button.
                positiveButtonText?.let {
                    setPositiveButton(positiveButtonText, onPositiveAction ?: defaultCancel)
                    positiveIcon?.let { setPositiveButtonIcon(positiveIcon) }
                }
                negativeButtonText?.let {
                    setNegativeButton(negativeButtonText, onNegativeAction ?: defaultCancel)
                    negativeIcon?.let { setNegativeButtonIcon(negativeIcon) }
                }
                neutralButtonText?.let {
                    setNeutralButton(neutralButtonText, onNeutralAction ?: defaultCancel)
                    neutralIcon?.let { setNeutralButtonIcon(neutralIcon) }
                }
            }.create().apply {
                // A background of 0 keeps the default window background; a failure here is logged
                // and the dialog is still shown.
                if(background != 0) {
                    try {
                        this.window!!.setBackgroundDrawableResource(background)
                    } catch (e: Throwable) {
                        Log.e("Act.showAlertDialog", "Failed to apply dialog background.", e)
                    }
                }

                // The message TextView is looked up in the show listener, after the dialog's
                // content exists; the TextView textSize property takes sp.
                textSizeSp?.let {
                    setOnShowListener {
                        val messageTextView: TextView? = (it as AlertDialog).findViewById(android.R.id.message)
                        messageTextView?.textSize = textSizeSp
                    }
                }
            }.also {
                // The dialog is shown before it is returned, so callers receive a visible dialog
                // they can dismiss.
                it.show()
            }
        }

        /**
         * The default base URL points at the app's asset folder, so relative links in the HTML
         * resolve against assets; the history URL is left empty.
         */
        @Suppress("unused")
        fun Activity.showWebViewDialogWithHTML(
            html: String,
            baseUrl: String = "file:///android_asset/",
            cancellable: Boolean,
            action: DialogInterface.OnClickListener?,
            buttonText: String?,
            webClient: WebViewClient?
        ) = showWebViewDialogWithLoader({
            it.loadDataWithBaseURL(baseUrl, html, "text/html; charset=utf-8", "UTF-8", "")
        }, cancellable, action, buttonText, webClient)

        @Suppress("unused")
        fun Activity.showWebViewDialogWithPath(
            path: String,
            cancellable: Boolean,
            action: DialogInterface.OnClickListener? = null,
            buttonText: String? = null,
            webClient: WebViewClient?
        ) = showWebViewDialogWithLoader({
            it.loadUrl(path)
        }, cancellable, action, buttonText, webClient)

        /**
         * Order matters: requestWindowFeature must precede setContentView, and the web client is
         * set before the loader runs.
         */
        private fun Activity.showWebViewDialogWithLoader(
            loader: (WebView) -> Unit,
            cancellable: Boolean,
            action: DialogInterface.OnClickListener?,
            buttonText: String?,
            client: WebViewClient?
        ) {
            val webViewDialog = WebDialog(this)
            webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            webViewDialog.setContentView(R.layout.web_view_dialog)
            webViewDialog.setCancelable(cancellable)

            (webViewDialog.findViewById(R.id.web_view_dialog_button) as Button).let {
                // The button appears only when an action is given; a click passes the dialog and 0
                // as the which argument, and a null buttonText leaves the button with no text.
                if (action != null) {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener { action.onClick(webViewDialog, 0) }
                    it.text = buttonText
                }
                else
                    it.visibility = View.GONE
            }

            webViewDialog.findViewById<WebView>(R.id.web_wiew_dialog_web_view).apply {
                // Setting the client before loader(this) lets it observe the very first page load.
                client?.let { webViewClient = it }
                loader(this)
            }

            // Stretch the dialog to the full screen
            WindowManager.LayoutParams().apply {
                // Starts from the window's current attributes so only width and height change; the
                // result is applied after show().
                copyFrom(webViewDialog.window?.attributes)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }.also {
                webViewDialog.show()
                webViewDialog.window?.attributes = it
                webViewDialog.window?.setBackgroundDrawableResource(R.drawable.ikey_wv_dialog_background)
            }
        }

        /**
         * Copies plain text under clipLabel or the default label. Any failure, including the
         * service lookup, is logged and nothing is shown.
         */
        fun Activity.copyTextToClipboard(textToCopy: String, clipLabel: String? = null, showToast: Boolean = true, copiedMessage: String? = null) {
            try {
                if(!::defaultCopyToBufferString.isInitialized) {
                    defaultCopyToBufferString = getString(R.string.cs_saved_to_clipboard)
                }

                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText(clipLabel ?: clipDefaultLabel, textToCopy)
                )

                // Toast is shown only below Android 13 (API 33)
                if(showToast && Build.VERSION.SDK_INT < 33) shortMessage(copiedMessage ?: defaultCopyToBufferString)
            }
            catch (e: Throwable) {
                Log.e("Clipboard error", "Failed to create clipboard", e)
            }
        }

        @Suppress("unused")
        fun Activity.showSingleChoice(
            title: String, titleIcon: Drawable?,
            cancelable: Boolean,
            options: Array<CharSequence>,
            optionIcons: Array<Drawable?>?,
            onSelectAction: DialogInterface.OnClickListener
        ) {
            // Styled AlertDialog attributes read from alertDialogStyle; the adapter takes its row
            // layout from them, and they are recycled only after the dialog is shown.
            val stl = obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0)

            AlertDialog.Builder(this).apply {
                setTitle(title)
                titleIcon?.let { setIcon(it) }
                setCancelable(cancelable)

                if (optionIcons == null) {
                    setItems(options, onSelectAction)
                } else {
                    // Icons are matched to options by index, so both arrays must have the same
                    // length.
                    if (options.size != optionIcons.size){
                        throw IllegalArgumentException("Lengths of options and optionIcons arrays should be same")
                    }

                    // Every icon is dereferenced with !!, so a null entry throws even though the
                    // array type allows nulls.
                    val iconizedItems = ArrayList<SingleChoiceIconizedItem>().apply {
                        options.forEachIndexed { index, cs ->
                            add(SingleChoiceIconizedItem(cs, optionIcons[index]!!))
                        }
                    }
                    setAdapter(SingleChoiceAdapter(this@showSingleChoice, iconizedItems, stl), onSelectAction)
                }

                // Cancel only dismisses; onSelectAction is not called.
                setNegativeButton(R.string.cs_cancel) { dialog, _ -> dialog.dismiss() }
            }.create().apply {
                try {
                    window!!.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
                } catch (e: Throwable) {
                    Log.e("SingleChoiceD", "Unable to apply dialog rounded BD")
                }
            }.also {
                it.show()
            }

            stl.recycle()
        }
    }

    /**
     * Uses the resource id at index 3 of the given TypedArray as its row layout (0 when absent),
     * with android.R.id.text1 as the text view.
     */
    private class SingleChoiceAdapter (
        val activity: Activity,
        val items: ArrayList<SingleChoiceIconizedItem>,
        typedArray: TypedArray
    ) : ArrayAdapter<SingleChoiceIconizedItem>(activity, typedArray.getResourceId(3, 0), android.R.id.text1, items) {
        /**
         * Reuses the superclass row, whose text comes from the item's toString, then puts the
         * item's icon at the start of the text.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = super.getView(position, convertView, parent)
            val textView = view.findViewById<View>(android.R.id.text1) as TextView

            // set icon
            textView.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, null, null, null)

            // add padding
            textView.compoundDrawablePadding = (5 * activity.resources.displayMetrics.density + 0.5f).toInt()

            return view
        }
    }
    /**
     * toString returns the text because ArrayAdapter fills text1 from each item's toString.
     */
    private class SingleChoiceIconizedItem(val text: CharSequence, val icon: Drawable) {
        override fun toString(): String {
            return text.toString()
        }
    }
}
