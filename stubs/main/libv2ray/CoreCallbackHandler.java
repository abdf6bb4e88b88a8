// Stand-in for the callback interface of the libv2ray proxy core (native, not available here).
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long status, String message);
}
