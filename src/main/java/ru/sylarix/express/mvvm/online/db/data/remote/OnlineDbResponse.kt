package ru.sylarix.express.mvvm.online.db.data.remote

/** Server hints from the `X-APP-RESPONSE-TYPE` header. */
internal object OnlineDbResponse {
    const val APP_RESPONSE_TYPE_HEADER = "X-APP-RESPONSE-TYPE"
    /**
     * Header value that marks an action as throttled.
     */
    const val THROTTLED_TYPE = "ActionThrottledResponse"
}
