package coldfusion.runtime;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.WrappedException;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;

public abstract class NeoException extends RuntimeException implements WrappedException
{

	/**
	 * Creates a <code>NeoException</code> based on the specified Throwable
	 */
	public NeoException(Throwable ex)
	{
		rootCause = ex;
	}

	/**
	 * Returns the root cause for this exception
	 */
	public Throwable getRootCause()
	{
		return rootCause;
	}

	/**
	 * Constructs a <code>NeoException</code> with no root cause.
	 */
	public NeoException()
	{
	}

	/**
 	*  Sets the Locale to be used to determine the exception's message.
 	*/
	public final void setLocale(Locale l)
	{
		locale = l;
	}

	/**
 	*  Gets the exception's message associated with this exception instance.
 	*/
	public String getMessage()
	{
		// The message is resolved once and cached, so a later setLocale does not change it.
		if (msg == null)
			msg = getString(this, "message", locale);
		return msg;
	}

	/**
 	*  Gets a localized version of the exception's message associated with this
	*  exception instance.<p>
 	*/
	public final String getLocalizedMessage()
	{
		// With no locale the localized message is the same as getMessage(); otherwise it is looked
		// up for the locale. Either way it is cached after the first call.
		if (locale == null && lmsg == null)
			lmsg = getMessage();
		else if (lmsg == null)
			lmsg = getString(this, "message", locale);
		return lmsg;
	}

	/**
 	*  Gets the exception's detail or help message associated with this
 	*  exception instance.
 	*/
	public String getDetail()
	{
		if (detail == null)
			detail = getString(this, "detail", locale);
		return detail;
	}

	/**
	 * Helper method to get strings in a localized format
	 */
	public static String getString(Throwable instance, String key, Locale locale)
	{
		String classname = instance.getClass().getName();
		String base;
		// Only the simple class name keys the resource lookup; a class with no package keeps its
		// full name. For example "coldfusion.runtime.Foo$Bar" becomes "Foo$Bar", and then
		// "Foo.Bar" after the '$' replacement below.
		int count = classname.lastIndexOf('.');
		if (count != -1)
			base = classname.substring(count + 1);
		else
			base = classname;

		// handle inner classes appropriately

		base = base.replace('$', '.');

		// The looked-up text can contain RB variables, which replaceVars fills in using this
		// instance.
		return StructBean.replaceVars(instance,		// replace instances of RB variables with actual data
			RB.getMessage(instance, base, locale, key, null));
	}

	/**
	 * Pairs an exception type name with its exception class
	 */
	private static class ExceptionDescriptor {
		String type;
		Class clazz;

		ExceptionDescriptor(String type, Class exceptionClass) {
			this.type = type;
			clazz = exceptionClass;
		}

		public Class getExceptionClass() {
			return clazz;
		}

		public String getType() {
			return type;
		}

		public boolean matches(String strType) {
			return type.equalsIgnoreCase(strType);
		}

		// this is true if the argument t is an exact match (of classes) or
		// a subclass of our class
		public boolean matches(Throwable t) {
			// Walks the superclass chain of t until it reaches clazz or runs out. An exact class
			// or a subclass matches. Only superclasses are followed, so interfaces never match.
			Class src = t.getClass(), target = clazz;
			for(;src != null && target != src; src = src.getSuperclass())
				;
			return src != null;
		}
	}

