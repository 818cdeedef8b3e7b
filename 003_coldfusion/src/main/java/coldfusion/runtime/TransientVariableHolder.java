/*
 * Temporarily binds a value to a name in a page's variable scope. unbind restores the value it
 * hid, or removes the name when none was found, and does nothing if bind never ran.
 */
package coldfusion.runtime;

public class TransientVariableHolder {
    
    LocalScope varScope;
    Object occludedValue = null;
    String bindName = null;
    
    public TransientVariableHolder(NeoPageContext pc) {
	varScope = pc.getVariableScope();
    }
    
    public void bind(String varName, Object transientValue) {
	occludedValue = varScope.resolveName(varName);
	bindName = varName;
	varScope.bindName(varName, transientValue);
    }
    
    public void unbind() {
	if (bindName != null) {
	    if (occludedValue != null) {
		varScope.bindName(bindName, occludedValue);
	    } else {
		varScope.unbindName(bindName);
	    }
	}
    }
}
