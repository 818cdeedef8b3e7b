/*
 * A minimal PageContext handed to server-side ActionScript that offers query and http helpers.
 * Each positional overload folds its arguments into a NativeObject of named properties and ends in
 * the single-object form. That form reads properties through getParameter, which does
 * case-insensitive lookup, unwrapping, required checks and limited type coercion. query runs SQL
 * through SqlImpl against a named data source. http drives HttpTag and HttpParamTag with this
 * object as their page context, then reads the result stored under "CFHTTP". Only the unscoped
 * attribute methods keep state, in a HashMap. The other PageContext methods do nothing or return
 * null or 0, and the expression-language accessors throw.
 */
package coldfusion.flash.adapter;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.CFNoResultSetTable;
import coldfusion.sql.DataSrcImpl;
import coldfusion.sql.QueryTable;
import coldfusion.sql.SqlImpl;
import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpParamTag;
import coldfusion.tagext.net.HttpTag;

import flashgateway.action.ActionContext;
import flashgateway.util.RB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * A PageContext that contains cf tag like methods.
 * 
 *
 */
public class CFSSASContext extends PageContext {

	protected ActionContext context;
	
	/**
	 * A single-element array shared by every query call and passed to setResultSetList.
	 */
	static private final int intar[] = { 0 };
	
	public CFSSASContext(ActionContext context) {
		this.context = context;
	}
	
	/**
	 * Used only by getParameter, to get an instance for resource-bundle message lookup.
	 */
	private CFSSASContext() {
	}
	
	public QueryTable query(String dataSource, String sql) throws Throwable {
		return query(dataSource, sql, null, null);
	}
	
	public QueryTable query(String dataSource, String sql, int maxrows) throws Throwable {
		return query(dataSource, sql, null, null, maxrows);
	}
	
	public QueryTable query(String dataSource, String sql, String username, String password) throws Throwable {
		return query(dataSource, sql, username, password, 0);
	}
	
	public QueryTable query(String dataSource, String sql, String username, String password, int maxrows) throws Throwable {
		return query(dataSource, sql, username, password, maxrows, 0);
	}
	
	/**
	 * Null strings and a maxrows or timeout of zero or less are left out of the property object,
	 * so the matching SqlImpl setter is never called.
	 */
	public QueryTable query(String dataSource, String sql, String username, String password, int maxrows, int timeout) throws Throwable {
		NativeObject props = new NativeObject();
		if (dataSource != null) props.put("datasource", props, dataSource);
		if (sql != null) props.put("sql", props, sql);
		if (username != null) props.put("username", props, username);
		if (password != null) props.put("password", props, password);
		if (maxrows > 0) props.put("maxrows", props, new Integer(maxrows));
		if (timeout > 0) props.put("timeout", props, new Integer(timeout));
		return query(props);
	}
	
	/**
	 * Non-scriptable input is rejected with a localized message. datasource and sql are required;
	 * the other properties are optional.
	 */
	public QueryTable query(Object params) throws Throwable {
		
		if (!(params instanceof ScriptableObject) ) {
			throw new Exception(RB.getString(this, "CFSSASAdapter.unknownParamType"));
		}
				
		ScriptableObject scriptable = (ScriptableObject)params;
		
		String dataSource = (String) getParameter(scriptable, "datasource", true, String.class);
		String sql = (String) getParameter(scriptable, "sql", true, String.class);
		String username = (String) getParameter(scriptable, "username", false, String.class);
		String password = (String) getParameter(scriptable, "password", false, String.class);
		Integer maxrows = (Integer) getParameter(scriptable, "maxrows", false, Integer.class);
		Integer timeout = (Integer) getParameter(scriptable, "timeout", false, Integer.class);
		
		SqlImpl impl = new SqlImpl();
		DataSrcImpl dimpl = new DataSrcImpl();
		dimpl.setDatasrc(dataSource);
		impl.setConnectionSource(dimpl);
		impl.setSql(sql);
		if (username != null) impl.setUsername(username);
		if (password != null) impl.setPassword(password);
		impl.setCloseConnection(true);
		impl.setResultSetList(intar);
			
		if (maxrows != null) impl.setMaxrows(maxrows.intValue());
		if (timeout != null) impl.setTimeout(timeout.intValue());

		QueryTable t = null; 
		
		try {
		
			// validate runs before execute, so a bad configuration fails before any statement is
			// sent.
			impl.validate();
			Table table = impl.execute(false, null);
			
			// When execution produces a no-result-set table, the script receives null instead of a
			// table.
			if (table instanceof CFNoResultSetTable)
				t = null; 
			else
				t = (QueryTable) table;
				
		} catch (DatabaseException ex) {
			// The root cause of a DatabaseException is rethrown when present, so the script sees
			// the underlying error instead of the wrapper.
			Throwable cause = ex.getRootCause();
			if (cause != null)
				throw cause;
			throw ex;
		}
		
		return t;
	}
	
