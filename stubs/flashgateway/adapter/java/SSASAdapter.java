// Stand-in for flashgateway.adapter.java.SSASAdapter of the maker's Flash Remoting gateway, served by no registry.
// Server-side ActionScript: the service "a.b.c" is the script file /a/b/c.asr of the gateway's web
// application, run with Rhino. Each call evaluates the script in a page scope under a global scope (both
// set up by the hooks subclasses extend) and calls the named function with the call's arguments.
package flashgateway.adapter.java;

import flashgateway.action.ActionContext;
import flashgateway.action.FunctionMetadata;
import flashgateway.action.ServiceMetadata;
import flashgateway.adapter.ServiceAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import javax.servlet.GenericServlet;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

public class SSASAdapter extends ServiceAdapter {

    public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments)
            throws Throwable {
        Context cx = Context.enter();
        try {
            ScriptableObject scope = runScript(context, cx, serviceName);
            Object f = ScriptableObject.getProperty(scope, functionName);
            if (!(f instanceof Function))
                throw new NoSuchMethodException(serviceName + "." + functionName);
            Object[] args = arguments == null ? new Object[0] : arguments.toArray();
            Object result = ((Function) f).call(cx, scope, scope, args);
            return result instanceof Wrapper ? ((Wrapper) result).unwrap() : result;
        } finally {
            Context.exit();
        }
    }

    /** The functions the script defines. */
    public ServiceMetadata describeService(ActionContext context, String serviceName) {
        Context cx = Context.enter();
        try {
            ScriptableObject scope = runScript(context, cx, serviceName);
            ServiceMetadata sm = new ServiceMetadata(serviceName);
            Object[] ids = scope.getIds();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] instanceof String && scope.get((String) ids[i], scope) instanceof Function)
                    sm.addFunction(new FunctionMetadata((String) ids[i]));
            }
            return sm;
        } catch (IOException e) {
            return null;
        } finally {
            Context.exit();
        }
    }

    public boolean supportsService(ActionContext context, String serviceName, String functionName, List parameters,
            String type) throws Exception {
        if (super.supportsService(context, serviceName, functionName, parameters, type))
            return true;
        if (!scriptFile(context, serviceName).isFile())
            return false;
        cacheService(serviceName, functionName, parameters, type);
        return true;
    }

    protected ScriptableObject initPageScope(ActionContext context, Context asContext, ScriptableObject global) {
        ScriptableObject scope = (ScriptableObject) asContext.newObject(global);
        scope.setPrototype(global);
        scope.setParentScope(null);
        return scope;
    }

    protected void initGlobalScope(ActionContext context, Context asContext, ScriptableObject global) {
    }

    private ScriptableObject runScript(ActionContext context, Context cx, String serviceName) throws IOException {
        File script = scriptFile(context, serviceName);
        if (!script.isFile())
            throw new FileNotFoundException(script.getPath());
        ScriptableObject global = cx.initStandardObjects();
        initGlobalScope(context, cx, global);
        ScriptableObject scope = initPageScope(context, cx, global);
        try (Reader in = new FileReader(script)) {
            cx.evaluateReader(scope, in, script.getName(), 1, null);
        }
        return scope;
    }

    private File scriptFile(ActionContext context, String serviceName) {
        String path = "/" + serviceName.replace('.', '/') + ".asr";
        String real = ((GenericServlet) context.getServlet()).getServletContext().getRealPath(path);
        return new File(real != null ? real : path);
    }
}
