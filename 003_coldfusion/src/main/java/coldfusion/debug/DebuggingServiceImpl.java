/*
 * Keeps the server's debugging settings and allowed IP list as two config maps, loaded together
 * from one serialized file and written back in the same order. Per-request state lives in static
 * thread-locals, so every instance on a thread shares one active debugger, show-debug flag and
 * start time. reset picks a debugger and clears the start time; getDebugger then stamps the time
 * on its first call, and the check methods answer whether a given debug category is switched on.
 */
package coldfusion.debug;

import coldfusion.runtime.CFPage;
import coldfusion.server.ConfigMap;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Debugging service whose settings and IP list are persisted together in one file. The active
 * debugger, the show-debug flag and the debugger start time are kept per thread.
 */
public class DebuggingServiceImpl extends ServiceBase implements DebuggingService {

    public DebuggingServiceImpl(File file) {
        this.file = file;
    }

    /**
     * Source and target of load and store.
     */
    private File file = null;
    /**
     * Static, so the debugger is per thread rather than per service instance; it stays null until
     * reset runs on that thread.
     */
    private static ThreadLocal debugger = new ThreadLocal();
    private static ThreadLocal showDebug = new ThreadLocal();
    /**
     * Filled only by load; the getters below that read it would throw if called before load.
     */
    private ConfigMap settings = null;
    private ConfigMap iplist = null;
    private boolean enable;
    private boolean robustEnable;
    /**
     * Null or zero means "not started". getDebugger stamps it on the first call on a thread after
     * a reset.
     */
    private static ThreadLocal debuggerStartTimes = new ThreadLocal();

    public Debugger getDebugger() {
        // Stamps the time only when it is unset or zero, so repeated calls keep the first stamp
        // until reset clears it.
        Long start = (Long) debuggerStartTimes.get();
        if (start == null || start.longValue() == 0)
            debuggerStartTimes.set(Long.valueOf(System.currentTimeMillis()));
        try {
            // A thread that never called reset gets null here; a wrong type in the thread-local
            // also yields null through the catch.
            return (Debugger) debugger.get();
        } catch (Exception ex) {
            return null;
        }
    }

    public long getDebuggerStartTime() {
        Long start = (Long) debuggerStartTimes.get();
        // Reports 0 when getDebugger has not run since the last reset.
        return (start == null ? 0 : start.longValue());
    }

    public Map getSettings() {
        return settings;
    }

    public boolean isEnabled() {
        return enable;
    }

