/*
 * Exposes the current data source row as the QUERY scope. Field names are resolved through the
 * calculator, and a few query properties are resolved through a QueryVector.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.QueryVector;
import coldfusion.sql.QueryTable;
import coldfusion.util.IteratorEnumeration;

import dori.jasper.engine.fill.JRFillField;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Iterator;

public class QueryScope extends ReportScope {
      public static final String SCOPE_NAME="QUERY";
      QueryVector qv;
      public QueryScope(ResultSet q) {
         // Only a QueryTable result gets a QueryVector; with any other result, currentrow,
         // columnlist and recordcount fall through to the field lookup.
         if(q instanceof QueryTable) {
       	    qv = new QueryVector("",(QueryTable)q);
	}
      }
	
      protected Object resolveName(String name) {
           if(qv != null && ("currentrow".equalsIgnoreCase(name)
					  || "columnlist".equalsIgnoreCase(name)
					  || "recordcount".equalsIgnoreCase(name))) {
               return qv.resolveName(name);
	  } 
          JRFillField field = calc.getQueryField(name.toUpperCase());
          Object val;
          if(field != null) {
	      // Old evaluation reads the field's old value, while estimated and normal evaluation both
	      // read its current value.
	      switch(calc.getEvaluationType()) {
		 case 1:
			val = field.getOldValue();
			break;
		 default:
			val = field.getValue();
	      }
              // A known field with a null value yields an empty string, while an unknown name
              // yields null.
              if(val == null)
  		  return "";
              else 
   		  return val;
	  }
  
          return null;
      }
  
      protected boolean containsName(String name) {
  	  return calc.getQueryField(name.toUpperCase()) != null;
      }

    protected Enumeration getNames() {
        Iterator it = calc.getAllQueryFieldNames();
        Enumeration ret = new IteratorEnumeration(it);
        return ret;
    }
}
