/*
 * Keeps link clicks out of the web view: shouldOverrideUrlLoading sends every non-null url to
 * openLink and always reports it handled, so the page itself never navigates. openLink takes the
 * first matching case: a marker substring opens the EULA fragment, while mailto, tel and http urls
 * go to external apps through intents. If no app accepts the intent, a toast is shown, built from
 * a lazily loaded string pattern. setActivity must be called before the first click, because the
 * lateinit activity field is read there.
 */
package ru.sylarix.express.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import java.text.MessageFormat
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvp.documents.EulaFragment
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

/**
 * Custom client for the messages displaying. Handles clicks on links with specific styles (mailto\tel\http) by opening third-party apps
 */
internal class IKeyWebClient(private val appContext: Context) : WebViewClient() {

    companion object {
        private const val TECH_URL_GO_TO_EULA = "native.go.to.eula"
    }

    /**
     * Strings for toast alerts
     */
    private val strNoMailClientPattern: String by lazy { appContext.getString(R.string.cs_wvc_no_mail_client_found_pattern) }
    private val strNoVoIpTelClientPattern: String by lazy { appContext.getString(R.string.cs_wvc_no_voip_client_found_pattern) }
    private val strNoIEPattern: String by lazy { appContext.getString(R.string.cs_wvc_no_ie_client_found_pattern) }

    /**
     * The activity where links are started
     */
    private lateinit var activity: IkeyExpressActivity

    fun setActivity(activity: IkeyExpressActivity) {
        this.activity = activity
    }

    /**
     * Handles every url itself instead of loading it in the web view
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true for a null url too means such clicks do nothing at all.
        if (url != null) openLink(activity, url)
        return true
    }

    /**
     * Opens the EULA screen or hands [url] over to an external app
     */
    fun openLink(activity: IkeyExpressActivity, url: String) {
        // Order matters: the EULA check uses contains, so a url with the marker anywhere, even an
        // http one, opens the EULA. A url matching no branch is silently dropped.
        when {
            url.contains(TECH_URL_GO_TO_EULA) -> {
                activity.transactMainFragment(EulaFragment().apply {
                    val args = Bundle()
                    args.putBoolean("1", true)
                    arguments = args
                })
            }
            url.startsWith("mailto") -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                } catch (t: Throwable) {
                    // The url is passed as the first MessageFormat argument of the pattern.
                    activity.shortMessage(MessageFormat.format(strNoMailClientPattern, url))
                }
            }
            url.startsWith("tel:") -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } catch (t: Throwable) {
                    activity.shortMessage(MessageFormat.format(strNoVoIpTelClientPattern, url))
                }
            }
            // This prefix also matches https urls.
            url.startsWith("http") -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (t: Throwable) {
                    activity.shortMessage(MessageFormat.format(strNoIEPattern, url))
                }
            }
        }
    }

}
