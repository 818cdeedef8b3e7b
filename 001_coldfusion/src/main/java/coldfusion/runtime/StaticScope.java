/*
 * Looks up names through a chain of static scopes. Each lookup tries this scope through the
 * inherited LocalScope methods first and, on a miss, recurses into the scope given to setParent,
 * so a key resolves in the nearest scope that holds it. A variable found only in an ancestor and
 * marked private raises PrivateVariableAccessException. The findVariable overloads and
 * getStaticContainer also treat a variable holding a null value as a miss, while getVar and
 * containsKey fall back only when the key is absent.
 */
package coldfusion.runtime;

import coldfusion.compiler.AccessModifier;
import coldfusion.util.Key;

import java.io.Serializable;

/**
 * Scope holding static variables; lookups that miss fall back to the parent scope,
 * where private variables may not be accessed.
 */
public class StaticScope extends LocalScope implements Serializable {
	String pagePath;
	StaticScope parent;
	
	public void setParent (StaticScope par) {
		this.parent = par;
	}
	
	/**
	 * Returns the nearest scope in the chain that has a non-null value for the key, or null if
	 * none does. For example, a key missing here but set in the parent returns the parent. No
	 * private-access check is made.
	 */
	public StaticScope getContainer (String key) {
		Object ret = super.get(key);
		if (ret == null && parent != null) {
			StaticScope scope = parent.getContainer(key);
			if (scope != null) {
				return scope;
			}	
		}
		
		return ret == null ? null : this;
	}
		
	
	/**
	 * Non-Key arguments are turned into a Key from their string form. The returned Container holds
	 * the owning scope, which is the ancestor's own when the lookup falls through to it.
	 */
	public Container getStaticContainer(Object key) {
		Key keyObj = null;
		if (key instanceof Key) {
			keyObj = (Key) key;
		} else {
			keyObj = Key.getInstance(key.toString());
		}
        Variable ret = super.findVariable(keyObj);
        Container cont = new Container(ret, this);
        boolean inParent = false;
        if ((ret == null || ret.getValue() == null) && parent != null) {
            cont = parent.getStaticContainer(keyObj);
            inParent = true;
        }
        
        checkVariablePrivateAccess(cont.variable, inParent);
        
        return cont;
    }
	
	/**
	 * Routes through this class's findVariable(Key) so the parent fallback and private check
	 * apply, then returns the variable's raw value.
	 */
	public Object get(Object key) {
		Key keyObj = null;
		if (key instanceof Key) {
			keyObj = (Key) key;
		} else {
			keyObj = Key.getInstance(key.toString());
		}
		Variable var = findVariable(keyObj);
		return var != null ? var.value : null;
	}
	
	/**
	 * Reads only this scope: no parent fallback and no private check.
	 */
	public Object getStrictVar (Object key) {
		Object ret = super.getVar(key);
		return ret;
	}
	
	/**
	 * A local value is returned only if it is a UDFMethod; any other value, or none, defers to the
	 * parent's get.
	 */
	public Object getUDF (Object key) {
		Object ret = super.get(key);
		
		if ((ret != null && !(ret instanceof UDFMethod) 
				|| ret == null) && parent != null) {
			return this.parent.get(key);
		}
			
		return ret;
	}
	
	/**
	 * Falls back only when no Variable exists here at all; a local variable holding null is
	 * returned as is.
	 */
	public Object getVar(Object key) {
		Variable ret = (Variable) super.getVar(key);
		boolean inParent = false;
		if (ret == null && parent != null) {
			ret =  (Variable) parent.getVar(key);
			inParent = true;
		}
		
		checkVariablePrivateAccess(ret, inParent);
		
		return ret;
	}
	
	/**
	 * True when any scope in the chain contains the key.
	 */
	public boolean containsKey(Object key) {
		boolean ret = super.containsKey(key);
		
		if (!ret && parent != null) {
			return parent.containsKey(key);				
		} 
		
		return ret;	
	}
		
	protected Variable findVariable(String key) {
	    Variable ret = super.findVariable(key);
	    boolean inParent = false;
		if ((ret == null || ret.getValue() == null) && parent != null)  {
			ret = parent.findVariable(key);
			inParent = true;
		}
		
		checkVariablePrivateAccess(ret, inParent);
		
		return ret;	
	}
	
	/**
	 * Throws only for a private variable reached through the parent; private variables in this
	 * scope itself pass.
	 */
	private void checkVariablePrivateAccess(Variable ret, boolean inParent) {
	    if (ret != null) {
    	   if (AccessModifier.isPrivate(ret.getAccessModifier()) && inParent) {
    	       throw new PrivateVariableAccessException(ret.getKey().toString());    
    	   }	
	    }
	}

	protected Variable findVariable(Key keyObj) {
	    Variable ret = super.findVariable(keyObj);
	    boolean inParent = false;
		if ((ret == null || ret.getValue() == null) && parent != null)  {
			ret = parent.findVariable(keyObj);
			inParent = true;
		}
		
		checkVariablePrivateAccess(ret, inParent);
		
		return ret;	
	}

		
	/**
	 * cloneScope copies the entries; parent and pagePath are not set on the new scope here.
	 */
	public StaticScope deepClone() {
	    StaticScope s = new StaticScope();
	    s.cloneScope(this);
		return s;
	}
		
	public void clear () {
		super.clear();
	}	
	
	
    protected void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }
    	
    protected String getPagePath() {
        return pagePath;
    }
	
    public static class InvalidRemoteAccessException extends ApplicationException {
        public String variable;
        public String templatePath;
        
        InvalidRemoteAccessException(String variable, String templatePath) {
            this.variable = variable;
            this.templatePath = templatePath;
        }
    }
    
    public static class PrivateVariableAccessException extends ApplicationException {
        public String variable;
        
        PrivateVariableAccessException(String variable) {
            this.variable = variable;
        }
    }
    
    public static class InvalidPrivateVariableAccessException extends ApplicationException {
        public String variable;
        public String templatePath;
        
        InvalidPrivateVariableAccessException(String variable, String templatePath) {
            this.variable = variable;
            this.templatePath = templatePath;
        }
    }
	
    public static class InvalidPackageVariableAccessException extends ApplicationException {
        public String variable;
        public String templatePath;
        
        InvalidPackageVariableAccessException(String variable, String templatePath) {
            this.variable = variable;
            this.templatePath = templatePath;
        }
    }
	
	/**
	 * Pairs a found variable, possibly null, with the scope it was looked up in.
	 */
	class Container {
	    Variable variable;
	    StaticScope scope;
	    
	    Container (Variable var, StaticScope scope) {
	        this.variable = var;
	        this.scope = scope;
	    }
	}
}
