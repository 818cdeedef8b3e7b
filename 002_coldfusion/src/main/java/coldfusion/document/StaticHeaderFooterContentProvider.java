/*
 * Produces header or footer markup by running a page-defined function once, capturing its output,
 * then filling page-number placeholders on each request. The function runs at construction, so
 * every later call reuses the same captured text.
 */
package coldfusion.document;

import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.UDFMethod;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

public class StaticHeaderFooterContentProvider implements HeaderFooterContentProvider {

	private String content;

	private PageContext pageContext;
	private String charset;

	public StaticHeaderFooterContentProvider(PageContext pageContext, String headerFunc, Map attributes)
			throws Throwable {
		this.charset = RuntimeServiceImpl.getDefaultCharset();
		this.pageContext = pageContext;
		this.content = invokeFunction(headerFunc, attributes);
	}

	@Override
	public String getContent(int currPageNo, int totalPageCount, int sectionPageNo, int totalSectionPageCount) throws Throwable {
		// Each placeholder is replaced at every occurrence; "Page {currentpagenumber} of
		// {totalpagecount}" with pages 3 and 10 gives "Page 3 of 10".
		String contentToReturn = StringFunc.Replace(content, "{currentpagenumber}", String.valueOf(currPageNo), "ALL", true);
		contentToReturn = StringFunc.Replace(contentToReturn, "{currentsectionpagenumber}", String.valueOf(sectionPageNo), "ALL",
				true);
		contentToReturn = StringFunc.Replace(contentToReturn, "{totalpagecount}", String.valueOf(totalPageCount), "ALL", true);
		contentToReturn = StringFunc.Replace(contentToReturn, "{totalsectionpagecount}", String.valueOf(totalSectionPageCount), "ALL",
				true);
		return contentToReturn;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Looks up the named function on the current page, captures what it writes into a pushed body
	 * buffer and returns that text as the result.
	 */
	private String invokeFunction(String funcName, Map attributes) throws Throwable {
		BodyContent bodyContent = null;

		CFPage cfPage = (CFPage) pageContext.getPage();

		UDFMethod meth = (UDFMethod) cfPage._get(funcName);
		try {
			bodyContent = pageContext.pushBody();

			// A null attribute map becomes an empty one so the function always receives a single
			// map argument.
			attributes = (attributes == null) ? new HashMap() : attributes;

			CFPage._invokeUDF(meth, funcName, cfPage, new Object[] { attributes });

			return bodyContent.getString();
		} finally {
			// Popping in finally restores the page's original output even when the function
			// throws.
			pageContext.popBody();
		}
	}

}
