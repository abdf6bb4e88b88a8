/*
 * Declares lifecycle hooks. onCreateView takes a nullable root view, a logger and the fragment,
 * and onViewCreated takes the contract's view and presenter, alongside start and stop.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import android.view.View
import androidx.fragment.app.Fragment
import ru.sylarix.express.utils.log.ILogger

interface IArchInnerViews {

    fun onCreateView(rootView: View?, logger: ILogger, archiveFragment: Fragment)
    fun onViewCreated(view: TMD5SArchiveContract.View, presenter: TMD5SArchiveContract.Presenter)

    fun start()
    fun stop()
}
