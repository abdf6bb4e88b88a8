package ru.sylarix.express.services.http.core.util

/**
 * Marks a response field that must be present (and not null) in the JSON;
 * [GsonMandatoryFieldDeserializer] rejects a body without it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonMandatoryField
