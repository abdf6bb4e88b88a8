package ru.sylarix.express.utils

import android.content.Context
import java.io.IOException

/**
 * Helper for documentation.
 * Builds paths to the documentation pages bundled in the assets.
 */
internal class DocsPathHelper(private val context: Context) {

    companion object {
        private const val DEFAULT_LOCALE = "en"
        private const val ASSETS_PATH_WV = "file:///android_asset/"
    }

    /**
     * Returns the web view path of the page [pageName] for the given localization.
     *
     * @param twoLiteralLanguageCode two-letter language code of the page, [DEFAULT_LOCALE] by default
     * @return The path to the page required for the web page
     * @throws java.io.IOException if the file to be displayed is not found
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun getDocsPagePath(pageName: String, twoLiteralLanguageCode: String = DEFAULT_LOCALE): String {
        // For example, pageName "faq" with the default locale gives
        // "docs/expressdocs/en/faq/index.html".
        var filePath = "docs/expressdocs/$twoLiteralLanguageCode/$pageName/index.html"

        // Opening and closing only checks that the asset exists. A missing page throws IOException
        // to the caller, with no fallback to the default locale.
        context.assets.open(filePath).close()
        return ASSETS_PATH_WV + filePath
    }
}
