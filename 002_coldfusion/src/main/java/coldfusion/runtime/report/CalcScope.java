/*
 * Exposes the report's calculated variables as a read-only CALC scope, looked up by upper-cased
 * name in the evaluator set on the scope; the value returned depends on the evaluator's current
 * evaluation type.
 */
package coldfusion.runtime.report;

import java.util.Iterator;

import net.sf.jasperreports.engine.fill.JRFillVariable;

public class CalcScope extends ReportScope{
	public static final String SCOPE_NAME = "CALC";

	protected Object resolveName(String name)
	{
		// Upper-casing makes lookup case-insensitive, so total and Total both find TOTAL; unknown
		// names give null.
		JRFillVariable param = calc.getCalculatedField(name.toUpperCase());
		if (param != null)
		{
			Object val;
			// evaluation type: 1 = old, 2 = estimated, otherwise default
			switch (calc.getEvaluationType())
			{
				case 1 :
					val = param.getOldValue();
					break;
				case 2 :
					val = param.getEstimatedValue();
					break;
				default:
					val = param.getValue();
					break;
			}
			return val;
		}
		return null;
	}

	protected boolean containsName(String name)
	{
		return calc.getCalculatedField(name.toUpperCase()) != null;
	}

	protected Iterator getNames()
	{
		// Returns null instead of names when no evaluator has been set.
		if (calc == null)
			return null;
		return calc.getAllCalculatedFieldNames();
	}

}
