/*
 * Mutable fields a request tied to a user must carry.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

interface IUserRelatedRequest {
    var appVersion: String
    var userId: String
    var os: String
}
