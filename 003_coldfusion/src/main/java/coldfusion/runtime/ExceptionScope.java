/*
 * Exposes a throwable as a read-only scope whose names are resolved case-insensitively in get. The
 * names message and stacktrace are computed directly from the throwable. Any other name goes to
 * the StructBean lookup first, and only when that yields null do the fallbacks supply type,
 * detail, tagcontext and the fields of specific exception subclasses. put discards values, and
 * getNames wraps the parent's names so that hidden or valueless ones are skipped and TagContext
 * and Type come last.
 */
package coldfusion.runtime;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * This class provides the implementation of the scope that exposes an exception's properties
 */
public class ExceptionScope extends StructBean
{
    /**
     * The wrapped throwable; every computed value in get is read from it.
     */
    Throwable    ex;

    /**
     * Basic constructor that just wraps the base throwable class
     */
    public ExceptionScope(Throwable ex, Locale l)
    {
        super(ex);
        this.ex = ex;
        // Only NeoException instances receive the locale; the one-argument constructor leaves it
        // unset.
        if (ex instanceof NeoException) ((NeoException) ex).setLocale(l);
    }

    /**
     * Basic constructor that just wraps the base throwable class
     */
    public ExceptionScope(Throwable ex)
    {
        super(ex);
        this.ex = ex;
    }

    /**
     * you can't bind values into this scope via normal cfml, so lets disable that ability here.
     */
    public Object put(Object key, Object value)
    {
        return null;  // nothing can be put into this scope
    }

    public boolean containsName(String name)
    {
        // Only names that get resolves to non-null count, so an unknown name, or one like
        // nativeerrorcode on an exception of the wrong class, reports false.
        return (get(name) != null);
    }

    public Object get(Object key)
    {
        String name = key.toString();
        Object result = null;

        if("message".equalsIgnoreCase(name))
        {
            // Tries the localized message first, then the plain message, then an empty string, so
            // message is never null.
            result = ex.getLocalizedMessage();
            if(result == null)
            {
                result = ex.getMessage();
                if(result == null)
                    result = "";
            }
        }
        else if("stacktrace".equalsIgnoreCase(name)) {
            StringWriter sw = new StringWriter();
            // The full Java stack trace text is rebuilt on every request.
            ex.printStackTrace(new PrintWriter(sw));
            result = sw.toString();
        }

        // The bean lookup is tried only when the two computed names above gave nothing.
        if(result == null)
            result = super.get(name);

        if ( result == null){
            if("type".equalsIgnoreCase(name)) {
                if (ex instanceof NeoException)
                    result = ((NeoException) ex).getType();
                else if (ex instanceof AccessControlException)
                    result = "Security";
                else
                    result = ex.getClass().getName();
            }else if("message".equalsIgnoreCase(name)) {
                result = ex.getLocalizedMessage();
                if (result == null) {
                    result = ex.getMessage();
                    if (result == null)
                        result = "";
                }
            }else if("detail".equalsIgnoreCase(name)) {
                if (ex instanceof NeoException)
                    result = ((NeoException) ex).getDetail();
                else
                    result = "";
            }else if("tagcontext".equalsIgnoreCase(name)) {
                // A new ExceptionInformation is built from the trace each time tagcontext is read.
                result = new ExceptionInformation( ex );
            }else if("nativeerrorcode".equalsIgnoreCase(name)) {
                // When the exception is of the wrong class, this name and the later
                // subclass-specific ones stay null, unlike detail, errorcode and extendedinfo,
                // which default to an empty string.
                if (ex instanceof DatabaseException) {
                    result = new Integer( ((DatabaseException) ex).nativeerrorcode );
                    if ( result == null )
                    result = "";
                }
            }else if("sqlstate".equalsIgnoreCase(name)) {
                if (ex instanceof DatabaseException) {
                    result = ((DatabaseException) ex).getSQLState();
                    // A database exception without an SQL state reports n/a.
                    if ( result == null)
                    result = "n/a";
                }
            }else if("errnumber".equalsIgnoreCase(name)) {
                if (ex instanceof ExpressionException) {
                    result = String.valueOf(( (ExpressionException) ex).getErrNumber());
                    if ( result == null )
                    result = "";
                }
            }else if("missingfilename".equalsIgnoreCase(name)) {
                if (ex instanceof MissingIncludeException) {
                    result = ((MissingIncludeException) ex).getMissingFileName();
                    if ( result == null )
                    result = "";
                }
            }else if("lockname".equalsIgnoreCase(name)) {
                if (ex instanceof LockException) {
                    result = ((LockException) ex).getLockName();
                    if ( result == null )
                    result = "";
                }
            }else if("lockoperation".equalsIgnoreCase(name)) {
                if (ex instanceof LockException) {
                    result = ((LockException) ex).getLockOperation();
                    if ( result == null )
                    result = "";
                }
            }else if("errorcode".equalsIgnoreCase(name)) {
                if (ex instanceof CustomException) {
                    result = String.valueOf(((CustomException) ex).getErrorCode());
                    if ( result == null )
                    result = "";
                }else if (ex instanceof DatabaseException){
                    // Database exceptions report their SQL state as the error code, and that value
                    // can be null.
                    result = ((DatabaseException)ex).getSQLState();
                }else
                    result = "";
            }else if("extendedinfo".equalsIgnoreCase(name)) {
                if (ex instanceof CustomException) {
                    result = ((CustomException) ex).getExtendedInfo();
                    if ( result == null )
                    result = "";
                }
                else
                    result = "";
            }
        }
        return result;
    }

