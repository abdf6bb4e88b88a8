package ru.sylarix.express.utils.ext

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity

/**
 * Fragment access to the main activity.
 */
object ExpressExtensions {

    /**
     * The [IkeyExpressActivity] [fragment] is attached to, or null when it is detached or hosted
     * elsewhere.
     */
    @JvmStatic
    fun getIkeyActivityHook(fragment: Fragment): IkeyExpressActivity? = fragment.activity as? IkeyExpressActivity

    @JvmName("getIkeyActivityHookExt")
    fun Fragment.getIkeyActivityHook(): IkeyExpressActivity? = getIkeyActivityHook(this)

    val Fragment.ikeyActivityHook: IkeyExpressActivity?
        @JvmName("ikeyActivityHookOf") get() = getIkeyActivityHook(this)
}