	/**
	 * Retrieve the appropriate exception type string given an exception.
	 * @param   e   Exception to use
	 * @return      Exception type
	 */
	private static String exceptionType(Throwable e) {
		// The class comes from the unwrapped cause, but the CustomException and
		// AdvancedCFException checks look at e itself.
		Class exceptionClass = NeoException.unwrap(e).getClass();
		String result = null;

		if (e instanceof CustomException) {
			result = ((CustomException)e).getType();
		} else if (e instanceof AdvancedCFException) {
			result = ((AdvancedCFException)e).getType();
		} else {
			// find the most accurate match
			int bestDiff = Integer.MAX_VALUE;
			// The smallest superclass distance wins. Because of the strict <, a tie keeps the
			// earlier descriptor. For example, a direct subclass of RuntimeException gets distance
			// 1 to "Expression".
			for(int i = 0; i < vExceptions.length; i++) {
				int thisDiff = diffClassTypes(exceptionClass,vExceptions[i].getExceptionClass());
				if (thisDiff < bestDiff) {
					bestDiff = thisDiff;
					result = vExceptions[i].getType();
				}
			}
		}

		// Reached when no descriptor class is an ancestor. The name used is e's class, not the
		// unwrapped one.
		if (result == null) {
			/* there isn't an appropriate match ... let's fall back on this being a generic exception */
			result = e.getClass().getName();
		}

		return result;
	}

	/** Finds the index of the most appropriate throwable string given a String[] of throwable types
	 */
	public static int findThrowableTarget(Throwable t, String[] targets) {
		if (t instanceof CustomException) {
			return findCustomTarget((CustomException)t, targets);
		}
		if (t instanceof AdvancedCFException) {
			return findAdvancedCFTarget((AdvancedCFException)t, targets);
		}

		int result = -1;
		int bestDiff = Integer.MAX_VALUE; //the best diff found so far in our traversal of the targets
		//the throwable's class hierarchy
		Class exceptionClass = t.getClass();

		// Target order matters only on ties: the first target with the smallest distance is kept.
		for(int i = 0; i < targets.length; i++) {
			String strTarget = targets[i];
			// "any" maps to java.lang.Exception, so it catches any Exception but loses to a closer
			// target. Errors never match it.
			if ("any".equalsIgnoreCase(strTarget))
				strTarget = "java.lang.Exception";
			else if ("expression".equalsIgnoreCase(strTarget) && t instanceof AccessControlException) {
				// don't catch AccessControlExceptions with <cfcatch type="expression">
				continue;
			}

			int thisDiff = Integer.MAX_VALUE; //best diff found so far this time through target types

			Class targetClass = getTargetClass(strTarget);
			if (targetClass != null) {
				thisDiff = diffClassTypes(exceptionClass,targetClass);

				if (thisDiff < bestDiff) {
					bestDiff = thisDiff;
					result = i;
				}
			}
		}

		// The debugger is told only when a target matched, check(8) passes and a debugger is
		// present.
		if(result != -1) {
			// we are handling it so inform debugger
			DebuggingService ds = ServiceFactory.getDebuggingService();
			// check, just in case debug hides, but exception thrown
			if(ds.check(8))
				if(ds.getDebugger() != null)
			   		ds.getDebugger().exception(t);
		}
		return result;
	}

	/** Finds the index of the most appropriate target for an AdvancedCFException
	 */
	public static int findAdvancedCFTarget(AdvancedCFException ex, String[] targets) {
		int result = -1;
		String exceptionType = ex.getType();
		for(int i = 0; i < targets.length; i++) {
			// An exact type match returns at once. An "ANY" target is only a fallback, and the
			// last "ANY" seen is the one returned.
			if (exceptionType.equalsIgnoreCase(targets[i]))
				return i;
			if (targets[i].equalsIgnoreCase("ANY")) {
				result = i;
				// Don't break. Still should look for literal match
			}
		}
		return result;
	}

