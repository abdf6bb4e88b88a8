/*
 * Keeps at most one entry for each name and target pair. Both parts of the key are lowercased, so
 * lookups ignore case.
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model

internal class DFUList : IDFUList {
    private val dfuList = HashMap<String, DFUEntry>()

    /**
     * An entry whose key already exists replaces the earlier one. Name Key with target Firmware is
     * stored under key@firmware.
     */
    override fun add(entry: DFUEntry) {
        val name = entry.name.lowercase()
        val target = entry.target.targetName.lowercase()
        val key = "$name@$target"
        dfuList[key] = entry
    }

    override fun find(name: String, target: DFUEntry.Target): DFUEntry? {
        val uname = name.lowercase()
        val utarget = target.targetName.lowercase()
        val key = "$uname@$utarget"
        return dfuList[key]
    }

    /**
     * Each helper calls find with one fixed Target.
     */
    override fun findFirmware(name: String): DFUEntry? {
        return find(name, DFUEntry.Target.Firmware)
    }

    override fun findBleFirmware(name: String): DFUEntry? {
        return find(name, DFUEntry.Target.BleFirmware)
    }

    override fun findWiFiFirmware(name: String): DFUEntry? {
        return find(name, DFUEntry.Target.WiFiFirmware)
    }

    override fun findAndroidApp(name: String): DFUEntry? {
        return find(name, DFUEntry.Target.AndroidApplication)
    }
}
