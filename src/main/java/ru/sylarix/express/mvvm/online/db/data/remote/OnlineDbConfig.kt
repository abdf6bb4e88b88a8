package ru.sylarix.express.mvvm.online.db.data.remote

internal object OnlineDbConfig {
    const val BASE_DOMAIN = "api.service.example"
    /**
     * The trailing slash lets relative paths resolve under the domain root.
     */
    fun baseUrl() = "https://$BASE_DOMAIN/"
    const val WS_IDLE_TIMEOUT_MS = 45_000L
}
