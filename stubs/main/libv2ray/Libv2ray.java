// Stand-in for the entry class of the libv2ray proxy core (native, not available here).
package libv2ray;

public final class Libv2ray {
    private static String envPath;
    private static String envKey;

    private Libv2ray() {
    }

    public static void initCoreEnv(String envPath, String key) {
        Libv2ray.envPath = envPath;
        Libv2ray.envKey = key;
    }

    public static CoreController newCoreController(CoreCallbackHandler callback) {
        return new CoreController(callback);
    }
}
