/*
 * Exposes a payment method provider alongside a Context and payments server.
 */
package ru.sylarix.express.utils.tbank.acquiring

import android.content.Context

interface TPaymentWrapper {
    fun paymentProvider(): IPaymentMethodProvider

    val context: Context

    val server: IPaymentsServer
}
