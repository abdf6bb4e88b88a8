package ru.sylarix.express.services.repository.client.ikeybase.online

import android.content.Context

import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper

/**
 * Online Mifare Plus services. Holds the clients and helpers [SMKeyOnline] shares with it; no request of its own is
 * made by the app yet.
 */
@Suppress("unused")
class OnlinePlus(
    private val serverClient: IServerClient,
    private val appContext: Context,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
)
