/*
 * Binds a name for a while in the active function's local scope, or in the variables scope outside
 * a function, then restores the earlier value. One holder tracks one binding, and bind must come
 * before unbind.
 */
package coldfusion.runtime;

public class TransientVariableHolder {
    
    LocalScope varScope;
    Object occludedValue = null;
    String bindName = null;  
        
    public TransientVariableHolder(NeoPageContext pc){
        varScope = pc.getActiveFunctionLocalScope();
        if(varScope == null){
            varScope = pc.getVariableScope();
        }
    }
    
    
    /**
     * Saves the current value first so unbind can put it back. A second bind overwrites the first
     * saved value.
     */
    public void bind(String varName, Object transientValue){
        // First Lets save the variable name its value
        occludedValue = varScope.resolveName(varName);
        // Store the binding name 
        bindName = varName;
        //Rebind the value
        varScope.bindName(varName, transientValue);        
    }
    
    public void unbind(){
        if(this.bindName != null){
            // With no saved value, the name is unbound instead of being rebound to null. If bind
            // was never called, unbind does nothing.
            if(this.occludedValue != null){
                this.varScope.bindName(this.bindName, this.occludedValue);
            }
            else {
                this.varScope.unbindName(this.bindName);
            }
        }
    }

}
