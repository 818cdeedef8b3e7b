/*
 * Lets a request ask for no-cache response headers by passing _cf_nocache=true as a URL or form
 * parameter, and then always continues down the chain.
 */
package coldfusion.filter;

import coldfusion.runtime.FastArray;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class NoCacheFilter extends FusionFilter {

	static private final String NO_CACHE_FLAG = "_cf_nocache";
	static private final String TRUE = "true";

	public NoCacheFilter(FusionFilter next) {
		super(next);
	}

	public void invoke(FusionContext context) throws Throwable {
		Map urlScope = (Map) context.hiddenScope.get("URL");
		Map formScope = (Map) context.hiddenScope.get("FORM");

		// The URL scope is read first and must be present; the form scope is only consulted when
		// the URL carries no flag and a form scope exists.
		String noCache = (String) urlScope.get(NO_CACHE_FLAG);
		if (noCache == null && formScope != null) {
			Object nocache_field = formScope.get(NO_CACHE_FLAG);
			// When the form field holds an array, only its first element decides.
			if (nocache_field instanceof FastArray) {
				FastArray fieldarr = (FastArray) nocache_field;
				noCache = (String) fieldarr.get(0);
			} else
				noCache = (String) nocache_field;

		}

		// Compared case-insensitively, so "TRUE" also turns the headers on; they are set before
		// the next filter runs.
		if (noCache != null && noCache.equalsIgnoreCase(TRUE)) {
			HttpServletResponse res = context.getResponse();
			res.setHeader("Expires", "0");
			res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			res.setHeader("Pragma", "public");
		}
		
		next.invoke(context);
	}
}
