/*
 * Provides an Activity extension that asks the user whether to convert an Ultralight tag and shows
 * the conversion price. The positive button runs the caller's conversion callback and then
 * dismisses the dialog. The negative button only cancels it.
 */
package ru.sylarix.express.mvp.device.online.calculation

import android.app.Activity
import androidx.appcompat.app.AlertDialog

import java.text.MessageFormat

import ru.sylarix.express.R
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog

class SMKOnlineUtil {
    companion object {

        inline fun Activity.showUltralightConversionDialog(
            crossinline toUltralight41: () -> Unit,
            crossinline toUltralight16: () -> Unit,
            prices: IOnlineServicesPrices
        ): AlertDialog {

            val title = getString(R.string.convert_ul_dialog_title)
            // Puts the current human-readable conversion price into the localized message pattern.
            val message = MessageFormat.format(getString(R.string.convert_ul_dialog_message), prices.vizitUltralightConvertPriceHumanReadable.value)
            val ul41 = getString(R.string.convert_ul_dialog_ul41)
            val leave = getString(R.string.convert_ul_dialog_leave)

            // Passes cancelable as true, and returns the dialog built by the helper so the caller
            // can keep or dismiss it.
            return showAlertDialog(
                title = title, iconTitle = null,
                cancelable = true,
                message = message,
                positiveButtonText = ul41,
                onPositiveAction = { dialog, _ ->
                    toUltralight41()
                    dialog.dismiss()
                },
                negativeButtonText = leave,
                onNegativeAction = { dialog, _ -> dialog.cancel() }
            )
        }
    }
}
