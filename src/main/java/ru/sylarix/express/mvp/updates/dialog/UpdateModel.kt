package ru.sylarix.express.mvp.updates.dialog

import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry

/**
 * The app update last offered to the user: which build, when the prompt was shown and whether
 * the user asked not to be reminded about this build again.
 */
data class UpdateModel(
        val codeVersion: Int,
        val version: String,
        val url: String,
        val updateTime: Long = 0L,
        val skipped: Boolean = false
) {

    /**
     * A skipped build is never offered again; otherwise the prompt repeats once a day.
     */
    fun shouldShowNotification(now: Long = System.currentTimeMillis()): Boolean =
            !skipped && now - updateTime >= NOTIFICATION_INTERVAL

    companion object {
        const val NOTIFICATION_INTERVAL = 24L * 60L * 60L * 1000L

        fun asUpdateModel(entry: DFUEntry): UpdateModel =
                UpdateModel(codeVersion = entry.buildVersion, version = entry.version, url = entry.url)
    }
}
