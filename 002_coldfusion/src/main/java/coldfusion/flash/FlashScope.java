/*
 * A scope for Flash calls. The positional argument list is exposed under the name "params", and
 * every other name goes to a Struct that is created only when first needed.
 */
package coldfusion.flash;

import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.util.ObjectArrayEnumeration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlashScope extends Scope {
	List arguments;
	Map map;

	public FlashScope() {
		this.arguments = new ArrayList();
		this.map = null;
	}


	public FlashScope(List arguments, Map map) {
		this.arguments = arguments;
		this.map = map;
	}

	public FlashScope(List arguments) {
		this.arguments = arguments;
		map = null;
	}

	 private Map getMap() {
		// Created lazily so that a scope holding only params carries no map.
		if(map == null)
			map = new Struct();
		 return map;
	 }

   public void bindName(String name, Object value) {
     getMap().put(name, value);
   }

   public void unbindName(String name) {
     getMap().remove(name);
   }

   public Object resolveName(String name) {
     // "params" matches in any case and always returns the argument list, hiding any map entry
     // with that name.
     if(name.equalsIgnoreCase("params"))
	   return arguments;
	 return getMap().get(name);
   }

   public boolean containsName(String name) {
	 if(name.equalsIgnoreCase("params"))
	   return true;
	 return getMap().containsKey(name);
   }

   /**
    * Once the map exists, only its keys are listed and "params" is left out; before that the
    * single name is "params". size follows the same rule, so an unused scope reports 1.
    */
   public Iterator getNames() {
     if (map != null)
	     return map.keySet().iterator();
     return new ObjectArrayEnumeration(new Object[]{"params"});
   }
   public int size()
   {
     if(map != null)
	     return map.size();
     return 1;
   }

   public Object clone() throws CloneNotSupportedException {
	     throw new CloneNotSupportedException();
   }
}
