/*
 * Base fragment that inflates a WebView layout and loads a documentation page, which it picks from
 * the subclass's page name and the device language. A subclass must call inflateWebView before
 * loadPage, because uiWebView is lateinit and is set only there. loadPage turns off file and
 * content access, extra windows and zoom, then loads the path that getPath resolves.
 */
package ru.sylarix.express.mvp.abs

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import java.util.Locale
import javax.inject.Inject
import ru.sylarix.express.databinding.WebViewFragmentBinding
import ru.sylarix.express.utils.DocsPathHelper

/**
 * Fragment to show some page in webview. If version of locale is present
 * then this locale page is shown, otherwise default page is shown.
 */
abstract class WebViewFragment : Fragment(), IIKeyFragment {
    lateinit var uiWebView: WebView

    private var binding: WebViewFragmentBinding? = null

    @Inject
    internal lateinit var docsPathHelper: DocsPathHelper

    protected fun inflateWebView(
        inflater: LayoutInflater, container: ViewGroup?
    ): WebViewFragmentBinding {
        val b = WebViewFragmentBinding.inflate(inflater,container,false)
        binding = b
        uiWebView = b.webViewFragmentWebView
        return b
    }


    /**
     * Name of the page to show, language depends on locale of app
     */
    protected abstract fun getPageName(): String

    protected fun loadPage(rootView: View) {
        uiWebView.settings.allowFileAccess = false
        uiWebView.settings.allowContentAccess = false
        uiWebView.settings.setSupportMultipleWindows(false)
        uiWebView.settings.setSupportZoom(false)
        uiWebView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Tapping the root view loads the resolved path again.
        rootView.setOnClickListener { uiWebView.loadUrl(getPath()) }
        uiWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        uiWebView.loadUrl(getPath())
    }

    /**
     * First tries the page for the current locale's language (for example "ru"), then the helper's
     * default-locale page, and returns the bare page name as the URL if both lookups throw.
     */
    private fun getPath(): String {
        return try {
            docsPathHelper.getDocsPagePath(getPageName(), Locale.getDefault().language)
        } catch (e: Throwable) {
            Log.e("WVFA", "Unable to get page ${getPageName()} for locale ${Locale.getDefault().language}", e)
            try {
                docsPathHelper.getDocsPagePath(getPageName())
            } catch (e: Throwable) {
                Log.e("WVFA", "Unable to get page ${getPageName()} for default locale (en)", e)
                getPageName()
            }
        }
    }

    /**
     * Always returns true, and subclasses supply onBackPressed from IIKeyFragment.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so that this fragment no longer holds the destroyed view hierarchy.
        binding = null
    }
}
