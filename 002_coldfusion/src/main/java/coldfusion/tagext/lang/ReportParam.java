/*
 * Child tag of ReportTag that gathers its attributes and, when it starts, hands one kind of
 * setting to the enclosing report: a named parameter value, a subreport's query and style, or a
 * chart's series and query. release resets every field so the tag starts empty again.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.sql.ResultSet;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ReportParam extends ChildTag
{
	private static final GenericTagPermission tp = new GenericTagPermission("cfreportparam");
	protected String name;
	protected Object value;
	protected String subreport;
	protected String chart;
	protected ResultSet query;

	public ReportParam()
	{
		// Names ReportTag as the ancestor type; setAncestor casts whatever tag it receives to
		// ReportTag.
		super(ReportTag.class);
	}

	/**
	 * Gets the permission object associated with this tag
	 */
	protected Permission getPermission()
	{
		return tp;
	}

	protected void setAncestor(Tag t)
	{
		parent = (ReportTag) t;
	}

	protected int series = 1;
	protected String style = null;
	private ReportTag parent;

	public void setName(String paramName)
	{
		// Upper-cased here, so "title" and "Title" both reach the parent as TITLE.
		name = paramName.toUpperCase();
	}

	public void setValue(Object newValue)
	{
		value = newValue;
	}

	public void setSubreport(String s)
	{
		subreport = s;
	}

	public void setChart(String s)
	{
		chart = s;
	}

	public void setSeries(int series)
	{
		this.series = series;
	}

	/**
	 * Accepts either a page variable name, resolved through findAttribute, or a ResultSet itself;
	 * anything else throws ReportNotValidQueryException.
	 */
	public void setQuery(Object arg)
	{
		if (arg instanceof String)
		{
			String var = (String) arg;
			Object obj = pageContext.findAttribute(var);
			if (obj == null)
				throw new ReportTag.ReportNotValidQueryException(var);
			else if (!(obj instanceof ResultSet))
				throw new ReportTag.ReportNotValidQueryException(var);
			query = (ResultSet) obj;
		}
		else
		{
			if (!(arg instanceof ResultSet))
				throw new ReportTag.ReportNotValidQueryException(arg.getClass().getName());
			query = (ResultSet) arg;
		}
	}

	public void setStyle(String s)
	{
		style = s;
	}

	public int doStartTag() throws JspException
	{
		// Only one branch runs: a name with a value wins over subreport, which wins over chart; a
		// name without a value falls through.
		if (name != null && value != null)
			parent.setReportParam(name, value);
		else if (subreport != null)
		{
			// Query and style are forwarded independently, so either or both may apply.
			if (query != null)
				parent.setQueryParam(subreport, query);
			if (style != null)
				parent.setStyleParam(subreport, style);
		}
		else if (chart != null)
			parent.setChartParam(chart, series, query);
		return SKIP_BODY;
	}

	public void release()
	{
		name = null;
		value = null;
		subreport = null;
		query = null;
		chart = null;
		// Restores the field's initial default of 1.
		series = 1;
		style = null;
		super.release();
	}

	public class ParamNotQueryException extends ApplicationException
	{
	}

}
