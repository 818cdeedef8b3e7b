/*
 * Exposes a throwable as a struct whose keys are computed on each read. get answers message and
 * stacktrace itself, then asks the StructBean superclass. Only when that yields null does it fall
 * back to per-key rules that depend on the exception class. put stores nothing. getNames returns
 * the superclass names, minus hidden or null-valued ones, followed by TagContext and Type.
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

	Throwable ex;

	/**
	 * The locale is handed to a NeoException before any key is read; other throwables ignore it.
	 */
	public ExceptionScope(Throwable ex, Locale l) {
		super(ex);
		this.ex = ex;
		if ( ex instanceof NeoException ) {
			((NeoException)ex).setLocale(l);
		}
	}

	public ExceptionScope(Throwable ex) {
		super(ex);
		this.ex = ex;
	}
	/**
	 * Returns null without storing, so assignments through put have no effect.
	 */
	public Object put(Object key, Object value) {
    	return null;
    }
		
	/**
	 * A name counts as present only when get yields non-null, so nativeerrorcode is absent unless
	 * the throwable is a DatabaseException.
	 */
	public boolean containsName(String name) {
		return get(name) != null;
	}

	public Object get(Object key) {
		String name = key.toString();
		Object result = null;
 		// message never reaches the superclass: it tries the localized message, then the plain
 		// one, then "".
 		if ( "message".equalsIgnoreCase(name) ) {
			result = ex.getLocalizedMessage();
			if ( result == null ) {
				result = ex.getMessage();
				if ( result == null ) {
					result = "";
				}
			}
		} else if ( "stacktrace".equalsIgnoreCase(name) ) {
			// Rebuilt from printStackTrace on every read.
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));	
			result = sw.toString();
		}
		if ( result == null ) {
			result = super.get(name);
		}
		
		if ( result == null ) {
			if ("type".equalsIgnoreCase(name)) {
				if ( ex instanceof NeoException ) {
					result = ((NeoException)ex).getType();
				} else {
					// AccessControlException reports Security; other plain throwables report their
					// class name, e.g. java.lang.NullPointerException.
					if ( ex instanceof AccessControlException ) {
						// security exception
						result = "Security";
					} else {
						result = ex.getClass().getName();
					}
				}
			} else if ( "message".equalsIgnoreCase(name) ) {
				result = ex.getLocalizedMessage();
				if ( result == null ) {
					result = ex.getMessage();
					if ( result == null ) {
						result = "";
					}
				}
			} else if ( "detail".equalsIgnoreCase(name) ) {
				if ( ex instanceof NeoException ) {
					result = ((NeoException)ex).getDetail();
				} else {
					result = "";
				}
			} else if ( "tagcontext".equalsIgnoreCase(name) ) {
				// A new ExceptionInformation is built on each read, re-parsing the trace.
				result = new ExceptionInformation(ex);
			} else if ( "nativeerrorcode".equalsIgnoreCase(name) ) {
				// For other exceptions this stays null, so the key reads as missing rather than
				// empty.
				if (ex instanceof DatabaseException)
					result = new Integer(((DatabaseException)ex).nativeerrorcode);
			} else if ( "sqlstate".equalsIgnoreCase(name) ) {
				if (ex instanceof DatabaseException) {
					result = ((DatabaseException)ex).getSQLState();
					if (result == null)
						result = "n/a";
				}
			} else if ( "errnumber".equalsIgnoreCase(name) ) {
				if ( ex instanceof ExpressionException) {
					result = String.valueOf(((ExpressionException)ex).getErrNumber());
					if ( result == null ) {
						result = "";
					}
				}
			} else if ( "missingfilename".equalsIgnoreCase(name) ) {
				if (ex instanceof MissingIncludeException) {
					result = ((MissingIncludeException)ex).getMissingFileName();
					if ( result == null ) {
						result = "";
					}
				}
			} else if ( "lockname".equalsIgnoreCase(name) ) {
				if (ex instanceof LockException) {
					result = ((LockException)ex).getLockName();
					if ( result == null ) {
						result = "";
					}
				}
			} else if ( "lockoperation".equalsIgnoreCase(name) ) {
				if (ex instanceof LockException) {
					result = ((LockException)ex).getLockOperation();
					if ( result == null ) {
						result = "";
					}
				}
			} else if ( "errorcode".equalsIgnoreCase(name) ) {
				if (ex instanceof CustomException) {
					result = String.valueOf(((CustomException)ex).getErrorCode());
					if ( result == null ) {
						result = "";
					}
				} else if ( ex instanceof DatabaseException ) {
					// Here errorcode mirrors the SQL state and, unlike the sqlstate key, is not
					// replaced by n/a when null.
					result = ((DatabaseException)ex).getSQLState();
				} else {
					result = "";
				}
			} else if ( "extendedinfo".equalsIgnoreCase(name) ) {
				if (ex instanceof CustomException) {
					result = ((CustomException)ex).getExtendedInfo();
					if ( result == null ) {
						result = "";
					}
				} else {
					result = "";
				}
			} else if ( "exceptions".equalsIgnoreCase(name) ) {
				if ( ex instanceof DatabaseException ) {
					result = ((DatabaseException)ex).getExceptions();
				} else {
					result = "";
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Appended after the bean names by ExceptionIterator, which also drops these exact,
	 * case-sensitive strings from the bean names so each appears once.
	 */
	private static Set m_Entries = new HashSet();
	static {
		m_Entries.add("TagContext");
		m_Entries.add("Type");
	}
	
	/*
	 *  localizedMessage is not listed among the names
	 */
	private static Set m_DontShow = new HashSet();
	static {
		m_DontShow.add("localizedmessage");
	}
	
	public Iterator getNames() {
		return new ExceptionIterator(super.getNames());
	}

	private class ExceptionIterator implements Iterator {

		private Iterator beanIter;
		private Iterator entryIter;

		ExceptionIterator(Iterator beanIter) {
			this.beanIter = beanIter;
			entryIter = m_Entries.iterator();
		}

		/**
		 * While bean names remain, m_Entries still holds both names, so a true answer always has a
		 * name behind it even if every remaining bean name is skipped.
		 */
		public boolean hasNext() {
			if (beanIter.hasNext()) {
				return true;
			} else {
				return entryIter.hasNext();
			}
		}

		/**
		 * Skips hidden names, names whose get is null and names in m_Entries by recursing once per
		 * skipped name; non-string entries are returned unchanged. The two m_Entries names follow
		 * last, in HashSet order.
		 */
		public Object next() {
			// the name set may contain nulls, so only string names are checked
			if (beanIter.hasNext()) {
				Object temp = beanIter.next();
				if (temp != null && temp instanceof String) {
					String sName = ((String) (temp)).toLowerCase();
					if (m_DontShow.contains(sName)) {
						return next();
					}
					if (get(sName) == null || m_Entries.contains(temp)) {
						return next();
					}
				}
				return temp;
			} else if (entryIter.hasNext()) {
				return entryIter.next();
			} else {
				throw new NoSuchElementException();
			}
		}

		/**
		 * The name list cannot be changed through this iterator.
		 */
		public void remove() {
			// no op
		}
	}

}
