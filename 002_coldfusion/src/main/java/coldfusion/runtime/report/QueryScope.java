/*
 * Exposes the current row's query fields as a read-only QUERY scope. Row metadata names go to a
 * QueryVector that wraps the result set, and field names go to the evaluator's query fields. For
 * current values, a column object is returned with its table moved to the current row.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.QueryVector;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;

import java.sql.ResultSet;
import java.util.Iterator;

import net.sf.jasperreports.engine.fill.JRFillField;

public class QueryScope extends ReportScope
{
	public static final String SCOPE_NAME = "QUERY";

	QueryVector qv;

	public QueryScope(ResultSet q)
	{
		// Only QueryTable results get a QueryVector; for any other ResultSet, qv stays null and
		// every name goes through the field lookup.
		if (q instanceof QueryTable)
			qv = new QueryVector("", (QueryTable) q);
	}

	protected Object resolveName(String name)
	{
		// These three names match in any case and are answered by the query vector before any
		// field lookup.
		if (qv != null && ( "currentrow".equalsIgnoreCase(name) || "columnlist".equalsIgnoreCase(name) || "recordcount".equalsIgnoreCase(name)))
			return qv.resolveName(name);

		JRFillField param = calc.getQueryField(name.toUpperCase());
		if (param != null)
		{
		//make the original column point to the right row before returning value
			Object val;
			// evaluation type 1 = old, otherwise estimated/default
			switch (calc.getEvaluationType())
			{
				case 1 :
					val = param.getOldValue();
					break;
				default:
					val = null;
					// Stream fields return the field value directly and skip the column path.
					if(param.getValueClassName().equals("java.io.InputStream")){
						val = param.getValue();
						break;
					}

					//Had  to hack this to return a column object also
					if (qv != null)   
						val = qv.resolveName(name);
					
					// When the vector returns a column object, its table is moved to the vector's
					// current row so that reading the column gives that row's value.
					if (val instanceof QueryColumn 	&& qv != null){
						int newSetRow  = ((Integer) qv.resolveName("currentrow")).intValue();
						((QueryTable)((QueryColumn)val).getParentTable()).absolute(newSetRow);
						break;
						}
					else
					val = param.getValue();
			}
			// A known field with no value gives an empty string, while an unknown name gives null
			// below.
			if (val == null){
				return "";
			}else{
				return val;
			}
		}
		return null;
	}

	protected boolean containsName(String name)
	{
		return calc.getQueryField(name.toUpperCase()) != null;
	}

	protected Iterator getNames()
	{
		if (calc == null)
			return null;
		return calc.getAllQueryFieldNames();
	}

}
