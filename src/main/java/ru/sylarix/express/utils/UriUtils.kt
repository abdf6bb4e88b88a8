package ru.sylarix.express.utils

import java.net.URL

/**
 * Utility Uri operations.
 */
object UriUtils {
    /**
     * Extracts baseUrl from string Uri.
     * @param appendProtocol If true - protocol followed by :// will be added to the result
     * @param appendPort If true - port will be added to the result
     * @param appendLastSlash If true - '/' will be added to the result
     * @return Server base url (protocol, host, port and trailing slash, or host only if all of the flags is false)
     */
    fun String.baseUrl(
        appendProtocol: Boolean = true,
        appendPort: Boolean = true,
        appendLastSlash: Boolean = true
    ): String {
        // Throws MalformedURLException when the string has no protocol or an unknown one.
        val url = URL(this)
        val reformatted = StringBuilder()
        if (appendProtocol) reformatted.append(url.protocol).append("://")
        reformatted.append(url.host)
        if (appendPort && url.port > 0) reformatted.append(":").append(url.port)
        if (appendLastSlash) reformatted.append("/")
        return reformatted.toString()
    }
}
