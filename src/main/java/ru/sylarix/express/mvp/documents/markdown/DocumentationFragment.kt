/*
 * Shows a markdown documentation page whose name, title, cache flag and base URL come from bundles
 * built by the companion helpers. Parameters come from a nested "paramsBundle" when it is present,
 * otherwise from the fragment's own arguments. A back press first tries to step back inside the
 * documentation. Only when goBackInDocumentation returns false does it navigate to the destination
 * stored in "previousDestinationBundle".
 */
package ru.sylarix.express.mvp.documents.markdown

import android.os.Bundle
import androidx.annotation.StringRes
import kotlin.jvm.JvmStatic
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class DocumentationFragment : MarkdownDocumentFragment(), IDestination {

    /**
     * Throws if the page key is missing; pageArguments always sets it.
     */
    override val pageName: String
        get() = requireNotNull(parameters.getString(PAGE))
    override val fromCache: Boolean
        get() = parameters.getBoolean(FROM_CACHE)
    override fun getDocumentBaseUrl(): String? = parameters.getString(BASE_URL)
    @StringRes
    override fun getFragmentTitle(): Int = parameters.getInt(TITLE, R.string.cs_help)
    private val parameters: Bundle
        get() = arguments?.getBundle("paramsBundle")
            ?: requireArguments()

    override fun onBackPressed() {
        if (goBackInDocumentation()) return
        // Without the hosting activity the back press is ignored.
        val activity: IkeyExpressActivity = getIkeyActivityHook() ?: return
        Destination.fromBundle(
            arguments?.getBundle("previousDestinationBundle")
        ).navigateDestination(activity)
    }

    companion object {
        private const val TITLE = "documentation.title"
        private const val PAGE = "documentation.page"
        private const val FROM_CACHE = "documentation.fromCache"
        private const val BASE_URL = "documentation.baseUrl"

        @JvmStatic
        @JvmOverloads
        fun pageArguments(page: String, @StringRes title: Int = R.string.cs_help): Bundle =
            Bundle().apply {
                putString(PAGE, page)
                putInt(TITLE, title)
            }

        /**
         * Builds on pageArguments and adds the cache flag and base URL. Bundles made by
         * pageArguments alone leave fromCache false and the base URL null.
         */
        fun cachedArguments(name: String, @StringRes title: Int, baseUrl: String): Bundle =
            pageArguments(name, title).apply {
                putBoolean(FROM_CACHE, true)
                putString(BASE_URL, baseUrl)
            }
    }
}
