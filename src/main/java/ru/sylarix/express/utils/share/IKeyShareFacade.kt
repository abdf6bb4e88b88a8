package ru.sylarix.express.utils.share

import android.content.Context
import android.content.Intent
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.UIIcons

/**
 * Sharing keys through the share server: a shared key becomes a link the user sends on, and a
 * link (its token) opened in the app brings the key back to be saved.
 */
class IKeyShareFacade @Inject constructor() {

    @Inject lateinit var l: ILogger
    @Inject lateinit var context: Context
    @Inject lateinit var server: IKeyServerClient
    @Inject lateinit var saveKeyFacade: SaveKeyFacade
    @Inject lateinit var icons: UIIcons

    class ShareKeyCommand(val activity: IkeyExpressActivity, val key: KeysModel)

    class GetKeyCommand(val activity: IkeyExpressActivity, val token: String)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Stores the key on the share server for [SHARE_LIFETIME_MS] and offers its link to the apps
     * that can send text.
     */
    fun share(command: ShareKeyCommand) {
        scope.launch {
            val result = server.ikeyShare.shareKey(command.key, SHARE_LIFETIME_MS, Locale.getDefault().language)
            withContext(Dispatchers.Main) {
                when (result) {
                    is ServerResult.Result -> {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, result.value.landing)
                        }
                        command.activity.startActivity(
                            Intent.createChooser(send, command.activity.getString(R.string.sk_share_option_simple))
                        )
                    }
                    is ServerResult.Error -> command.activity.shortMessage(result.errorMessage)
                }
            }
        }
    }

    /**
     * Fetches the key shared under the link's token and offers to save it.
     */
    fun getKey(command: GetKeyCommand) {
        scope.launch {
            val result = server.ikeyShare.getSharedKey(command.token)
            withContext(Dispatchers.Main) {
                when (result) {
                    is ServerResult.Result -> saveKeyFacade.show(command.activity, result.value)
                    is ServerResult.Error -> {
                        l.e("Failed to get shared key: ${result.errorMessage}")
                        command.activity.shortMessage(result.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * Called when the activity pauses: requests still running are dropped, since their results
     * would open a chooser or a sheet over an activity the user has left.
     */
    fun onPaused() {
        scope.coroutineContext.cancelChildren()
    }

    companion object {
        private val SHARE_LIFETIME_MS = TimeUnit.DAYS.toMillis(7)
    }
}
