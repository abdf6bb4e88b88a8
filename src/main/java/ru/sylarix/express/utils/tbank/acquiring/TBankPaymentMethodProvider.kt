/*
 * Creates a payment order on the server inside a launched coroutine, then opens the returned form
 * URL in a Custom Tab and reports the outcome through callbacks. Both order methods follow the
 * same path: the server call runs in the launcher's coroutine, then execution switches to
 * Dispatchers.Main to open the tab and call onSuccess, or to call onFail.
 */
package ru.sylarix.express.utils.tbank.acquiring

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.R

class TBankPaymentMethodProvider(
    private val coroutineLauncher: TPaymentWrapperImpl.CoroutineLauncher,
    override val paymentsServerImpl: IPaymentsServer
) :
    IPaymentMethodProvider {



    /**
     * onSuccess runs right after the Custom Tab is launched, so it signals that the payment form
     * was opened, not that the payment went through.
     */
    override fun createOrderFromUserID(
        userID: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
        onSuccess: () -> Unit,
        onFail: (errorDescription: String?, th: Throwable?) -> Unit,
        activity: Activity
    ) {
        coroutineLauncher.launch {
            try {
                val formUrl = paymentsServerImpl.createOrderByUserId(
                    userID, userNfo, tokensAmount,
                    successDeepLink, failDeepLink
                )

                withContext(Dispatchers.Main) {
                    requestPayment(formUrl, activity)

                    onSuccess()
                }
            } catch (ex: RequestException) {
                // A RequestException supplies its own description and underlying throwable instead
                // of its message and itself.
                withContext(Dispatchers.Main) { onFail(ex.errDesc, ex.originalTr) }
            } catch (ex: CancellationException) {
                // CancellationException is an Exception, so without this branch the generic catch
                // below would report a cancellation to onFail; rethrowing lets the coroutine end
                // without either callback.
                throw ex
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) { onFail(ex.message, ex) }
            }
        }
    }

    /**
     * Same flow as createOrderFromUserID, but the server order is keyed by device serial instead
     * of user ID.
     */
    override fun createOrderFromDeviceSerial(
        deviceSerial: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
        onSuccess: () -> Unit,
        onFail: (errorDescription: String?, th: Throwable?) -> Unit,
        activity: Activity
    ) {
        coroutineLauncher.launch {
            try {
                val formUrl = paymentsServerImpl.createOrderByDeviceSerial(
                    deviceSerial, userNfo, tokensAmount,
                    successDeepLink, failDeepLink
                )

                withContext(Dispatchers.Main) {
                    requestPayment(formUrl, activity)

                    onSuccess()
                }
            } catch (ex: RequestException) {
                withContext(Dispatchers.Main) { onFail(ex.errDesc, ex.originalTr) }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) { onFail(ex.message, ex) }
            }
        }
    }

    override fun abort() {
        // If stop cancels a pending order coroutine, the rethrown CancellationException means
        // neither onSuccess nor onFail is called.
        coroutineLauncher.stop()
    }

    override fun requestPayment(formUrl: String, activity: Activity) {
        val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().apply {
            setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder().apply {
                    setToolbarColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.colorPrimaryDark
                        )
                    )
                }.build()
            )
            setShowTitle(false)
            setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            setInstantAppsEnabled(false)
            setUrlBarHidingEnabled(false)
        }.build()

        // Returns null when no browser supporting Custom Tabs is found; the intent then keeps no
        // package, and the system picks any handler for the URL.
        val packageName =
            CustomTabsClient.getPackageName(activity, null)
        if (packageName != null) customTabsIntent.intent.setPackage(packageName)

        customTabsIntent.launchUrl(
            activity, Uri.parse(
                formUrl
            )
        )
    }
}
