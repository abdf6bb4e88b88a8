/*
 * Log level constants, each holding its lowercase string form in value.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

enum class LibV2RayLogLevel(val value: String) {

    DEBUG("debug"),
    INFO("info"),
    WARNING("warning"),
    ERROR("error"),
    NONE("none")

}
