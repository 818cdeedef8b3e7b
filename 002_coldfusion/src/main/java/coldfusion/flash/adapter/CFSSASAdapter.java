package coldfusion.flash.adapter;

import flashgateway.action.ActionContext;
import flashgateway.adapter.java.SSASAdapter;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * An adapter that contains methods similar to those of accessible via the cf tags in the custom tag directory.
 * This helps in writing server side ActionScript.
 * 
 *
 */
public class CFSSASAdapter extends SSASAdapter {
	
	private CFSSASContext cfContext;
	
	public CFSSASAdapter() {
		name = "CF ActionScript Adapter";
	}
	
	protected ScriptableObject initPageScope(ActionContext context, Context asContext, ScriptableObject global) {		
		ScriptableObject scope = super.initPageScope(context, asContext, global);
		return scope;
	}
	
	protected void initGlobalScope(ActionContext context, Context asContext, ScriptableObject global) {		
		// Gives scripts a CFSSASContext bound to this request's ActionContext as the global "CF".
		// It is placed before the superclass sets up the rest of the global scope.
		Scriptable cfScope = Context.toObject( new CFSSASContext(context), global );		
		global.put("CF", global, cfScope);				
		super.initGlobalScope(context, asContext, global);
	}

}
