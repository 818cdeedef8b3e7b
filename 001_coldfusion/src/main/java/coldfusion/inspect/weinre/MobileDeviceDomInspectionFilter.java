package coldfusion.inspect.weinre;

import coldfusion.log.CFLogs;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* When inspection is enabled for a session, this class appends a <script> tag
* referring to the weinre javascript location to HTML and plain text responses.
* 
*/

public class MobileDeviceDomInspectionFilter implements Filter {
	private static final String INSPECT = "INSPECT";
	private static final String WEINRE_INSPECT = "WEINRE-INSPECT";
	private static final String GUID = "GUID";
	private static final String ANONYMOUS_GUID = "anonymous";
	private static final String PRAGMA_CACHE = "Pragma";
	private static final String CACHE_CONTROL = "Cache-Control";

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		
		/**
		 * Pass the request on untouched when remote inspection is disabled
		 */
		if (!RemoteInspectionConfig.getInstance().isRemoteInspectionEnabled()) {
			filterChain.doFilter(request, response);
			return;
		}

		HttpServletResponse httpResponse = (HttpServletResponse) response;
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// An existing session is looked up first, and one is created if none exists, so every
		// request that passes the enabled check ends up with a session.
		HttpSession httpSession = httpRequest.getSession(false);
		
		/** Get new session if existing session is not available.
		 * Session can be created at this point to save GUID.
		 * This session will be shared by all requests from this client
		 */
		if (null == httpSession) {
			httpSession = httpRequest.getSession(true);
		}

		String queryString = httpRequest.getQueryString();
		boolean enableInspection = false;
		boolean disableInspection = false;
		if (queryString != null) {
			// Splits the raw query string without URL-decoding, so an encoded name or value does
			// not match.
			String[] split = queryString.split("&");
			// iterate through each query parameter.
			for (String paramPair : split) {
				String[] paramElements = paramPair.split("=");
				// take the first value of the query parameter (value before the
				// equal sign)
				if (paramElements.length > 0
						&& paramElements[0].toLowerCase().equals(
								INSPECT.toLowerCase())) {
					// check if no value is given or value is "true" for a inspect query parameter
					if (paramElements.length == 1
							|| (paramElements.length == 2 && paramElements[1]
									.equals("true"))) {
						enableInspection = true;
					// check if value is "false" for a inspect query parameter
					} else if (paramElements.length == 2
							&& paramElements[1].equals("false")) {
						disableInspection = true;
					}
					// Only the first inspect parameter counts.
					break;
				}

			}
		}
		// No-cache headers are set on every request past this point, so inspected pages are never
		// served from a cache without the script.
		addNoCacheHeaders(response);
		if (disableInspection) {
			/**
			 * This boolean flag helps to disable inspection for this session
			 */
			if (httpSession != null) {
				httpSession.removeAttribute(WEINRE_INSPECT);
				httpSession.removeAttribute(GUID);
				CFLogs.REMOTE_INSPECTION_LOG
				.info("Disabled inspection from session");
			}
			filterChain.doFilter(request, response);
			return;
		
		/**
		 * When no inspection query is found and inspection was not enabled 
		 * for this session, parent filter is called to pass on the request 
		 * pipeline and this class adds no text body back to response stream
		 */
		} else if (!enableInspection
				&& (httpSession == null || httpSession
						.getAttribute(WEINRE_INSPECT) == null)) {
			filterChain.doFilter(request, response);
			return;

		}
		
		/**
		 * Pass the request down the filter chain
		 */
		filterChain.doFilter(request, response);
		
		/**
		 * Do not alter the response stream when remote inspection is disabled
		 */
		if (!RemoteInspectionConfig.getInstance().isRemoteInspectionEnabled())
			return;
		
		/**
		 * Save inspection attribute in the session.
		 */
		httpSession = httpRequest.getSession(true);

		httpSession.setAttribute(WEINRE_INSPECT, true);
		
		/**
		 * GUID can be set in the request URL for each request or one time in a
		 * session by adding ?GUID=myguid For uniquely identifying each session
		 * in this machine this parameter is being sent to weinre while adding
		 * <script>
		 */
		String guidRequestParam = ((HttpServletRequest) request)
				.getParameter(GUID);
		
		/**
		 * Fall back to the lower case parameter name
		 */
		guidRequestParam = guidRequestParam == null ? ((HttpServletRequest) request)
				.getParameter(GUID.toLowerCase()) : guidRequestParam;
		/**
		 * Persist GUID for a particular session, for a one time retrieval from
		 * request parameter
		 */
		if (guidRequestParam != null && !guidRequestParam.trim().isEmpty()) {
			httpSession.setAttribute(GUID, guidRequestParam);
		} else {
			/**
			 * Save the anonymous GUID if GUID is not passed
			 */
			String guid = (String) httpSession.getAttribute(GUID);
			if (guid == null)
				httpSession.setAttribute(GUID, ANONYMOUS_GUID);
		}
		try {
			/**
			 * Adding ScriptTag to the DOM is only useful for HTML document 
			 */
			String contentType = httpResponse.getContentType();
			// Only text/html and text/plain responses receive the tag; other content types are
			// left untouched.
			if (contentType != null
					&& (contentType.contains("text/html") || contentType
							.contains("text/plain"))) {

				StringBuilder sb = new StringBuilder();
				sb.append(" <script src=\"");
				String serverType = RemoteInspectionConfig.getInstance()
						.getWeinreServerType();
				
				// For any server type other than local or remote, no host is written and the src
				// starts at the script path.
				if (serverType.equals("local")) {					
					sb.append(RemoteInspectionConfig.getInstance().getLocalWeinreServerURL());
				} else if (serverType.equals("remote")) {

					sb.append(RemoteInspectionConfig.getInstance()
							.getWeinreServerLocation());
				}
				sb.append("/target/target-script-min.js#");
				String guid = (String) httpSession.getAttribute(GUID);
				// The GUID comes from the request, so it is escaped before being put inside the
				// src attribute.
				sb.append(escapeHtmlAttribute(guid));
				sb.append("\"></script>");
				String weinreScriptTag = sb.toString();
				/**
				 * Obtain the response writer only now, so the servlet down the chain is free to
				 * choose the output stream instead
				 */
				PrintWriter outputWriter = httpResponse.getWriter();
				outputWriter.append(weinreScriptTag);
				outputWriter.flush();
				CFLogs.REMOTE_INSPECTION_LOG
						.info("Injected the Script Tag into the DOM : "
								+ weinreScriptTag);
			}

		} catch (Exception e) {
			CFLogs.REMOTE_INSPECTION_LOG.error(
					"Unable to modify the session for inspection", e);

		}
	}

	/**
	 * Escapes characters that could break out of a double quoted HTML attribute
	 */
	private static String escapeHtmlAttribute(String value) {
		if (value == null)
			return null;
		// Ampersand is replaced first so the entities added after it are not escaped a second
		// time.
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * add no-cache headers to the response.
	 */
	private void addNoCacheHeaders(ServletResponse response) {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		httpResponse.setHeader(CACHE_CONTROL,
				"no-cache, no-store, must-revalidate, max-age=0");
		httpResponse.setHeader(PRAGMA_CACHE, "no-cache");
		// An Expires date of 0 is the epoch, which marks the response as already expired.
		httpResponse.setDateHeader("Expires", 0);
	}

	public void destroy() {

	}

}
