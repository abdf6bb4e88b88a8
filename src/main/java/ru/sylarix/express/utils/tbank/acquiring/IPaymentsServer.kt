/*
 * Declares the server calls behind payments. Creating an order by user id or by device serial
 * suspends and returns a String. UserInfo lookups come in both callback and suspend forms.
 */
package ru.sylarix.express.utils.tbank.acquiring

interface IPaymentsServer {
    suspend fun createOrderByUserId(
        userID: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
    ): String

    suspend fun createOrderByDeviceSerial(
        deviceSerial: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String,
    ): String

    /**
     * Callback form of the lookup: onFail receives an optional message and an optional cause.
     */
    fun provideUserNfoByDeviceSerial(
        deviceSerial: String,
        onSuccess: (UserInfo) -> Unit,
        onFail: (String?, Throwable?) -> Unit
    )

    fun provideUserNfoByUserId(
        userID: String,
        onSuccess: (UserInfo) -> Unit,
        onFail: (String?, Throwable?) -> Unit
    )

    suspend fun provideUserNfoByUserID(userID: String): UserInfo

    suspend fun provideUserNfoByDeviceSerial(deviceSerial: String): UserInfo

    fun abort()
}