    public void setEnabled(boolean b) {
        // Updates both the field and the map so that store persists the same value the field
        // reports.
        enable = b;
        settings.put("enabled", b ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isRobustEnabled() {
        return ((Boolean) settings.get("robust_enabled")).booleanValue();
    }

    public void setRobustEnabled(boolean b) {
        settings.put("robust_enabled", b ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isTimerEnabled() {
        // A missing key reads as false; load adds it with false, so this guard matters only before
        // load or after the key is removed.
        if(settings.containsKey("TIMER"))
            return ((Boolean) settings.get("TIMER")).booleanValue();
        else
            return false;
    }

    public boolean isFlashFormCompileErrorsEnabled(){
        if(settings.containsKey("FLASHFORMCOMPILEERRORS")) {
            return ((Boolean) settings.get("FLASHFORMCOMPILEERRORS")).booleanValue();
        }
        else
            return false;
    }

    public boolean check(String event) {
        try {
            Boolean result;
            // A missing key gives null and a non-Boolean value fails the cast; the catch turns
            // both into false.
            result = (Boolean) settings.get(event);
            return result.booleanValue();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean check(int type) {
        // With the service disabled every category reads false, whatever its own setting.
        if (!isEnabled())
            return false;
        try {
            Boolean result;
            // Each numeric code maps to one settings key, for example 3 reads "Database"; codes
            // not listed, such as 6, fall to the default and return false.
            switch (type) {
                case 1:
                    result = (Boolean) settings.get("Template");
                    return result.booleanValue();
                case 2:
                    result = (Boolean) settings.get("ExecutionTime");
                    return result.booleanValue();
                case 3:
                    result = (Boolean) settings.get("Database");
                    return result.booleanValue();
                case 4:
                    result = (Boolean) settings.get("SqlQuery");
                    return result.booleanValue();
                case 5:
                    result = (Boolean) settings.get("ObjectQuery");
                    return result.booleanValue();
                case 7:
                    result = (Boolean) settings.get("Trace");
                    return result.booleanValue();
                case 8:
                    result =  (Boolean) settings.get ( "Exception" );
                    return result.booleanValue();
                case 10:
                    result = (Boolean) settings.get("LockWarning");
                    return result.booleanValue();
                case 100:
                    result = (Boolean) settings.get("Variables");
                    return result.booleanValue();
                case 101:
                    result = (Boolean) settings.get("ApplicationVar");
                    return result.booleanValue();
                case 102:
                    result = (Boolean) settings.get("CGIVar");
                    return result.booleanValue();
                case 103:
                    result = (Boolean) settings.get("ClientVar");
                    return result.booleanValue();
                case 104:
                    result = (Boolean) settings.get("CookieVar");
                    return result.booleanValue();
                case 105:
                    result = (Boolean) settings.get("FormVar");
                    return result.booleanValue();
                case 106:
                    result = (Boolean) settings.get("RequestVar");
                    return result.booleanValue();
                case 107:
                    result = (Boolean) settings.get("ServerVar");
                    return result.booleanValue();
                case 108:
                    result = (Boolean) settings.get("SessionVar");
                    return result.booleanValue();
                case 109:
                    result = (Boolean) settings.get("URLVar");
                    return result.booleanValue();
                case 200:
                    result = (Boolean) settings.get("Http");
                    return result.booleanValue();
                default:
                    return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean getShowdebug() {
        Boolean b = (Boolean) showDebug.get();
        // Defaults to true on a thread where neither reset nor setShowdebug has run.
        return (b == null ? true : b.booleanValue());
    }

    public void setShowdebug(boolean b) {
        showDebug.set(b ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isValidIP(String ip) {
        // No map, no entry or an empty string lets every address through.
        if (iplist == null || iplist.get("iplist") == null
                || "".equals((String) iplist.get("iplist")))
            return true;
        return CFPage.ListFindNoCase((String) iplist.get("iplist"), ip) != 0;
    }

    public Map getIplist() {
        return iplist;
    }

    public String getDebugTemplate() {
        return (String) settings.get("debug_template");
    }

    public String getXMLTemplate() {
        return (String) settings.get("xml_template");
    }

    public void load() throws ServiceException {
        Vector v = null;
        try {
            // The file must hold a Vector with settings at index 0 and iplist at index 1, the
            // order store writes; any failure, including a wrong cast or a short Vector, becomes a
            // ServiceException.
            v = (Vector) deserialize(file);
            this.settings = (ConfigMap) v.elementAt(0);
            this.iplist = (ConfigMap) v.elementAt(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(ex);
        }
        Object o = settings.get("enabled");
        // enable is derived from the stored map and is false when the key is absent or not a
        // Boolean.
        if (o != null && o instanceof Boolean) {
            enable = ((Boolean) o).booleanValue();
        }else {
            enable =  false;
        }

        //Setting flag for TIMER
        if (!getSettings().containsKey("TIMER")) {
            settings.put("TIMER", new Boolean(false));
        }
        if (!getSettings().containsKey("FLASHFORMCOMPILEERRORS")) {
            settings.put("FLASHFORMCOMPILEERRORS", new Boolean(false));
        }

        // Runs after the defaults are added, so both maps are initialised with their final
        // contents and report to this service as listener.
        settings.init(this, "settings");
        iplist.init(this, "iplist");
        settings.setConfigMapListener(this);
        iplist.setConfigMapListener(this);
    }

    public void store() throws ServiceException {
        // Element order must match what load reads back.
        Vector v = new Vector();
        v.addElement(settings);
        v.addElement(iplist);
        serialize(v, file);
    }

    public void reset(int type) {
        Debugger d = null;
        switch (type) {
            // Code 1 and any unknown code give a CFMLDebugger; only 2 gives an AMFDebugger.
            case 1:
                d = new CFMLDebugger();
                break;
            case 2:
                d = new AMFDebugger();
                break;
            default:
                d = new CFMLDebugger();
        }
        debugger.set(d);
        Boolean b = Boolean.TRUE;
        showDebug.set(b);
        // Clearing the time lets the next getDebugger call stamp a fresh start for this request.
        debuggerStartTimes.set(null);
    }

    public void reset() {
        // 0 is not a listed code, so this always installs a CFMLDebugger.
        reset(0);
    }

    public Map getResourceBundle() {
        // Built once on first call and reused afterwards.
        if (rb == null) {
            rb = new HashMap();
            // keys, types and formats are parallel comma lists: position n in each describes the
            // same setting, with 32 entries per list; position 26, template_highlight_minimum, is
            // the only Number. A new key must be added at the same position in all three.
            rb.put("settings.keys", "enabled,general,lockwarning,lockrelease,lockacquire,lockcreate,executiontime,"+
            "template,database,sqlquery,objectquery,storedprocedure,variables,trace,exception,http,applicationvar,"+
            "cgivar,clientvar,cookievar,formvar,requestvar,servervar,sessionvar,urlvar,template_highlight_minimum,"+
            "debug_template,xml_template,robust_enabled,template_mode,timer,flashFormCompileErrors");
            rb.put("settings.types", "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,"+
            "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,"+
            "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,"+
            "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,"+
            "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,"+
            "java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.String,java.lang.String,"+
            "java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.Boolean");
            rb.put("settings.formats", "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,"+
            "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,"+
            "coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");

            rb.put("iplist.keys", "iplist");
            rb.put("iplist.types", "java.lang.String");
            rb.put("iplist.formats", "coldfusion.server.StringFormatter");
        }
        return rb;
    }
}
