// Stand-in for the controller of the libv2ray proxy core (native, not available here). It keeps the
// running state and reports start and stop through the callback as the core does, but it carries
// no traffic. Its answers come from the configuration it is started with: startLoop reads the JSON
// configuration (it fails on text that is not one, or that has no inbound or outbound), and
// measureDelay times a TCP connection to the server of the outbound the inbound traffic is routed
// to (the routing rule's outboundTag, else the first outbound), failing when that server is not
// reachable or the outbound has none.
package libv2ray;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreController {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final CoreCallbackHandler callback;
    private boolean running;
    private JSONObject config;

    CoreController(CoreCallbackHandler callback) {
        this.callback = callback;
    }

    public synchronized void startLoop(String configContent, int tunFd) throws Exception {
        if (running) {
            throw new Exception("Core is already running");
        }
        if (configContent == null || configContent.trim().isEmpty()) {
            throw new Exception("Empty configuration");
        }
        JSONObject parsed = new JSONObject(configContent);
        if (parsed.optJSONArray("inbounds") == null || parsed.getJSONArray("inbounds").length() == 0) {
            throw new Exception("No inbound in the configuration");
        }
        if (parsed.optJSONArray("outbounds") == null || parsed.getJSONArray("outbounds").length() == 0) {
            throw new Exception("No outbound in the configuration");
        }
        config = parsed;
        running = true;
        callback.startup();
        callback.onEmitStatus(0, "Core started");
    }

    public synchronized void stopLoop() throws Exception {
        if (!running) {
            return;
        }
        running = false;
        config = null;
        callback.onEmitStatus(0, "Core stopped");
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public long measureDelay(String url) throws Exception {
        InetSocketAddress server;
        synchronized (this) {
            if (!running) {
                throw new Exception("Core is not running");
            }
            server = routedServer(config);
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(server, CONNECT_TIMEOUT_MS);
        }
        return Math.max(1, (System.nanoTime() - start) / 1_000_000);
    }

    private static InetSocketAddress routedServer(JSONObject config) throws Exception {
        JSONArray outbounds = config.getJSONArray("outbounds");
        JSONObject outbound = outbounds.getJSONObject(0);
        JSONObject routing = config.optJSONObject("routing");
        JSONArray rules = routing == null ? null : routing.optJSONArray("rules");
        String tag = rules == null || rules.length() == 0 ? null : rules.getJSONObject(0).optString("outboundTag", null);
        for (int i = 0; tag != null && i < outbounds.length(); i++) {
            if (tag.equals(outbounds.getJSONObject(i).optString("tag"))) {
                outbound = outbounds.getJSONObject(i);
            }
        }
        JSONObject settings = outbound.optJSONObject("settings");
        JSONArray servers = settings == null ? null
                : settings.has("vnext") ? settings.optJSONArray("vnext") : settings.optJSONArray("servers");
        if (servers == null || servers.length() == 0) {
            throw new Exception("Outbound " + outbound.optString("tag") + " has no server");
        }
        JSONObject server = servers.getJSONObject(0);
        return new InetSocketAddress(server.getString("address"), server.getInt("port"));
    }
}
