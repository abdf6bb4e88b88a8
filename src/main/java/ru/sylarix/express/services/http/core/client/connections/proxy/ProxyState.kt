package ru.sylarix.express.services.http.core.client.connections.proxy

enum class ProxyState {
    OFF,
    TURNING_ON,

    /**
     * Proxy has connection with server
     * */
    ON,
    TURNING_OFF,
    /**
     * ERROR is separate from FAILED_TO_START, which means no connection was ever made.
     */
    ERROR,

    /**
     * Proxy couldn't connect to server ever
     * */
    FAILED_TO_START

}
