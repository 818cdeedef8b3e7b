/*
 * Server-side ActionScript adapter. It adds a global "CF" object, which wraps a CFSSASContext
 * built from the action context, and then runs the parent's global scope setup. Page scope setup
 * is the parent's, unchanged.
 */
package coldfusion.flash.adapter;

import flashgateway.action.ActionContext;
import flashgateway.adapter.java.SSASAdapter;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class CFSSASAdapter extends SSASAdapter
{
    private CFSSASContext cfContext;
    
    public CFSSASAdapter()
    {
        name = "CF ActionScript Adapter";
    }
    
    protected ScriptableObject initPageScope(ActionContext context, Context asContext, ScriptableObject global)
    {
        ScriptableObject scope = super.initPageScope(context, asContext, global);
        return scope;
    }
    
    protected void initGlobalScope(ActionContext context, Context asContext, ScriptableObject global)
    {
        // Context.toObject wraps the Java object so scripts can use it. The object is put into the
        // global scope before the parent's initialization runs.
        Scriptable cfScope = Context.toObject(new CFSSASContext(context), global);
        global.put("CF", global, cfScope);
        super.initGlobalScope (context, asContext, global);
    }
}
