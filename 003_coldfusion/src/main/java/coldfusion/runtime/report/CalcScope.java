/*
 * Exposes report variables as the CALC scope, upper-casing each name before asking the attached
 * calculator.
 */
package coldfusion.runtime.report;

import coldfusion.util.IteratorEnumeration;

import dori.jasper.engine.fill.JRFillVariable;

import java.util.Enumeration;
import java.util.Iterator;

public class CalcScope extends ReportScope {
    public static final String SCOPE_NAME="CALC";
	
    protected Object resolveName(String name) {
	JRFillVariable variable = calc.getCalculatedField(name.toUpperCase());
	Object val;
	if(variable != null) {
	     // Mode 1 gives the old value, mode 2 the estimated value, and mode 3 or any other mode
	     // the current value.
	     switch(calc.getEvaluationType()) {
		 case 3:
	      		 val = variable.getValue();
		         break;
		 case 1:
			 val =  variable.getOldValue();
			 break;
		 case 2:
			 val = variable.getEstimatedValue();
			 break;
		 default:
			 val = variable.getValue();
	     }
	
        return val;
    }
  
      return null;
    }
	
    protected boolean containsName(String name) {
        // A variable whose value is null still counts as present, because only the variable object
        // is checked.
        return calc.getCalculatedField(name.toUpperCase()) != null;	
    }

	
    protected Enumeration getNames() {
	Iterator it = calc.getAllCalculatedFieldNames();
	Enumeration ret = new IteratorEnumeration(it);
        return ret;
    }
}