	/** Finds the index of the most appropriate target for a CustomException
	 */
	public static int findCustomTarget(CustomException ex, String[] targets) {
		int result = -1;
		int bestDiff = Integer.MAX_VALUE;
		String exceptionType = ex.getType();
		for(int i = 0; i < targets.length; i++) {
			int thisDiff = Integer.MAX_VALUE;

			String strTarget = targets[i];
			// An exact, case-insensitive match wins immediately.
			if (exceptionType.equalsIgnoreCase(strTarget))
				return i;

			// Otherwise the dotted segments of the type and the target are compared from the left,
			// while the type still has more segments left than the target.
			StringTokenizer cfmlTokens = new StringTokenizer(exceptionType,".");
			StringTokenizer targetTokens = new StringTokenizer(targets[i],".");
			boolean b1 = cfmlTokens.countTokens() - targetTokens.countTokens() > 0,
						b2 = cfmlTokens.countTokens() - targetTokens.countTokens() <= 0;

			int j = 0;
			while ((cfmlTokens.countTokens() - targetTokens.countTokens() > 0) &&
						 (b1 = cfmlTokens.hasMoreTokens()) && (b2 = targetTokens.hasMoreTokens())) {
				String cfmlElement = cfmlTokens.nextToken(),
					targetElement = targetTokens.nextToken();

				if (!cfmlElement.equalsIgnoreCase(targetElement))
					break;
				j++;
			}

			// A target that never got a distance stays at MAX_VALUE. "ANY" gets one less, so it
			// wins only over targets with no distance at all.
			if (!b2 && b1)
				thisDiff =  cfmlTokens.countTokens() - targetTokens.countTokens();
			else if (strTarget.equalsIgnoreCase("ANY"))
				thisDiff--;

			// The lowest distance wins, and ties keep the earlier target.
			if (thisDiff < bestDiff) {
				result = i;
				bestDiff = thisDiff;
			}
		}
		return result;
	}

