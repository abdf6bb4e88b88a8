/*
 * Common contract for share payloads: a server-side class name and a version.
 */
package ru.sylarix.express.services.repository.models.ikeyshare.base

interface IShareModel {
    val className: String
    val version: Int
}
