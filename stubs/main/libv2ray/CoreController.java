// Stand-in for the controller of the libv2ray proxy core (native, not available here). It keeps the
// running state and reports start and stop through the callback as the core does, but it carries
// no traffic: measureDelay always fails, so the app sees a core that does not serve.
package libv2ray;

public class CoreController {
    private final CoreCallbackHandler callback;
    private boolean running;
    private String config;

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
        config = configContent;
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
        throw new Exception("The proxy core is not available in this build");
    }
}
