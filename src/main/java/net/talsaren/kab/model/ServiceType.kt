package net.talsaren.kab.model

/**
 * What the application does with a characteristic: it decides how writes are sent and which
 * characteristics are subscribed after service discovery.
 */
sealed class ServiceType {
    object Read : ServiceType()
    object Write : ServiceType()
    object WriteNoResponse : ServiceType()
    object Notify : ServiceType()
    object Indicate : ServiceType()
}
