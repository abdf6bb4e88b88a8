package ru.sylarix.express.mvp.device.tmd5s.archive.view

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.tmd5s.archive.IArchInnerViews

/**
 * View of one archive record's key, with saving it to the database and sending it to the device.
 */
interface IArchViewKey : IArchInnerViews {
    fun showKey(key: KeysModel)
    fun setVisibility(visible: Boolean)
}
