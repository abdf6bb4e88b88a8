package ru.sylarix.express.mvp.device.tmd5s.archive.range

import ru.sylarix.express.mvp.device.tmd5s.archive.IArchInnerViews

/**
 * Choice of the archive records to load: a range of record numbers within the records the device
 * holds.
 */
interface IArchSelection : IArchInnerViews {
    /**
     * Range chosen, both ends inclusive; null before the view exists.
     */
    fun getRange(): IntRange?
    fun setRange(range: IntRange)
    fun setMinMaxRange(range: IntRange)

    /**
     * Nothing to choose (e.g. the archive is empty), for the reason shown.
     */
    fun setViewDisabled(message: String)
    fun setViewEnabled(message: String)
    fun setVisibility(visible: Boolean)
}
