/*
 * A servlet filter that redirects requests for the administrator or admin API pages to a
 * not-installed notice page when the matching module is absent, and passes every other request on
 * unchanged. Outside a Lambda environment the request URI is normalized and matched by substring;
 * inside one no check is made. The redirect tells the notice page which package-manager script
 * suits the platform and which module is missing.
 */
package coldfusion.filter;

import coldfusion.server.SystemInfo;
import coldfusion.server.felix.FelixUtil;
import coldfusion.serverless.ServerlessUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModuleCheckFilter implements Filter {
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletResponse res = (HttpServletResponse) response;
		String ctx = ((HttpServletRequest) request).getContextPath();
		// A null context path is treated as empty so the redirect URL below does not begin with
		// "null".
		if (ctx == null) {
			ctx = "";
		}
		if (!ServerlessUtil.isLambdaEnv()) {
			String uri = ((HttpServletRequest) request).getRequestURI();
			String module = "";
			boolean installed = true;

			// normalize separators and case before matching the admin paths
			uri = uri.replace("\\", "/").toLowerCase();

			// Substring matching means any URI containing the path matches, e.g.
			// "/CFIDE/Administrator/index.cfm" once lowercased; the administrator check is tried
			// first.
			if (uri.contains("cfide/administrator")) {
				if (!FelixUtil.isAdministratorInstalled()) {
					installed = false;
					module = "administrator";
				}
			} else if (uri.contains("cfide/adminapi")) {
				if (!FelixUtil.isAdminapiInstalled()) {
					installed = false;
					module = "adminapi";
				}
			}

			if (!installed) {
				String scriptName = "cfpm.bat";
				if (!SystemInfo.isWindows()) {
					scriptName = "cfpm.sh";
				}
				String path = "CF_ROOT/bin/" + scriptName;
				// For context path "/app" on Windows with the administrator missing, this sends
				// "/app/CFIDE/adminnotinstalled.cfm?script=CF_ROOT/bin/cfpm.bat&module=administrator";
				// returning skips the rest of the chain.
				res.sendRedirect(ctx + "/CFIDE/adminnotinstalled.cfm?script=" + path + "&module=" + module);
				return;
			}
		}
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
	}
}
