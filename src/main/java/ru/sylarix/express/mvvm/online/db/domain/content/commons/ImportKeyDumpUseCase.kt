package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.view.model.ImportedKeyLiveData

/**
 * Imports a dump via SAF: parses the file into [KeysModel] via the legacy [IFileImportUtil],
 * then delivers it through [ImportedKeyLiveData] under a consumer tag.
 *
 * [IFileImportUtil] needs an [IkeyExpressActivity], so we take an optional activity and
 * no-op when null.
 */
class ImportKeyDumpUseCase @Inject constructor(
    private val importer: IFileImportUtil<KeysModel>,
    private val importedKeyLiveData: ImportedKeyLiveData,
) {
    /**
     * Callers that pass no tag submit under the key editor tag.
     */
    operator fun invoke(activity: IkeyExpressActivity?, consumer: String = CONSUMER_KEY_EDITOR) {
        val activity = activity ?: return
        // The importer gets no request code; the tag is attached only when the parsed key is
        // submitted, and the callback's other two arguments are ignored.
        importer.importFile(activity, requestCode = null, maxSize = null) { _, imported, _ ->
            importedKeyLiveData.submit(consumer, imported)
        }
    }

    /**
     * Changing a value changes the tag under which imported keys are submitted.
     */
    companion object {
        /** Consumer tags under which imported keys are submitted. */
        const val CONSUMER_KEY_EDITOR = "OnlineDbKeyEdit"
        const val CONSUMER_NEW_KEY = "OnlineDbNewKey"
        const val CONSUMER_NEW_ADDRESS = "OnlineDbNewAddress"
        const val CONSUMER_EDIT_KEY = "OnlineDbEditKey"
    }
}
