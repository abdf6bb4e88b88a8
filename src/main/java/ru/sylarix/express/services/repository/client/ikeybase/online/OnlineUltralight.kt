package ru.sylarix.express.services.repository.client.ikeybase.online

import android.content.Context

import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper

/**
 * Online Mifare Ultralight services. Holds the clients and helpers [SMKeyOnline] shares with it; no request of its own is
 * made by the app yet.
 */
@Suppress("unused")
class OnlineUltralight(
    private val serverClient: IServerClient,
    private val appContext: Context,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val userReqHelper: UserRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
)
