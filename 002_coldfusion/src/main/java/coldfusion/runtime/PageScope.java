/*
 * Exposes the JSP page context as a CFML scope: bind and unbind calls go straight to the
 * PageContext attributes, and name listing is filtered through PageIterator. The PageContext field
 * is read at every call and can be replaced through setPageContext.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.servlet.jsp.PageContext;

/**
 * scope.page -- PageContext PageScope
 *
 */
public final class PageScope extends Scope {

	private PageContext pageContext;

	public PageScope(PageContext pc) {
		pageContext = pc;
	}

	public void setPageContext(PageContext pc) {
		pageContext = pc;
	}

	private PageContext getPageContext() {
		return pageContext;
	}

	public void bindName(String name, Object value) {
		pageContext.setAttribute(name, value);
	}

	public void bindName_Final(String name, Object value) {
		pageContext.setAttribute(name, value);
	}

	/**
	 * removeAttribute with a name only removes that name from every JSP scope, not just page
	 * scope.
	 */
	public void unbindName(String name) {
		pageContext.removeAttribute(name);
	}

	/**
	 * findAttribute searches page, request, session and application scopes in that order. A name
	 * that getNames never lists can therefore still resolve, and containsName inherits this wider
	 * search.
	 */
	public Object resolveName(String name) {
		return pageContext.findAttribute(name);
	}

	public boolean containsName(String name) {
		return resolveName(name) != null;
	}

	public Iterator getNames() {
		return new PageIterator(pageContext.getAttributeNamesInScope(PageContext.PAGE_SCOPE));
	}

	/**
	 * @exclude
	 */
	static class PageIterator implements Iterator {

		private Enumeration enumeration;
		private String next = null;

		PageIterator(Enumeration e) {
			enumeration = e;
		}

		/**
		 * hasNext fetches and caches the next acceptable name, so repeated calls consume nothing.
		 * next clears the cache in its finally block, even when it throws.
		 */
		public boolean hasNext() {
			while (next == null && enumeration.hasMoreElements()) {
				Object nextObj = enumeration.nextElement();
				next = nextObj.toString();

				// "variables" is matched case-insensitively; internal attributes are skipped
				if (next.equalsIgnoreCase("variables") || next.startsWith("java.")
						|| next.startsWith("javax.") || next.startsWith("allaire.")
						|| next.startsWith("jsp.")) {
					next = null;
					continue;
				}
				break;
			}
			return next != null;
		}

		public Object next() {
			try {
				if (!hasNext())
					throw new NoSuchElementException();
				return next;
			}
			finally {
				next = null;
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

        public void setupMemoryTracking(){
        }

        public void setMemoryTrackerProxy(MemoryTrackerProxy mtp)
        {
            //the given proxy is ignored; the tracker is always cleared
            super.setMemoryTrackerProxy(null);
        }
}