	/**
	 * With only a URL, the method defaults to "get".
	 */
	public Object http(String url) throws Exception
	{
		return http("get", url);
	}

	public Object http(String method, String url) throws Exception	{
	
		return http(method, url, null, null, null);	
	}
	
	public Object http(String method, String url, Object postParams) throws Exception	{
		return http(method, url, postParams, null, null);	
	}
	
	public Object http(String method, String url, String username, String password) throws Exception 
	{
		return http(method, url, null, username, password);
	}
	
	/**
	 * postParams is stored under the property "params", which the object form reads as a list of
	 * parameter objects.
	 */
	public Object http(String method, String url, Object postParams, String username, String password) throws Exception 
	{
		NativeObject props = new NativeObject();
		if (method != null) props.put("method", props, method);
		if (url != null) props.put("url", props, url);
		if (postParams != null) props.put("params", props, postParams);
		if (username != null) props.put("username", props, username);
		if (password != null) props.put("password", props, password);
		return http(props);
	}
	
	/**
	 * method and url are required. "params" may be a List or a script array, which getParameter
	 * turns into a List.
	 */
	public Object http(Object params) throws Exception
	{
		if (!(params instanceof ScriptableObject) ) {
			throw new Exception(RB.getString(this, "CFSSASAdapter.unknownParamType"));
		}
		
		ScriptableObject scriptable = (ScriptableObject)params;
				
		String name = "CFHTTP";
		String method = (String) getParameter(scriptable, "method", true, String.class);
		String url = (String) getParameter(scriptable, "url", true, String.class);
		String username = (String) getParameter(scriptable, "username", false, String.class);
		String password = (String) getParameter(scriptable, "password", false, String.class);
		Boolean resolveURL = (Boolean) getParameter(scriptable, "resolveURL", false, Boolean.class);
		String path = (String) getParameter(scriptable, "path", false, String.class);
		String file = (String) getParameter(scriptable, "file", false, String.class);
		List paramList = (List) getParameter(scriptable, "params", false, List.class);
		
		HttpTag http = new HttpTag();
		// This context is the tag's page context. Start tag, one HttpParamTag per parameter (each
		// parented to the http tag), then end tag must run in that order before the result is read
		// back.
		http.setPageContext(this);
		http.setMethod(method);
		http.setUrl(url);
		if (username != null) http.setUsername(username);
		if (password != null) http.setPassword(password);
		if (resolveURL != null) http.setResolveurl(resolveURL.booleanValue());
		if (path != null) http.setPath(path);
		if (file != null) http.setFile(file);
		
		http.doStartTag();
		
		if (paramList != null) {
			Iterator i = paramList.iterator();
			while (i.hasNext()) {
				// Each list element must be a ScriptableObject; its type, name, value and file are
				// all optional.
				ScriptableObject element = (ScriptableObject) i.next();
				String paramType = (String) getParameter(element, "type", false, String.class);
				String paramName = (String) getParameter(element, "name", false, String.class);
				String paramValue = (String) getParameter(element, "value", false, String.class);
				String paramFile = (String) getParameter(element, "file", false, String.class);
				HttpParamTag paramTag = new HttpParamTag();
				paramTag.setParent(http);
				if (paramType != null) paramTag.setType(paramType);
				if (paramName != null) paramTag.setName(paramName);
				if (paramValue != null) paramTag.setValue(paramValue);
				if (paramFile != null) paramTag.setFile(paramFile);
				paramTag.doStartTag();				
			}
		}
		
		http.doEndTag();

		Object res = getAttribute(name);
		// Removed after reading so the attribute map does not keep one response across later calls
		// on the same context.
		removeAttribute(name);
		
		return res;
	}
	
	
	/**
	 * Finds the first string id equal to name, ignoring case, so "DataSource" matches
	 * "datasource". A null object or name returns null even when the parameter is required.
	 */
	public static Object getParameter(ScriptableObject o, String name, boolean required, Class type) throws Exception
	{
		Object value = null;
		
		if (o != null && name != null) {
			Object[] ids = o.getIds();
			
			if (ids != null) {	
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] instanceof String && name.equalsIgnoreCase((String) ids[i])) {
						value = o.get((String) ids[i], o);
						break;
					}
				}
			}
					
			// Java objects wrapped for the script are unwrapped before the type check.
			if (value != null && value instanceof NativeJavaObject) {
				value = ((NativeJavaObject) value).unwrap();
			}
			
			// A missing value throws only when required; otherwise null is returned and callers
			// treat it as not set.
			if (value == null) {
				if (required) 
					throw new Exception(RB.getString(new CFSSASContext(), "CFSSASAdapter.reqParamMissing", name));
			}
					
			else if (type != null && !type.isAssignableFrom(value.getClass())) {
				// hack conversion for int and Integer
				boolean bad = true;
								
				// Doubles become Integers by truncation, so 2.9 gives 2. Byte and Short widen to
				// Integer, and Integer widens to Double.
				if (type == Integer.class && value instanceof Double) {
					value = new Integer(((Double)value).intValue());
					bad = false;
				}
				else if (type == Integer.class && value instanceof Byte) {
					value = new Integer(((Byte)value).intValue());
					bad = false;
				}
				else if (type == Integer.class && value instanceof Short) {
					value = new Integer(((Short)value).intValue());
					bad = false;
				}else if (type == Double.class && value instanceof Integer) {
					value = new Double(((Integer)value).doubleValue());
					bad = false;
				} else if(type == List.class && value instanceof NativeArray) {
					List list = new ArrayList();
					NativeArray array = (NativeArray)value;
					// Each array id is taken as an Integer index, and elements are added in getIds
					// order.
					Object[] indices = array.getIds();
					for(int i=0; i<indices.length; i++) {
						Object element = array.get(((Integer)indices[i]).intValue(), array);
						list.add(element);
					}
					value = list;
					bad = false;
				} 
							
				// Any other mismatch throws, and the message names the expected type, the
				// parameter and the actual class.
				if (bad)
					throw new Exception(RB.getString(new CFSSASContext(), "CFSSASAdapter.wrongParamType", type.getName(), name, value.getClass().getName()));
			}
		}
		
		return value;
	}

	/**
	 * Backs the unscoped attribute methods; this is how the http tag's result is handed back.
	 */
	private Map map = new HashMap();
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#initialize(javax.servlet.Servlet, javax.servlet.ServletRequest, javax.servlet.ServletResponse, java.lang.String, boolean, int, boolean)
	 */
	public void initialize(
		Servlet servlet,
		ServletRequest request,
		ServletResponse response,
		String errorPageURL,
		boolean needsSession,
		int bufferSize,
		boolean autoFlush)
		throws IOException, IllegalStateException, IllegalArgumentException {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#release()
	 */
	public void release() {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object value) {
		map.put(name, value);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#setAttribute(java.lang.String, java.lang.Object, int)
	 */
	public void setAttribute(String name, Object value, int scope) {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String name) {
		return map.get(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getAttribute(java.lang.String, int)
	 */
	public Object getAttribute(String name, int scope) {
		// Scoped attribute access is not backed by the map, so values set without a scope are
		// invisible here.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#findAttribute(java.lang.String)
	 */
	public Object findAttribute(String name) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String name) {
		map.remove(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#removeAttribute(java.lang.String, int)
	 */
	public void removeAttribute(String name, int scope) {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getAttributesScope(java.lang.String)
	 */
	public int getAttributesScope(String name) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getAttributeNamesInScope(int)
	 */
	public Enumeration getAttributeNamesInScope(int scope) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getOut()
	 */
	public JspWriter getOut() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getSession()
	 */
	public HttpSession getSession() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getPage()
	 */
	public Object getPage() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getRequest()
	 */
	public ServletRequest getRequest() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getResponse()
	 */
	public ServletResponse getResponse() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getException()
	 */
	public Exception getException() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getServletConfig()
	 */
	public ServletConfig getServletConfig() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#getServletContext()
	 */
	public ServletContext getServletContext() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#forward(java.lang.String)
	 */
	public void forward(String relativeUrlPath) throws ServletException, IOException {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#include(java.lang.String)
	 */
	public void include(String relativeUrlPath) throws ServletException, IOException {
		
	}

	/**
	 * Delegates to the one-argument include, which does nothing.
	 */
	public void include(String relativeUrlPath, boolean flush) throws ServletException, IOException {
		include(relativeUrlPath);
	}

	// Scripts do not use the JSP expression language; its evaluator and resolver are not offered.
	public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() {
		throw new UnsupportedOperationException("JSP expression language");
	}

	public javax.servlet.jsp.el.VariableResolver getVariableResolver() {
		throw new UnsupportedOperationException("JSP expression language");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#handlePageException(java.lang.Exception)
	 */
	public void handlePageException(Exception e) throws ServletException, IOException {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#handlePageException(java.lang.Throwable)
	 */
	public void handlePageException(Throwable t) throws ServletException, IOException {
		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#pushBody()
	 */
	public BodyContent pushBody() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.PageContext#popBody()
	 */
	public JspWriter popBody() {
		return null;
	}
}
