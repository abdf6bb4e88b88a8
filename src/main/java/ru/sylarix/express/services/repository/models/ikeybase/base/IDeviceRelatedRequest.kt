/*
 * Mutable device, app and OS fields; DeviceRelatedRequestHelper.applyParameters sets all but
 * osVersion.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

interface IDeviceRelatedRequest {
    var appVersion: String
    var deviceSerial: String
    var os: String
    var osVersion: String
    var deviceName: String
    var deviceVersion: String
}
