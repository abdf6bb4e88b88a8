package ru.sylarix.express.mvp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import ru.sylarix.express.IkeyExpressActivity;
import ru.sylarix.express.utils.ext.ActivityExtensions;

/**
 * Base of every View/Presenter pair. A view is a fragment of the main activity: its messages and
 * main menu switches go through the activity it is attached to; a detached view drops them.
 */
public interface BaseContract {

    interface Presenter<V> {
        /**
         * Binds the view; returns the presenter itself so it can be kept in one line.
         */
        Presenter<V> attach(V view);

        void subscribe();

        void unsubscribe();
    }

    interface View {
        /**
         * The activity the view's fragment is attached to, or null while detached.
         */
        @Nullable
        default IkeyExpressActivity getIkeyActivity() {
            Activity activity = getViewActivity();
            return activity instanceof IkeyExpressActivity ? (IkeyExpressActivity) activity : null;
        }

        default void shortMessage(@NonNull CharSequence message) {
            ActivityExtensions.Companion.shortMessage(getViewActivity(), message);
        }

        default void shortMessage(@StringRes int message) {
            ActivityExtensions.Companion.shortMessage(getViewActivity(), message);
        }

        default void longMessage(@NonNull CharSequence message) {
            ActivityExtensions.Companion.longMessage(getViewActivity(), message);
        }

        default void longMessage(@StringRes int message) {
            ActivityExtensions.Companion.longMessage(getViewActivity(), message);
        }

        /**
         * Switches the main activity to the screen of the main menu item given.
         */
        default void setMainMenuFragment(long mainScreen) {
            IkeyExpressActivity activity = getIkeyActivity();
            if (activity != null) activity.setMainMenuFragment(mainScreen);
        }

        @Nullable
        private Activity getViewActivity() {
            return this instanceof Fragment ? ((Fragment) this).getActivity() : null;
        }
    }
}
