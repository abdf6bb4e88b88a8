package ru.sylarix.express.services.http.core.dns

import java.net.InetAddress

/**
 * Callers must handle an empty list when no DNS servers are known.
 */
interface SystemDNSResolver {

    /**
     * Получить системные DNS адреса.
     * При ошибках НЕ бросает исключение - возвращает fallback список (или пустой).
     */
    fun getSystemDNS(): List<String>

    /**
     * Получить системные DNS адреса как InetAddress объекты.
     */
    fun getSystemDNSAddresses(): List<InetAddress>
}
