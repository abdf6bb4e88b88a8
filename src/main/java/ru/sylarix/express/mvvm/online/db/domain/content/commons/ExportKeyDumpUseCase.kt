package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.saf.IFileExportUtil

/**
 * Exports a key's dump to a user-picked file via the Storage Access Framework, using the legacy
 * [IFileExportUtil]. Does nothing without an activity.
 */
class ExportKeyDumpUseCase @Inject constructor(
    private val exporter: IFileExportUtil<KeysModel>,
) {
    operator fun invoke(activity: IkeyExpressActivity?, key: KeysModel) {
        // A null activity makes the call return silently, with no error reported.
        val activity = activity ?: return
        exporter.exportFile(activity, exportObject = key)
    }
}
