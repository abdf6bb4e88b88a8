package ru.sylarix.express.fragments.common

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity

/**
 * Base of the fragments hosted by the main activity.
 */
abstract class CommonIkeyExpressFragment : Fragment() {

    /**
     * The main activity this fragment is attached to, or null while detached.
     */
    fun getIkeyActivity(): IkeyExpressActivity? = activity as? IkeyExpressActivity
}