	/**
	 * Helper method to return a Class, given a String type name.
	 * @return	A <code>Class</code> for the string
	 */
	private static Class getTargetClass(String strTarget) {
		// Built-in type names are checked first, ignoring case, before trying the string as a
		// class name.
		for(int i = 0; i < vExceptions.length; i++) {
			if (vExceptions[i].getType().equalsIgnoreCase(strTarget)) {
				return vExceptions[i].getExceptionClass();
			}
		}
		try {
			Class c = null;
			// Without a security manager the class is loaded directly. With one, loading runs
			// inside doPrivileged through the context class loader.
			if(System.getSecurityManager() == null) {
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				c = cl.loadClass(strTarget);
			}
			else {
				final String fStrTarget = strTarget;
				c = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return Thread.currentThread().getContextClassLoader().loadClass(fStrTarget);
					}
				});
			}
			return c;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Evaluates wrapper to see if it is a type of exception that should be
	 * unwrapped. If so then this method will attempt to unwrap the given
	 * exceptions in order to find the "non-wrapper".
	 */
	public static Throwable unwrap(Throwable wrapper) {
		// unwrap ServletExceptions, WrappedExceptions and RuntimeWrappers, if necessary
		do {
			// Follows getRootCause through ServletException, WrappedException and RuntimeWrapper.
			// The listed CF exception types are tested first, so unwrapping stops at them even if
			// they are wrappers. A wrapper whose root cause is null is itself returned.
			Throwable result = wrapper;
			if(wrapper instanceof CustomException)
				result = null;
			else if(wrapper instanceof TemplateException)
				result = null;
			else if(wrapper instanceof DatabaseException)
				result = null;
			else if(wrapper instanceof ObjectException)
				result = null;
			else if(wrapper instanceof MissingIncludeException)
				result = null;
			else if(wrapper instanceof LockException)
				result = null;
			else if(wrapper instanceof ApplicationException)
				result = null;
			else if(wrapper instanceof ServletException)
				result = ((ServletException)wrapper).getRootCause();
			else if(wrapper instanceof WrappedException)
				result = ((WrappedException)wrapper).getRootCause();
			else if (wrapper instanceof RuntimeWrapper)
				result = ((WrappedException)wrapper).getRootCause();
			else
				result = null;
			if(result != null)
				wrapper = result;
			else
				return wrapper;
		} while(wrapper != null);

		return wrapper;
	}

	/**
	 * Evaluates exceptionType and targetType, returning the number of class transitions from the exceptionType to the
	 * targetType.  If the types match then 0 is returned.  If the
	 * exceptionType cannot be transitioned to the targetType then Integer.MAX_VALUE is returned.
	 */
	private static int diffClassTypes(Class exceptionType, Class targetType) {
		// Counts superclass steps from exceptionType up to targetType. An exact match gives 0, the
		// direct superclass gives 1, and a class that is not an ancestor gives MAX_VALUE.
		int result = Integer.MAX_VALUE, nTransitions = 0;
		for(; true; nTransitions++) {
			if (exceptionType == null || result != Integer.MAX_VALUE)
				break;

			if (targetType == exceptionType)
				result = nTransitions;
			else
				exceptionType = exceptionType.getSuperclass();
		}
		return result;
	}

	/**
	 * Convenience class pointers.
	 */
	static Class databaseExceptionClass,
		templateExceptionClass,
		accessControlExceptionClass,
		objectExceptionClass,
		missingIncludeExceptionClass,
		runtimeExceptionClass,
		lockExceptionClass,
		applicationExceptionClass,
		searchEngineExceptionClass;

	/**
	* A list of exception descriptors format is (type, exception class) pairs
	*/
	private static ExceptionDescriptor vExceptions[] = new ExceptionDescriptor[9];
	static {
		// Array order sets the tie-break priority in exceptionType. "Expression" is bound to
		// RuntimeException, so any unchecked exception with no closer match is typed as
		// Expression.
		vExceptions[0] = new ExceptionDescriptor("Database",
			databaseExceptionClass = (databaseExceptionClass != null ? databaseExceptionClass
				: classForName("coldfusion.runtime.DatabaseException")));
		vExceptions[1] = new ExceptionDescriptor("Template",
			templateExceptionClass = (templateExceptionClass != null ? templateExceptionClass
				: classForName("coldfusion.runtime.TemplateException")));
		vExceptions[2] = new ExceptionDescriptor("Security",
			accessControlExceptionClass = (accessControlExceptionClass != null ? accessControlExceptionClass
				: classForName("java.security.AccessControlException")));
		vExceptions[3] = new ExceptionDescriptor("Object",
			objectExceptionClass = (objectExceptionClass != null ? objectExceptionClass
				: classForName("coldfusion.runtime.ObjectException")));
		vExceptions[4] = new ExceptionDescriptor("MissingInclude",
			missingIncludeExceptionClass = (missingIncludeExceptionClass != null ? missingIncludeExceptionClass
				: classForName("coldfusion.runtime.MissingIncludeException")));
		vExceptions[5] = new ExceptionDescriptor("Expression",
			runtimeExceptionClass = (runtimeExceptionClass != null ? runtimeExceptionClass
				: classForName("java.lang.RuntimeException")));
		vExceptions[6] = new ExceptionDescriptor("Lock",
			lockExceptionClass = (lockExceptionClass != null ? lockExceptionClass
				: classForName("coldfusion.runtime.LockException")));
		vExceptions[7] = new ExceptionDescriptor("Application",
			applicationExceptionClass = (applicationExceptionClass != null ? applicationExceptionClass
				: classForName("coldfusion.runtime.ApplicationException")));
		vExceptions[8] = new ExceptionDescriptor("SearchEngine",
			searchEngineExceptionClass = (searchEngineExceptionClass != null ? searchEngineExceptionClass
				: classForName("coldfusion.tagext.search.SearchEngineException")));
	}

	/**
	* Root cause of this exception
	*/
	private Throwable rootCause;

	/**
	 * Locale to lookup exception info in
	 */
	protected Locale locale;

	/**
	 * Message for this exception.
	 */
	protected String msg;

	/**
	 * Localized message for this exception.
	 */
	private String lmsg;

	/**
	 * Localized detail or help message for this exception.
	 */
	protected String detail;

	public String getType() {
		return exceptionType(this);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A static initializer cannot throw a checked exception, so a missing class becomes an
			// Error at class initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
