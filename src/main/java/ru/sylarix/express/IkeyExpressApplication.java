package ru.sylarix.express;

import android.app.Application;

import ru.sylarix.express.injection.AppComponent;
import ru.sylarix.express.injection.AppModule;
import ru.sylarix.express.injection.DaggerAppComponent;
import ru.sylarix.express.injection.SmartComponent;
import ru.sylarix.express.injection.UIComponent;
import ru.sylarix.express.injection.UIModule;
import ru.sylarix.express.mvvm.online.db.di.DaggerOnlineDbComponent;
import ru.sylarix.express.mvvm.online.db.di.OnlineDbComponent;

/**
 * The application. It creates the Dagger components once, when the process starts, and hands them
 * out through the static fields and getters below: the application component, its UI
 * subcomponent, the smart key subcomponent of the UI component and the online database component,
 * which depends on the first two.
 */
public class IkeyExpressApplication extends Application {

    public static AppComponent appComponent;
    public static UIComponent UIComponent;
    public static SmartComponent smartComponent;
    public static OnlineDbComponent onlineDbComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static UIComponent getUIComponent() {
        return UIComponent;
    }

    public static SmartComponent getSmartComponent() {
        return smartComponent;
    }

    public static OnlineDbComponent getOnlineDbComponent() {
        return onlineDbComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The components build their objects lazily, on first use; only the two process-wide
        // jobs started at the end are built here.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        UIComponent = appComponent.uiComponent(new UIModule());
        smartComponent = UIComponent.smartComponent();
        onlineDbComponent = DaggerOnlineDbComponent.builder()
                .appComponent(appComponent)
                .uIComponent(UIComponent)
                .build();

        // Writing the log to files follows its preference for as long as the process lives.
        appComponent.logcatFilesController().start();

        // The online database sync follows the process lifecycle: it connects while the app is in
        // the foreground and a signed-in session allows it.
        onlineDbComponent.syncManager().attach();
    }
}
