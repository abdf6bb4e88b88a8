package ru.sylarix.express.injection;

import dagger.Subcomponent;

import ru.sylarix.express.injection.scope.SmartScope;

/**
 * The smart key component: a subcomponent of UIComponent with SmartModule's sources, notification
 * channels and preferences, for the smart key service and the classes it drives.
 */
@SmartScope
@Subcomponent(modules = SmartModule.class)
public interface SmartComponent {
    void inject(ru.sylarix.express.gps.IKeySmartKeyNotificationManager target);
    void inject(ru.sylarix.express.gps.IKeySmartKeyService target);
    void inject(ru.sylarix.express.gps.SendKeySmartKey target);
}