    /**
     * Names listed after all bean names in getNames; comparisons against them are case-sensitive.
     */
    private static Set m_Entries  = new HashSet();
    /**
     * Lower-case names that getNames never returns.
     */
    private static Set m_DontShow = new HashSet();
    static
    {
        m_Entries.add("TagContext");
        m_Entries.add("Type");
        //is added so we don't show it on enumeration
        m_DontShow.add("localizedmessage");
    }

    public Enumeration getNames()
    {
        return new ExceptionEnumerator(super.getNames());
    }

    /**
     * Enumerates the bean properties that have values, followed by the fixed entries.
     */
    private class ExceptionEnumerator
            implements Enumeration
    {
        private Enumeration beanEnum;
        private Iterator entryIter;

        /**
         * Bean names are consumed first; the fixed entries are reached only once props is
         * exhausted.
         */
        ExceptionEnumerator( Enumeration props)
        {
            beanEnum = props;
            entryIter = m_Entries.iterator();
        }

        /**
         * Can return true while every remaining bean name will be skipped; nextElement then moves
         * on to the fixed entries, which are still unread at that point.
         */
        public boolean hasMoreElements()
        {
            if(beanEnum.hasMoreElements())
                return true;
            if(entryIter.hasNext())
                return true;
            return false;
        }

        public Object nextElement()
        {
            if(beanEnum.hasMoreElements())
            {
                Object temp = beanEnum.nextElement();
                if(temp != null && temp instanceof String )
                {
                    // skip hidden names and names without a value
                    String sName = ((String) temp).toLowerCase();
                    // The value test calls get with the lower-cased name, which can build a stack
                    // trace or tagcontext just to decide; each skip recurses, adding a stack frame
                    // per consecutive skipped name.
                    if(m_DontShow.contains(sName) || get(sName) == null)
                        return nextElement();
                    // TagContext and Type are always added from the fixed entries below,
                    // so skip them here
                    if(m_Entries.contains(temp))
                        return nextElement();
                }
                return temp;
            }
            // Once both sources are empty, a NoSuchElementException is thrown, as Enumeration
            // requires.
            if(entryIter.hasNext())
                return entryIter.next();
            else
                throw new NoSuchElementException();
        }
    }

}
