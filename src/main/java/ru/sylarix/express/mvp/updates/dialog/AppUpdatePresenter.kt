package ru.sylarix.express.mvp.updates.dialog

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry

/**
 * Holds the update offered by [AppUpdateFragmentDialog] and records the user's answer.
 */
class AppUpdatePresenter {

    @Inject
    lateinit var context: Context

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    private val preference by lazy { UpdateModelPreference(context) }

    var entry: DFUEntry? = null
        private set

    fun applyServerModel(entry: DFUEntry) {
        this.entry = entry
    }

    /**
     * Marks the offered build as skipped, so [AppUpdatesWatcher] offers it no more.
     */
    fun skipThisUpdate() {
        val entry = entry ?: return
        val stored = preference.updateMode
        preference.updateMode = (stored?.takeIf { it.codeVersion == entry.buildVersion }
                ?: UpdateModel.asUpdateModel(entry).copy(updateTime = System.currentTimeMillis()))
                .copy(skipped = true)
    }
}
