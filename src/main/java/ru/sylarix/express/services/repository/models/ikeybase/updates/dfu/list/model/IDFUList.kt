/*
 * Contract for storing update entries and finding one by name and target, with a shortcut lookup
 * for each Target.
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model

interface IDFUList {
    fun add(entry: DFUEntry)
    fun find(name: String, target: DFUEntry.Target): DFUEntry?
    fun findFirmware(name: String): DFUEntry?
    fun findBleFirmware(name: String): DFUEntry?
    fun findWiFiFirmware(name: String): DFUEntry?
    fun findAndroidApp(name: String): DFUEntry?
}
