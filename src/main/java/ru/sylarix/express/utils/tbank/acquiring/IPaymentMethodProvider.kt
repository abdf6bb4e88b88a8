/*
 * Declares payment steps that run from an Activity. An order is created by device serial or by
 * user id, for a number of tokens, with success and failure deep links, and results are reported
 * through callbacks. Payment is then requested for a form URL.
 */
package ru.sylarix.express.utils.tbank.acquiring

import android.app.Activity

interface IPaymentMethodProvider {
    val paymentsServerImpl: IPaymentsServer

    fun createOrderFromDeviceSerial(
        deviceSerial: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
        onSuccess: () -> Unit,
        onFail: (String?, Throwable?) -> Unit,
        activity: Activity
    )

    fun createOrderFromUserID(
        userID: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
        onSuccess: () -> Unit,
        onFail: (String?, Throwable?) -> Unit,
        activity: Activity
    )

    fun requestPayment(formUrl: String, activity: Activity)

    fun abort()
}
