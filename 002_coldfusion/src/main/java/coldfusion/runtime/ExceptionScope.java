/*
 * Presents a Throwable as a read-only struct of error fields. get answers a name in three stages:
 * message and stacktrace text built from the throwable, then the inherited bean lookup, then
 * per-subtype fallbacks read from NeoException, DatabaseException, LockException, CustomException
 * and the other runtime exception classes. containsName treats a name as present only when get
 * resolves it. The name iterator uses get to drop bean names that resolve to null.
 */
package coldfusion.runtime;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessControlException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

public class ExceptionScope extends StructBean {
    /**
     * The wrapped throwable; every lookup in get reads from it.
     */
    Throwable ex;

    public ExceptionScope(Throwable ex, Locale l) {
        super(ex);
        this.ex = ex;
        // Only a NeoException takes the locale; any other throwable is wrapped without one.
        if (ex instanceof NeoException)
            ((NeoException) ex).setLocale(l);
    }

    public ExceptionScope(Throwable ex) {
        super(ex);
        this.ex = ex;
    }

    /**
     * Writes are discarded and null is returned, so the scope's values come only from the
     * throwable.
     */
    public Object put(Object key, Object value) {
        return null;
    }

    /**
     * A name counts as present only when get resolves it to non-null; e.g. nativeerrorcode is
     * absent unless the throwable is a DatabaseException.
     */
    public boolean containsName(String name) {
        return (get(name) != null);
    }

    public Object get(Object key) {
        String name = key.toString();
        Object result = null;
        // The message falls back from the localized message to the plain message to an empty
        // string, so it is never null.
        if ("message".equalsIgnoreCase(name)) {
            result = ex.getLocalizedMessage();
            if (result == null) {
                result = ex.getMessage();
                if (result == null)
                    result = "";
            }
        } else if ("stacktrace".equalsIgnoreCase(name)) {
            // The full stack trace is rendered into a new string on every request; nothing is
            // cached.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            result = sw.toString();
        }

        if (result == null) {
            // Names not handled above go to the inherited struct lookup, and the type-specific
            // fallbacks below run only when that lookup yields null.
            result = super.get(name);
        }

        if (result == null) {
            if ("type".equalsIgnoreCase(name)) {
                // A NeoException supplies its own type, an AccessControlException maps to
                // Security, and anything else uses its class name, e.g.
                // java.lang.NullPointerException.
                if (ex instanceof NeoException)
                    result = ((NeoException) ex).getType();
                else if (ex instanceof AccessControlException)
                    result = "Security";
                else
                    result = ex.getClass().getName();
            } else if ("message".equalsIgnoreCase(name)) {
                result = ex.getLocalizedMessage();
                if (result == null) {
                    result = ex.getMessage();
                    if (result == null)
                        result = "";
                }
            } else if ("detail".equalsIgnoreCase(name)) {
                if (ex instanceof NeoException)
                    result = ((NeoException) ex).getDetail();
                else
                    result = "";
            } else if ("tagcontext".equalsIgnoreCase(name)) {
                result = new ExceptionInformation(ex);
            } else if ("nativeerrorcode".equalsIgnoreCase(name)) {
                // For other throwables the result stays null, so the name reads as absent.
                if (ex instanceof DatabaseException)
                    result = new Integer(
                            ((DatabaseException) ex).nativeerrorcode);
            } else if ("sqlstate".equalsIgnoreCase(name)) {
                if (ex instanceof DatabaseException) {
                    result = ((DatabaseException) ex).getSQLState();
                    if (result == null)
                        result = "n/a";
                }
            } else if ("errnumber".equalsIgnoreCase(name)) {
                if (ex instanceof ExpressionException) {
                    result = ((ExpressionException) ex).getErrNumber() + "";
                    if (result == null)
                        result = "";
                }
            } else if ("missingfilename".equalsIgnoreCase(name)) {
                if (ex instanceof MissingIncludeException) {
                    result = ((MissingIncludeException) ex).getMissingFileName();
                    if (result == null)
                        result = "";
                }
            } else if ("lockname".equalsIgnoreCase(name)) {
                if (ex instanceof LockException) {
                    result = ((LockException) ex).getLockName();
                    if (result == null)
                        result = "";
                }
            } else if ("lockoperation".equalsIgnoreCase(name)) {
                if (ex instanceof LockException) {
                    result = ((LockException) ex).getLockOperation();
                    if (result == null)
                        result = "";
                }
            } else if ("errorcode".equalsIgnoreCase(name)) {
                // errorcode takes the custom error code for a CustomException, the SQL state for a
                // DatabaseException, and an empty string otherwise.
                if (ex instanceof CustomException) {
                    result = ((CustomException) ex).getErrorCode() + "";
                    if (result == null)
                        result = "";
                } else if (ex instanceof DatabaseException) {
                    result = ((DatabaseException) ex).getSQLState();
                } else
                    result = "";
            } else if ("extendedinfo".equalsIgnoreCase(name)) {
                if (ex instanceof CustomException) {
                    result = ((CustomException) ex).getExtendedInfo();
                    if (result == null)
                        result = "";
                } else
                    result = "";
            }
        }
        return result;
    }

    /**
     * Names appended after all bean names during iteration, listed with this exact capitalisation.
     */
    private static Set m_Entries = new HashSet();
    /**
     * Lower-cased bean names that iteration never lists.
     */
    private static Set m_DontShow = new HashSet();
    static {
        m_Entries.add("TagContext");
        m_Entries.add("Type");
        m_DontShow.add("localizedmessage");
    };

    public Iterator getNames() {
        return new ExceptionIterator(super.getNames());
    }

    /**
     * Walks the inherited bean names first, then the fixed entries; bean names are filtered in
     * next, not in hasNext.
     */
    private class ExceptionIterator implements Iterator
    {
        private Iterator beanIter;
        private Iterator entryIter;
        
        ExceptionIterator(Iterator beanIter) {
            this.beanIter = beanIter;
            this.entryIter = m_Entries.iterator();
        }

        /**
         * hasNext can report true for bean names that next will skip. next then falls through to
         * the fixed entries, which are still unread while any bean names remain.
         */
        public boolean hasNext() {
            if (beanIter.hasNext())
                return true;
            return entryIter.hasNext();
        }

        public Object next() {
            if (beanIter.hasNext()) {
                Object temp = beanIter.next();
                if (temp != null && temp instanceof String) {
                    String sName = ((String)temp).toLowerCase();
                    // Skips hidden names, names that get resolves to null, and exact-case matches
                    // of a fixed entry, which would otherwise be listed twice.
                    if (m_DontShow.contains(sName) || get(sName) == null || m_Entries.contains(temp))
                        return next();
                }
                return temp;
            } if (entryIter.hasNext()) {
                return entryIter.next();
            } else {
                throw new NoSuchElementException();
            }
        }
        /**
         * Removal is a no-op, so iteration cannot change the scope.
         */
        public void remove() {
            return;
        }
    };
}
