package ru.sylarix.express.mvp;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import ru.sylarix.express.IkeyExpressActivity;
import ru.sylarix.express.utils.ext.ActivityExtensions;

/**
 * Base of every screen contract: the view is a fragment of the main activity, the presenter is
 * attached to it and follows its resume and pause.
 */
public interface BaseContract {

    interface View {

        /**
         * The main activity the view's fragment is attached to, or null when it is detached or
         * hosted elsewhere.
         */
        @Nullable
        default IkeyExpressActivity getIkeyActivity() {
            if (this instanceof Fragment) {
                final Activity activity = ((Fragment) this).getActivity();
                if (activity instanceof IkeyExpressActivity) return (IkeyExpressActivity) activity;
            }
            return null;
        }

        /**
         * Opens a main menu screen (menu id as in the main menu) in the main activity; nothing
         * happens while detached from it.
         */
        default void setMainMenuFragment(long mainScreen) {
            final IkeyExpressActivity activity = getIkeyActivity();
            if (activity != null) activity.setMainMenuFragment(mainScreen);
        }

        @Nullable
        private Activity hostActivity() {
            return this instanceof Fragment ? ((Fragment) this).getActivity() : null;
        }

        default void shortMessage(CharSequence message) {
            ActivityExtensions.Companion.shortMessage(hostActivity(), message);
        }

        default void shortMessage(@StringRes int message) {
            ActivityExtensions.Companion.shortMessage(hostActivity(), message);
        }

        default void longMessage(CharSequence message) {
            ActivityExtensions.Companion.longMessage(hostActivity(), message);
        }

        default void longMessage(@StringRes int message) {
            ActivityExtensions.Companion.longMessage(hostActivity(), message);
        }
    }

    interface Presenter<V extends View> {

        Presenter<V> attach(V view);

        void subscribe();

        void unsubscribe();
    }
}
