package coldfusion.mobile;

import coldfusion.compiler.JSServerTagProcessor;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import com.restfb.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;

/**
 * The servlet behind the server calls of cfclient pages. The compiler records each server call it
 * generates (JSServerTagProcessor.ajaxCallsMap, saved to lib/mobile/data.ser); the calls are
 * keyed by application, so two applications can use the same call number.
 */
public class MobileServlet extends HttpServlet
{
    /**
     * Static, so one setting holds for every instance of the servlet.
     */
    private static boolean corsEnabled = false;
    private static String mobileRestMapping = null;

    /** Loads the recorded server calls once, from lib/mobile/data.ser when it exists. */
    public static synchronized void initAjaxCallsMap()
    {
        // Once the map is set it is never reloaded, so later calls return at once.
        if (JSServerTagProcessor.ajaxCallsMap != null)
            return;
        Map<String, JsonObject> calls = null;
        // Before the runtime service is up there is no lib dir, and an empty map is kept for good.
        RuntimeService runtime = ServiceFactory.isRuntimeServiceInitialized() ? ServiceFactory.getRuntimeService() : null;
        File saved = runtime == null ? null : new File(runtime.getLibDir(), "mobile/data.ser");
        if (saved != null && saved.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
                calls = (Map<String, JsonObject>) in.readObject();
            } catch (Exception e) {
                // Any failure to read gives an empty map rather than an error.
                calls = null;
            }
        }
        JSServerTagProcessor.ajaxCallsMap = (calls != null) ? calls : new HashMap<String, JsonObject>();
    }

    /** The key of a server call of one application: its name, then the call number. */
    public static String getAppSpecificAjaxCallID(int ajaxCallId, String appName)
    {
        // Example: call 3 of application shop gives "shop_3".
        return appName + "_" + ajaxCallId;
    }

    public static void enableCORS(boolean enable)
    {
        corsEnabled = enable;
    }

    public static boolean isCORSEnabled()
    {
        return corsEnabled;
    }

    /** The context path of the mobile service, which the generated server calls post to. */
    public static void setMobileRestMapping(String mapping)
    {
        // Null until set.
        mobileRestMapping = mapping;
    }

    public static String getMobileRestMapping()
    {
        return mobileRestMapping;
    }
}
