package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server

import java.net.Inet4Address
import java.net.NetworkInterface

object IpUtil {

    /**
     * The first IPv4 address of an interface that is up and not the loopback, that clients on the
     * same network reach the server at; "127.0.0.1" when the phone has none.
     */
    @JvmStatic
    fun getLocalIPAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return LOOPBACK
            for (networkInterface in interfaces) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        address.hostAddress?.also { return it }
                    }
                }
            }
        } catch (e: Exception) {
            // no network information: clients can only reach the loopback
        }
        return LOOPBACK
    }

    private const val LOOPBACK = "127.0.0.1"
}
