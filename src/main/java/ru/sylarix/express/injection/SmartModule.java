/*
 * Binds the smart-key lookup pieces for injection. The online key source and access object are
 * taken from the application's online DB component. A fixed three-element list of sources is
 * assembled from the local, bookmark and online sources, in that order. Three named String
 * providers register notification channels with the system NotificationManager as a side effect
 * and return the channel ID, so a class that injects one of those names gets a channel that
 * already exists before it posts. The module also supplies a private preferences file, the
 * notification UI and manager objects, a bookmark repository and a NearestAddress.
 */
package ru.sylarix.express.injection;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import dagger.Provides;

import java.util.Arrays;
import java.util.List;

import javax.inject.Named;

import ru.sylarix.express.IkeyExpressApplication;
import ru.sylarix.express.gps.IKeySmartKeyNotificationManager;
import ru.sylarix.express.gps.IKeySmartKeyNotificationUI;
import ru.sylarix.express.gps.lookup.BookmarkSmartKeySource;
import ru.sylarix.express.gps.lookup.LocalSmartKeySource;
import ru.sylarix.express.gps.lookup.SmartKeySource;
import ru.sylarix.express.mvp.database.repository.bookmarks.DefaultBookmarkRepository;
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.NearestAddress;

@dagger.Module
public class SmartModule {
    @Provides
    SmartKeySource provideOnlineSmartKeySource() {
        // Delegates to the online DB component obtained statically from the application, so that
        // component must be available before this provider runs.
        return IkeyExpressApplication.getOnlineDbComponent().smartKeySource();
    }

    @Provides
    OnlineSmartKeyAccess provideOnlineSmartKeyAccess() {
        return IkeyExpressApplication.getOnlineDbComponent().smartKeyAccess();
    }

    @Provides
    List<SmartKeySource> provideSmartKeySources(LocalSmartKeySource local,
                                                BookmarkSmartKeySource bookmarks,
                                                SmartKeySource online) {
        // Arrays.asList gives a fixed-size list, so consumers can't add or remove sources.
        // Anything that iterates it sees local first, then bookmarks, then online.
        return Arrays.asList(local, bookmarks, online);
    }

    @Provides
    @Named("IKeySmartKeyNotificationManagerPrefs")
    SharedPreferences provideIkeySmartKeyNotificationManagerPreferences(Context context) {
        // The file name is the canonical name of IKeySmartKeyNotificationManager, so renaming or
        // moving that class switches to a different, empty preferences file.
        return context.getSharedPreferences(IKeySmartKeyNotificationManager.class.getCanonicalName(), Context.MODE_PRIVATE);
    }

    @Provides
    IKeySmartKeyNotificationUI provideIKeySmartKeyNotificationUI(Context context) {
        return new IKeySmartKeyNotificationUI(context);
    }

    @Provides
    IKeySmartKeyNotificationManager provideIKeySmartKeyNotificationManager() {
        return new IKeySmartKeyNotificationManager();
    }

    @Provides
    NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Named("NFNiKeySmartKeyInfo")
    String provideSmartInfoNotificationChannel(IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
        // The ID literal here, the @Named value and the returned string must stay identical; the
        // visible channel name comes from the UI object. This channel is silent: lights off,
        // vibration off and a null sound.
        NotificationChannel notificationChannel = new NotificationChannel("NFNiKeySmartKeyInfo", notificationUI.getNotificationChannel(), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        return "NFNiKeySmartKeyInfo";
    }

    @Provides
    @Named("NFNiKeySmartKeyWarn")
    String provideSmartPauseNotificationChannel(IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
        // Unlike the info channel, setSound is not called, so the platform's default sound stays
        // in effect. Red light and vibration are on at default importance.
        NotificationChannel notificationChannel = new NotificationChannel("NFNiKeySmartKeyWarn", notificationUI.getWarningsChannel(), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        return "NFNiKeySmartKeyWarn";
    }

    @Provides
    @Named("NFNiKeySmartKeyError")
    String provideSmartErrorNotificationChannel(IKeySmartKeyNotificationUI notificationUI, NotificationManager notificationManager) {
        // Same settings as the warning channel, but with IMPORTANCE_HIGH; it is the only channel
        // in this module at that level.
        NotificationChannel notificationChannel = new NotificationChannel("NFNiKeySmartKeyError", notificationUI.getErrorsChannel(), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        return "NFNiKeySmartKeyError";
    }

    @Provides
    DefaultBookmarkRepository getDefaultBookmarkRepository(ILogger logger) {
        logger.setTag("SMART:REPO");
        // Both lambdas return false for every item.
        return new DefaultBookmarkRepository(logger,
                item -> false,
                item -> false);
    }

    @Provides
    NearestAddress provideNearestAddress() {
        return new NearestAddress();
    }

}
