package ru.sylarix.express.fragments.common

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.utils.log.Logger

/**
 * Base of the fragments hosted by the main activity.
 */
abstract class CommonIkeyExpressFragment : Fragment() {

    /**
     * The main activity this fragment is attached to, or null while detached.
     */
    fun getIkeyActivity(): IkeyExpressActivity? = activity as? IkeyExpressActivity

    /**
     * Writes an error to the application log under the fragment's class name.
     */
    protected fun e(message: String) = Logger(javaClass.simpleName).e(message)

    protected fun e(message: String, tr: Throwable?) = Logger(javaClass.simpleName).e(message, tr)
}
