// Stand-in for the gomobile runtime class of the libv2ray proxy core (a native library that is
// not available here). It only keeps the application context the core would use.
package go;

import android.content.Context;

public final class Seq {
    private static Context context;

    private Seq() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
