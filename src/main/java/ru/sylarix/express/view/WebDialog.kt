package ru.sylarix.express.view

import android.content.Context
import android.webkit.WebView
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import ru.sylarix.express.R

/**
 * The dialog of a web page: back first goes back in the page's history, then closes the dialog
 * when it is cancelable.
 */
class WebDialog(context: Context) : ComponentDialog(context) {

    private var isCancelableByUser = true

    init {
        onBackPressedDispatcher.addCallback(this) {
            val web = findViewById<WebView>(R.id.web_wiew_dialog_web_view)
            when {
                web != null && web.canGoBack() -> web.goBack()
                isCancelableByUser -> cancel()
            }
        }
    }

    override fun setCancelable(flag: Boolean) {
        isCancelableByUser = flag
        super.setCancelable(flag)
    }
}
