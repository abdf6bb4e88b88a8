// Stand-in for es.dmoral:toasty (not served by any registry): plain Android toasts with the one
// setting the app uses, queueing. With queueing off, a new toast cancels the one still showing.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {
    private static boolean allowQueue = true;
    private static Toast lastToast = null;

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        if (!allowQueue && lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration);
        lastToast = toast;
        return toast;
    }

    public static class Config {
        private boolean allowQueue = true;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            Toasty.allowQueue = allowQueue;
        }
    }
}
