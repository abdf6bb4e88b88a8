/*
 * Holds one nullable value per requirement; only a non-null connectivity or GPS value counts as a
 * necessary failure.
 */
package ru.sylarix.express.mvp.smart.requirements

data class FailedRequirements(val connectivity: Long?, val gps: Long?, val dataSource: Long?, val batteryOptimisation: Long?, val notificationsEnabled: Long?) {
    fun hasUnsatisfiedNecessaryRequirements(): Boolean {
        return connectivity != null || gps != null
    }
}
