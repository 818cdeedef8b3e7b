/*
 * Stands for a disabled scope: reading, writing, testing or removing any name throws
 * ScopeDisabledException carrying the scope name given to the constructor. Listing names succeeds
 * and yields nothing. Cloning is refused.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class NoOperScope extends Scope {

    protected String ScopeName = null;

    public NoOperScope(String s)
    {
        ScopeName = null;
        ScopeName = s;
    }

    protected void unbindName(String s)
    {
        throw new ScopeDisabledException(this, ScopeName);
    }

    protected Enumeration getNames()
    {
        return new NoOperEnumeration();
    }

    protected Object resolveName(String s)
    {
        throw new ScopeDisabledException(this, ScopeName);
    }

    protected boolean containsName(String s)
    {
        throw new ScopeDisabledException(this, ScopeName);
    }

    protected void bindName(String s, Object obj)
    {
        throw new ScopeDisabledException(this, ScopeName);
    }

    /**
     * An empty enumeration: hasMoreElements is always false and nextElement always throws, so a
     * loop over getNames runs zero times instead of failing.
     */
    public class NoOperEnumeration implements Enumeration {

        public boolean hasMoreElements()
        {
            return false;
        }

        public Object nextElement()
            throws NoSuchElementException
        {
            throw new NoSuchElementException();
        }

        public NoOperEnumeration()
        {
        }
    }


    /**
     * Holds the disabled scope and its name so that whoever catches the exception can report which
     * scope refused the access.
     */
    public static class ScopeDisabledException extends ExpressionException {

        public String ScopeName;
        private final NoOperScope scope;

        public ScopeDisabledException(NoOperScope scope, String s)
        {
            this.scope = scope;
            ScopeName = null;
            ScopeName = s;
        }
    }


    public Object clone()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
