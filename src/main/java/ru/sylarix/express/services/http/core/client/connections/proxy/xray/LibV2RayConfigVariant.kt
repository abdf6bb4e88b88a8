/*
 * Two config variant constants, LEGACY and V2RAY_NG, carrying no data.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy.xray

enum class LibV2RayConfigVariant {

    LEGACY,

    V2RAY_NG

}
