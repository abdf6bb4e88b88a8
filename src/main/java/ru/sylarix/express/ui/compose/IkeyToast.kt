package ru.sylarix.express.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

import es.dmoral.toasty.Toasty

/**
 * Centralized Toast helper based on Toasty.
 */
object IkeyToast {

    // Configure once (singleton, thread-safe).
    private val configured by lazy {
        // With queueing off, a new toast shows at once rather than waiting behind earlier ones.
        Toasty.Config.getInstance()
            .allowQueue(false)   // don't queue
            .apply()
        true
    }

    fun long(context: Context, message: CharSequence) = show(context, message, Toast.LENGTH_LONG)

    fun short(context: Context, message: CharSequence) = show(context, message, Toast.LENGTH_SHORT)

    fun long(context: Context, @StringRes messageRes: Int) =
        long(context, context.getText(messageRes))

    fun short(context: Context, @StringRes messageRes: Int) =
        short(context, context.getText(messageRes))

    /**
     * Reading configured is what runs the lazy block, so Toasty is configured before the first
     * toast. Dropping the read would leave it unconfigured.
     */
    private fun show(context: Context, message: CharSequence, length: Int) {
        // Ensure configuration is applied once before showing any toast.
        val c = configured

        // Using normal style.
        Toasty.normal(
            context, message, length
        ).show()
    }
}
