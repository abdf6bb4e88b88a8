package ru.sylarix.express.gps

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences

import androidx.core.app.NotificationCompat

import javax.inject.Inject
import javax.inject.Named

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.view.model.NearestAddress

/**
 * Notifications of the Smart Key service: the ongoing one of the running service (what it waits
 * for, or the nearest address with a key), a warning while it is paused and an error when it
 * stops. The nearest address found is also published to [nearestAddress].
 */
class IKeySmartKeyNotificationManager {

    @Inject
    lateinit var smartKeyLiveDataPreference: SmartKeyLiveDataPreference

    @Inject
    @field:Named("IKeySmartKeyNotificationManagerPrefs")
    lateinit var notificationManagerPreferences: SharedPreferences

    @Inject
    lateinit var notificationUI: IKeySmartKeyNotificationUI

    @Inject
    @field:Named("NFNiKeySmartKeyInfo")
    lateinit var channelSmartInfo: String

    @Inject
    @field:Named("NFNiKeySmartKeyWarn")
    lateinit var channelSmartInfoPause: String

    @Inject
    @field:Named("NFNiKeySmartKeyError")
    lateinit var channelSmartInfoError: String

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var UIKeyUtils: UIKeyUtils

    @Inject
    lateinit var addressUtil: LocalizedAddressUtil

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var lastSentKeyLiveData: LastSentKeyLiveData

    @Inject
    lateinit var nearestAddress: NearestAddress

    @Inject
    lateinit var smartKeyLiveDataModel: SmartKeyLiveDataModel

    init {
        IkeyExpressApplication.getSmartComponent().inject(this)
    }

    private val contentIntent: PendingIntent? by lazy {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private val modeText: String
        get() = if (smartKeyLiveDataPreference.sendKeysAutomaticallyLiveData().value == true) notificationUI.autoMode
        else notificationUI.manualMode

    /**
     * The ongoing notification of the running service, before any location is known.
     */
    fun serviceNotification(): Notification =
        build(channelSmartInfo, notificationUI.waitingTitle, notificationUI.waitingMessage, true)

    /**
     * The nearest of [addresses] (sorted by distance) is shown; none shows that no address is
     * known here.
     */
    fun notifyNearbyAddresses(addresses: List<AddressKeysView>) {
        val nearest = addresses.firstOrNull()
        nearestAddress.setNearestAddress(nearest?.let {
            NearestAddress.NearestAddressModel(it, it.address.awayCoordinatesDistance ?: 0.0, System.currentTimeMillis())
        })
        val text = nearest?.let { addressUtil.buildAddressString(it.address) } ?: notificationUI.unknownAddress
        notificationManager.notify(
            NOTIFICATION_ID,
            build(channelSmartInfo, notificationUI.coordinateReceived, text, true)
        )
    }

    /**
     * The service waits: the reasons go to the warning channel.
     */
    fun notifyPaused(reasons: Collection<Int>) {
        val text = reasons.joinToString("\n") { notificationUI.reasonMesgForErrorCode(it) }
        notificationManager.notify(
            NOTIFICATION_ID,
            build(channelSmartInfoPause, notificationUI.smartPaused, text, true)
        )
    }

    /**
     * The service stopped for [reason].
     */
    fun notifyDied(reason: Int) {
        notificationManager.notify(
            DIE_NOTIFICATION_ID,
            NotificationCompat.Builder(context, channelSmartInfoError)
                .setSmallIcon(R.drawable.ic_notification_ico)
                .setContentTitle(notificationUI.dieTitle)
                .setTicker(notificationUI.dieTicker)
                .setContentText(notificationUI.reasonMesgForErrorCode(reason))
                .setSubText(notificationUI.goToSmartKey)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
        )
    }

    private fun build(channel: String, title: String, text: String, ongoing: Boolean): Notification =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification_ico)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSubText(modeText)
            .setContentIntent(contentIntent)
            .setOngoing(ongoing)
            .setOnlyAlertOnce(true)
            .build()

    companion object {
        const val NOTIFICATION_ID = 0x5EA7
        const val DIE_NOTIFICATION_ID = 0x5EA8
    }
}
