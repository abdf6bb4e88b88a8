package ru.sylarix.express.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity

/**
 * A screen of the main activity with its parameters and the screen to return to, both as bundles,
 * so a destination travels in fragment arguments and comes back with [fromBundle].
 */
sealed class Destination(
    val paramsBundle: Bundle?,
    val previousDestinationBundle: Bundle?
) {

    /**
     * The screen of menu item [id] (an IMenuController MM_* value).
     */
    class MainDestination @JvmOverloads constructor(
        val id: Long,
        paramsBundle: Bundle? = null,
        previousDestinationBundle: Bundle? = null
    ) : Destination(paramsBundle, previousDestinationBundle) {

        override fun toBundle(): Bundle = baseBundle(TYPE_MAIN).apply { putLong(KEY_ID, id) }

        /**
         * Selects the menu item, which shows its screen; the parameters are handed to the activity.
         */
        override fun navigateDestination(activity: IkeyExpressActivity) {
            activity.setMainMenuFragment(id, paramsBundle)
        }

        companion object {
            /**
             * The form with the screen to return to named [backBundle].
             */
            operator fun invoke(id: Long, backBundle: Bundle?) = MainDestination(id, null, backBundle)
        }
    }

    /**
     * A screen outside the menu: the fragment of class [fragmentClass] (its canonical name),
     * created with this destination's bundle as its arguments.
     */
    class SecondaryDestination @JvmOverloads constructor(
        val fragmentClass: String,
        paramsBundle: Bundle? = null,
        previousDestinationBundle: Bundle? = null
    ) : Destination(paramsBundle, previousDestinationBundle) {

        override fun toBundle(): Bundle = baseBundle(TYPE_SECONDARY).apply { putString(KEY_FRAGMENT, fragmentClass) }

        override fun navigateDestination(activity: IkeyExpressActivity) {
            val fragment = Class.forName(fragmentClass).getDeclaredConstructor().newInstance() as Fragment
            fragment.arguments = toBundle()
            activity.transactMainFragment(fragment)
        }

        companion object {
            /**
             * The other names the screens give the three parts: the fragment class
             * ([target], [fragment], [targetFragment]), its parameters ([config], [params],
             * [fragmentArgs], [arguments]) and the screen to return to ([backHandler], [caller],
             * [parentArgs]).
             */
            operator fun invoke(
                target: String? = null,
                config: Bundle? = null,
                backHandler: Bundle? = null,
                fragmentClass: String? = null,
                params: Bundle? = null,
                caller: Bundle? = null,
                fragment: String? = null,
                fragmentArgs: Bundle? = null,
                previousDestinationBundle: Bundle? = null,
                targetFragment: String? = null,
                arguments: Bundle? = null,
                parentArgs: Bundle? = null,
            ) = SecondaryDestination(
                requireNotNull(target ?: fragmentClass ?: fragment ?: targetFragment),
                config ?: params ?: fragmentArgs ?: arguments,
                backHandler ?: caller ?: previousDestinationBundle ?: parentArgs
            )
        }
    }

    abstract fun toBundle(): Bundle

    /**
     * Shows this destination in [activity].
     */
    abstract fun navigateDestination(activity: IkeyExpressActivity)

    protected fun baseBundle(type: String): Bundle = Bundle().apply {
        putString(KEY_TYPE, type)
        putBundle(KEY_PARAMS, paramsBundle)
        putBundle(KEY_PREVIOUS, previousDestinationBundle)
    }

    companion object {
        private const val KEY_TYPE = "destinationType"
        private const val KEY_ID = "id"
        private const val KEY_FRAGMENT = "fragmentClass"
        private const val KEY_PARAMS = "paramsBundle"
        private const val KEY_PREVIOUS = "previousDestinationBundle"
        private const val TYPE_MAIN = "main"
        private const val TYPE_SECONDARY = "secondary"

        /**
         * The destination stored in [bundle]; no bundle, or one that holds no destination, gives
         * the device screen.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle?): Destination {
            val params = bundle?.getBundle(KEY_PARAMS)
            val previous = bundle?.getBundle(KEY_PREVIOUS)
            return when (bundle?.getString(KEY_TYPE)) {
                TYPE_SECONDARY -> SecondaryDestination(requireNotNull(bundle.getString(KEY_FRAGMENT)), params, previous)
                TYPE_MAIN -> MainDestination(bundle.getLong(KEY_ID), params, previous)
                else -> MainDestination(1L)
            }
        }
    }
}
