package ru.sylarix.express.services.http.core.dns

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.net.InetAddress

/**
 * репозиторий для адресов сервисов авторизации шейрингя и скачивания ПО
 */
@Suppress("unused") interface SRVServicesAddressesRepository {

    /**
     * получение адреса сервсиса share key service
     */
    suspend fun getShareKeyServiceAddresses(force: Boolean = false, timeoutSeconds: Long = LOOKUP_TIMEOUT_SECONDS): Set<ServiceAddress>

    /**
     * получение адреса сервсиса ikb service (авторизации)
     */
    suspend fun getIKBServiceAddresses(force: Boolean = false, timeoutSeconds: Long = LOOKUP_TIMEOUT_SECONDS): Set<ServiceAddress>

    /**
     * получение адреса сервсиса скачивания ПО
     */
    suspend fun getFirmwareServiceAddresses(force: Boolean = false, timeoutSeconds: Long = LOOKUP_TIMEOUT_SECONDS): Set<ServiceAddress>

    /**
     * получение адресов сайта
     */
    suspend fun getWebsiteServiceAddresses(force: Boolean = false, timeoutSeconds: Long = LOOKUP_TIMEOUT_SECONDS): Set<ServiceAddress>

    /**
     * @return true если адреса share key service закэшированы
     */
    @VisibleForTesting suspend fun shareKeyServiceCached(): Boolean

    /**
     * @return true если адреса ikb service закэшированы
     */
    @VisibleForTesting suspend fun ikbServiceCached(): Boolean

    /**
     * @return true если адреса сервиса скачивания ПО закэшированы
     */
    @VisibleForTesting suspend fun firmwareServiceCached(): Boolean

    /**
     * @return true если адреса сайта закэшированы
     */
    @VisibleForTesting suspend fun websiteServiceCached(): Boolean

    /**
     * @return true если используются статические DNS адреса
     */
    @VisibleForTesting val useStaticDNS: Boolean

    /**
     * @return статические адреса DNS серверов
     * @see useStaticDNS
     */
    @VisibleForTesting val staticDNS: Array<InetAddress>

    data class ServiceAddress(
        @Expose @SerializedName("service")
        val service: String,

        @Expose @SerializedName("priority")
        val priority: Int,

        @Expose @SerializedName("weight")
        val weight: Int,

        @Expose @SerializedName("port")
        val port: Int,

        @Expose @SerializedName("target")
        val target: String,
    ) {
        // Compares all five fields, so identical records collapse into one entry of the returned
        // Set.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ServiceAddress

            if (service != other.service) return false
            if (priority != other.priority) return false
            if (weight != other.weight) return false
            if (port != other.port) return false
            if (target != other.target) return false

            return true
        }

        // Uses the same fields as equals, which keeps Set deduplication consistent.
        override fun hashCode(): Int {
            var result = service.hashCode()
            result = 31 * result + priority
            result = 31 * result + weight
            result = 31 * result + port
            result = 31 * result + target.hashCode()
            return result
        }

        // Example: "svc: api.host:8443; priority = 10; weight = 5".
        override fun toString(): String {
            return "$service: $target:$port; priority = $priority; weight = $weight"
        }

        fun asBaseURL() : String {
            return if (port == 443 || port == 80) {
                "https://$target/"
            } else {
                "https://$target:$port/"
            }
        }
    }

    /**
     * LOOKUP_TIMEOUT_SECONDS is the default timeoutSeconds for all four address getters.
     */
    companion object {
        const val SERVICE_IKB = "_app_service._tcp.vendor.example"
        const val SERVICE_FIRMWARE = "_app_update._tcp.vendor.example"
        const val SERVICE_SHARE = "_app_share._tcp.vendor.example"
        const val SERVICE_WEBSITE = "_app_website._tcp.vendor.example"
        const val LOOKUP_TIMEOUT_SECONDS = 3L
    }
}
