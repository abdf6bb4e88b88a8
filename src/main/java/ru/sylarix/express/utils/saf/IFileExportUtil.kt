package ru.sylarix.express.utils.saf

import ru.sylarix.express.IkeyExpressActivity

/**
 * File exporter
 *
 * Used to provide export of object into file
 */
interface IFileExportUtil<T> {


    /**
     * Call to export object to storage
     */
    fun exportFile(
        activity: IkeyExpressActivity,
        fileName: String? = null,
        mimeType: String? = null,
        exportObject: T
    )

    /**
     * Call to dismiss exporting dialog
     * should be called on destroy
     */
    fun dismiss()

}
