/*
 * Plain value holder for expiry time, landing link and token.
 */
package ru.sylarix.express.services.repository.models.ikeyshare

data class ShareKeyResult(val validUntil: Long, val landing: String, val token: String)
