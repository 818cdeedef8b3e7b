/*
 * Exposes report parameter values as the PARAM scope, upper-casing each name before asking the
 * calculator.
 */
package coldfusion.runtime.report;

import coldfusion.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.Iterator;

public class ParamScope extends ReportScope {
    public static final String SCOPE_NAME="PARAM";
	
    protected Object resolveName(String name) {
	Object value = calc.getParam(name.toUpperCase());
        return value;
    }
 
    protected boolean containsName(String name) {
	// A parameter mapped to null counts as absent.
	return calc.getParam(name.toUpperCase()) != null;
    }
 
      protected Enumeration getNames() {
        Iterator it = calc.getAllParamNames();
        Enumeration ret = new IteratorEnumeration(it);
        return ret;
     }
}
