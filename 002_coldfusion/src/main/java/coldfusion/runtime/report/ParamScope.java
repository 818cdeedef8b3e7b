/*
 * Exposes report parameters as a read-only PARAM scope keyed by upper-cased name, plus an optional
 * chart query map under a reserved key.
 */
package coldfusion.runtime.report;

import java.util.Iterator;
import java.util.Map;

public class ParamScope extends ReportScope{
	public static final String SCOPE_NAME = "PARAM";
	
	private Map chartQueries = null;
	public static final String CHARTQUERIES_KEY = "__chartquery__";

	protected Object resolveName(String name)
	{
		// The reserved key matches in any case, but only after setChartQueries has stored a map;
		// otherwise it is looked up as a parameter.
		if(chartQueries != null && CHARTQUERIES_KEY.equalsIgnoreCase(name))
			return this.chartQueries;
		
		return calc.getParam(name.toUpperCase());
	}

	protected boolean containsName(String name)
	{
		return calc.getParam(name.toUpperCase()) != null;
	}

	protected Iterator getNames()
	{
		if (calc == null)
			return null;
		return calc.getAllParamNames();
	}
	
	/*
	 * It sets chartQueries Map
	 */
	public void setChartQueries(Map queries){
		chartQueries = queries;
	}
}
