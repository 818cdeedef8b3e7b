package coldfusion.runtime;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.servlet.jsp.PageContext;

/**
 * This class is the scope implementation that represents the 'local' scope
 */
public final class PageScope extends Scope {

    private PageContext pageContext;

    /**
     * Constructor.
     * 
     * @param pc PageContext
     */
    public PageScope(PageContext pc) {
        super();
        pageContext = pc;
    }
    
    /**
     * Rebinds the scope to another page context. Every read and write goes straight through that
     * context, so this scope holds no values of its own.
     */
    public void setPageContext(PageContext pc) {
        pageContext = pc;
    }

    private PageContext getPageContext() {
        return pageContext;
    } //getPageContext()

    /**
       Assigns an object to the specified var name in the local scope
       @param name Name of the variable
       @param value Value of the variable
     */
    public void bindName(String name, Object value) {
        // setAttribute writes to page scope only.
        pageContext.setAttribute(name, value);
    } //bindName()

    public void unbindName(final String name) {
        pageContext.removeAttribute(name);
    }

    /**
       Returns the value object for the specified variable name in
       this scope. If the object cannot be found, then <code>null</code>
       is returned.
       @param name name of variable for which to resolve
       @return the value object for this variable; <code>null</code> if the object
               cannot be found.
       */
    public Object resolveName(String name) {
        // findAttribute searches page, request, session and application scopes in turn. A name can
        // therefore resolve here although bindName never wrote it.
        return pageContext.findAttribute(name);
    } //resolveName()

    /**
     * Checks if the variable is defined in this scope
     *
     * @param name is the name of the variable
     * @return true, if variable is defined; false, otherwise
     */
    public boolean containsName(String name) {
        // A name counts as defined only when it resolves to a non-null value in one of those
        // scopes.
        return (resolveName(name) != null);
    } //containsName()

    /**
     *  Gets an enumeration of all the objects in this scope
     */
    public Enumeration getNames() {
        // Lists page-scope names only, unlike resolveName, which searches every scope.
        return (new PageEnumerator(pageContext.getAttributeNamesInScope(PageContext.PAGE_SCOPE)));
    }

    // A wrapper on top of PageContext's enumeration to
    // filter out the PageContext related items and service objects.
    class PageEnumerator implements Enumeration {
        private Enumeration  enumeration;
        private String next = null;

        PageEnumerator(Enumeration e) {
            enumeration = e;
        }

        /**
         * Looks ahead and caches the next accepted name, skipping "variables" and names with
         * container or service prefixes. Repeated calls without nextElement do not advance.
         */
        public boolean hasMoreElements() {
            while ((next == null) && (enumeration.hasMoreElements()))       {
                next = (enumeration.nextElement()).toString();

                if (((next.equalsIgnoreCase("variables")) ||
                     (next.startsWith("java.")))          ||
                     (next.startsWith("javax.")) ||
                     (next.startsWith("allaire.")) ||                                               
                     (next.startsWith("jsp.")))
                    next = null;
            }
            return next != null;
        }

        /**
         * The cached name is cleared after it is returned, so the next hasMoreElements fetches a
         * fresh one.
         */
        public Object nextElement() {
            if (!hasMoreElements())
                throw new NoSuchElementException();
            try {
                return next;
            }
            finally {
                next = null;
            }
        }
    }
    
	/**
	 * Cloning is always refused.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();		
    }    
    
}
