/*
 * Serves files from under the web application's root as gzip-compressed JavaScript, keeping one
 * JavaScriptCacheObject per canonical path in a shared Hashtable. doGet maps the request URI to a
 * file path and answers 404 for any canonical path outside the root. Otherwise it either answers
 * from the cached entry or creates, sends and caches a new one. A cached entry honours
 * If-Modified-Since with 304, and an entry whose file has vanished is removed after its 404.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JsServlet extends HttpServlet {
	private Hashtable filepathVsCacheObject = new Hashtable();
	private final String IF_MODIFIED_SINCE = "If-Modified-Since";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String uri = request.getRequestURI();
		String contextRoot = request.getContextPath();
		String contextPath = getServletContext().getRealPath("/");

		int index = uri.indexOf(contextRoot);
		// Strips only when the context root is longer than "/" and appears anywhere in the
		// URI. Everything before the second slash is dropped: "/x/app/a.js" becomes "/app/a.js".
		if(contextRoot.length()>1 && index >= 0) {
			uri = uri.substring(uri.indexOf('/', 1));
		}
		
		String path = contextPath + File.separatorChar + uri;

		File file = new File(path);
		// Canonicalizing resolves any ".." segments that came from the URI, so the containment
		// check below sees the real target.
		File canonicalFile = Utils.getCanonicalFile(file);
		String canonicalPath = canonicalFile.getCanonicalPath();

		if (!isWithinDirectory(canonicalPath, String.valueOf(contextPath))) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		JavaScriptCacheObject cacheObj = (JavaScriptCacheObject) filepathVsCacheObject
				.get(canonicalPath);
		if (cacheObj != null) {
			// A value of -1 means no usable header: getDateHeader returns -1 when the header is
			// absent and throws on an unparsable date, which the empty catch turns into a full
			// response.
			long modifiedSince = -1;
			try {
				modifiedSince = request
						.getDateHeader(IF_MODIFIED_SINCE);
			} catch (IllegalArgumentException e1) {

			}
			try {
				if (modifiedSince < 0
						|| cacheObj.isModifiedSince(modifiedSince)) 
					writeResponse(response, cacheObj.getData());
				else
					response
							.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			} catch (FileNotFoundException e) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				filepathVsCacheObject.remove(canonicalPath);
			}
		} else {
			try {
				cacheObj = new JavaScriptCacheObject(canonicalFile);
				writeResponse(response, cacheObj.getData());
				// The entry is stored only after the constructor succeeds, so a missing file is
				// never cached and is retried on the next request.
				filepathVsCacheObject.put(canonicalPath, cacheObj);
			} catch (FileNotFoundException e) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
	}

	private boolean isWithinDirectory(String canonicalPath, String baseDir) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		// The trailing separator stops a sibling directory such as "/webroot2" from matching the
		// base "/webroot".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return canonicalPath.startsWith(basePath);
	}

	private void writeResponse(HttpServletResponse response, byte[] data) {
		try {
			response.setHeader("Content-Encoding", "gzip");
			response.setContentType("application/javascript");
			// The cached bytes are already gzip-compressed, which matches the Content-Encoding
			// header set above.
			response.getOutputStream().write(data);
		} catch (IOException e) {

		}
	}
}
