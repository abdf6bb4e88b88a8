package ru.sylarix.express.mvvm.online.db.data.remote

import android.os.Build
import javax.inject.Inject
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request.UserMetaInfo

/**
 * Builds the [UserMetaInfo] describing this client: brand, app version,
 * platform and OS version.
 */
class UserMetaInfoProvider @Inject constructor() {

    /**
     * The app version is a fixed literal, separate from the build's version name, so it must be
     * changed by hand.
     */
    fun current(): UserMetaInfo = UserMetaInfo(
        // Brand depends on the market build flavour.
        clientName = if (BuildConfig.MARKET_BUILD) "iKey Express" else "iKey Express Pro",
        clientVersion = "2.1.1-p",
        osName = "Android",
        osVersion = Build.VERSION.RELEASE,
    )
}
