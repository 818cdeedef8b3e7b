/*
 * Maps thrown exceptions to CFML type names, chooses which catch block handles them, and serves as
 * the base for runtime exceptions whose message and detail come from a resource bundle.
 * exceptionType and findThrowableTarget count the superclass steps from an exception's class up to
 * a candidate class and keep the smallest count. Candidate classes come from the nine-entry
 * built-in table or are loaded by name. Custom and advanced exceptions are matched by their type
 * string instead. Instances fill their message, localized message and detail on first request and
 * keep them.
 */
package coldfusion.runtime;

import coldfusion.debug.DebuggerExceptionWrapper;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.search.SearchEngineException;
import coldfusion.util.RB;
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
     * Order matters: a later entry replaces an earlier one only with a strictly smaller distance,
     * so ties go to the lower index. "Expression" maps to RuntimeException, so an unchecked
     * exception with no closer entry is typed Expression.
     */
    private static ExceptionDescriptor[] vExceptions = new ExceptionDescriptor[9]; 
    static
    {
        vExceptions[0] = new ExceptionDescriptor("Database", DatabaseException.class);
        vExceptions[1] = new ExceptionDescriptor("Template", TemplateException.class);
        vExceptions[2] = new ExceptionDescriptor("Security", AccessControlException.class);
        vExceptions[3] = new ExceptionDescriptor("Object", ObjectException.class);
        vExceptions[4] = new ExceptionDescriptor("MissingInclude", MissingIncludeException.class);
        vExceptions[5] = new ExceptionDescriptor("Expression", RuntimeException.class);
        vExceptions[6] = new ExceptionDescriptor("Lock", LockException.class);
        vExceptions[7] = new ExceptionDescriptor("Application", ApplicationException.class);
        vExceptions[8] = new ExceptionDescriptor("SearchEngine", SearchEngineException.class);
    }

    private static String exceptionType(Throwable e)
    {
        // The class comes from the unwrapped cause, so a ServletException whose root cause is a
        // DatabaseException is typed "Database". The instanceof checks below still test the
        // exception as passed in.
        Class exceptionClass = unwrap(e).getClass(); 
        String result = null;

        if(e instanceof CustomException)
        {
            result = ((CustomException)e).getType();
        }
        else if(e instanceof AdvancedCFException)
        {
            result = ((AdvancedCFException)e).getType();
        }
        else
        {
            // If the class is neither one of the mapped classes nor a subclass of one, every
            // distance stays MAX_VALUE and result stays null.
            int bestDiff = Integer.MAX_VALUE;
            for(int i = 0; i < vExceptions.length; ++i)
            {
                // pick the mapping with the closest superclass distance
                int thisDiff = diffClassTypes(exceptionClass, vExceptions[i].getExceptionClass());
                if(thisDiff < bestDiff)
                {
                    bestDiff = thisDiff;
                    result = vExceptions[i].getType();
                }
            }
        }

        // Fallback for unmapped classes: the fully qualified name of the thrown exception itself,
        // not of its unwrapped cause.
        if(result == null)
            result = e.getClass().getName();

        return result;
    }

    /**
     * finds the target catch for the exception in the set of targets
     * @param throwable the exception
     * @param targets the set of catch targets
     * @return most appropriate catch target index greater than or equal to -1. -1 indicates a rethrow 
     */
    public static int findThrowableTarget(Throwable throwable, String[] targets)
    {
        DebuggerExceptionWrapper.throwDebuggerWrapperException(throwable);
        if(throwable instanceof CustomException)
        {
            return findCustomTarget((CustomException)throwable, targets);
        }
        else if(throwable instanceof AdvancedCFException)
        {
            return findAdvancedCFTarget((AdvancedCFException)throwable, targets);
        }
        
        // Loop through the target catches and find the one with the smallest SuperClass depth between 
        // the exception class and the catch target. If no match is found, 
        // rethrow the exception (return -1)
        int result = -1;
        int bestDiff = Integer.MAX_VALUE;
        Class exceptionClass = throwable.getClass();
        for(int index = 0; index < targets.length; index++)
        {
            // any maps to java.lang.Exception.
            String strTarget = targets[index];
            // "any" resolves by loading java.lang.Exception, so it catches every Exception
            // subclass, but more specific targets have smaller distances and win. An Error has no
            // Exception ancestor and is never caught by "any".
            if("any".equalsIgnoreCase(strTarget))
            {
                strTarget = "java.lang.Exception";
            }
            else if("expression".equalsIgnoreCase(strTarget)
            && throwable instanceof AccessControlException)
            {
                // security exceptions are not caught by expression catch blocks
                continue;
            }
            
            int thisDiff = Integer.MAX_VALUE;
            // Built-in names are checked first, then class loading. A null result means the name
            // is unknown, and the target is skipped.
            Class targetClass  = getTargetClass(strTarget);
            
            // skip invalid targets
            if(targetClass != null)
            {
                thisDiff = diffClassTypes(exceptionClass, targetClass);
                // Example: targets {"any", "Database"} and a DatabaseException. "Database" gives
                // distance 0, "any" gives a larger one, so index 1 is returned. Because of the
                // strict comparison, equal distances keep the earlier target.
                if(thisDiff < bestDiff)
                {
                    bestDiff = thisDiff;
                    result = index;
                }
            }
        }
        // The debugger is told about the exception only when some catch block matched.
        if(result != -1)
        {
        	DebuggingService ds = ServiceFactory.getDebuggingService();
        	if (ds.check(8) && ds.getDebugger() != null)
            {
                ds.getDebugger().exception(throwable);
            }
        }
        return result;
    }

    /**
     * A case-insensitive exact type match returns at once. Otherwise the result is the last "ANY"
     * target seen, or -1 if there is none.
     */
    public static int findAdvancedCFTarget(AdvancedCFException ex, String[] targets)
    {
        int result = -1;
        String exceptionType = ex.getType();
        for(int i = 0; i < targets.length; ++i)
        {
            if(exceptionType.equalsIgnoreCase(targets[i]))
                return i;
            if(targets[i].equalsIgnoreCase("ANY"))
                result = i;
        }

        return result;
    }

    public static int findCustomTarget(CustomException ex, String[] targets)
    {
        int result = -1;
        int bestDiff = Integer.MAX_VALUE;
        String exceptionType = ex.getType();

        // An exact type match wins at once; otherwise compare the dotted type names
        // token by token and keep the closest target. -1 means rethrow.
        for(int i = 0; i < targets.length; ++i)
        {
            int thisDiff = Integer.MAX_VALUE;
            String strTarget = targets[i];

            if(exceptionType.equalsIgnoreCase(strTarget))
                return i;

            StringTokenizer cfmlTokens = new StringTokenizer(exceptionType, ".");
            StringTokenizer targetTokens = new StringTokenizer(targets[i], ".");
            // Example: type "myapp.db.timeout" and target "myapp.db" give 3 - 2 = 1. Both tokens
            // match, then the target runs out while the type still has "timeout", so b2 is false,
            // b1 is true and thisDiff is 1. With target "myapp.web" the loop breaks on "db" with
            // both flags true, so no partial credit is given. A target with as many tokens or more
            // skips the loop because b1 starts false.
            int partialMatchDiff = cfmlTokens.countTokens() - targetTokens.countTokens();
            boolean b1 = partialMatchDiff > 0;
            boolean b2 = partialMatchDiff <= 0;
            int j = 0;
            while(partialMatchDiff > 0 && (b1=cfmlTokens.hasMoreTokens()) && (b2=targetTokens.hasMoreTokens()))
            {
                String cfmlElement = cfmlTokens.nextToken();
                String targetElement = targetTokens.nextToken();
                if(!cfmlElement.equalsIgnoreCase(targetElement))
                    break;
                ++j;
            }
            
            if(!b2 && b1)
            {
                thisDiff = partialMatchDiff;
            }
            else if(strTarget.equalsIgnoreCase("ANY"))
            {
                // ANY scores MAX_VALUE - 1, so it beats a non-match but loses to any prefix match.
                -- thisDiff;
            }
            
            if(thisDiff < bestDiff)
            {
                result = i;
                bestDiff = thisDiff;
            }
        }

        return result;
    }


    /**
     * Resolves a catch name to a class. A load failure of any kind is swallowed, and the method
     * returns null.
     */
    private static Class getTargetClass(final String strTarget)
    {
        // Check built in exception mapping first. 
        for(int i = 0; i < vExceptions.length; ++i)
        {
            if(vExceptions[i].getType().equalsIgnoreCase(strTarget))
                return vExceptions[i].getExceptionClass();
        }
        // Try to load like a real class
        try {
           Class c = null;
           if (System.getSecurityManager() == null)
           {
               ClassLoader cl = Thread.currentThread().getContextClassLoader();
               c = cl.loadClass(strTarget);
           }
           else
           {
               // When a security manager is installed, the context class loader lookup runs inside
               // doPrivileged.
               c = (Class) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                   public Object run() throws Exception
                   {
                       return Thread.currentThread().getContextClassLoader().loadClass(strTarget);
                   }
               });
           }
           return c;
        } catch(Exception ex) { }

        return null;
        
    }


    /**
     * Follows root causes through ServletException and WrappedException, which includes
     * NeoException itself. It stops at the CF exception types listed here, which carry their own
     * type, or at an exception without a cause, and returns that exception. A null root cause ends
     * the loop on the current wrapper.
     */
    public static Throwable unwrap(Throwable wrapper)
    {
        Throwable result = wrapper;
        do
        {
            wrapper = result;
            if(wrapper instanceof CustomException)
                result = null;
            else if (wrapper instanceof TemplateException)
                result = null;
            else if (wrapper instanceof DatabaseException)
                result = null;
            else if (wrapper instanceof ObjectException)
                result = null;
            else if (wrapper instanceof LockException)
                result = null;
            else if (wrapper instanceof ApplicationException)
                result = null;
            else if (wrapper instanceof ServletException)
                result = ((ServletException)wrapper).getRootCause();
            else if (wrapper instanceof WrappedException)
                result = ((WrappedException)wrapper).getRootCause();
            else
                result = null;
        } while(result != null);
        return wrapper;
    }


    /**
     * Counts superclass steps: the same class gives 0, a direct subclass gives 1. A target that is
     * not a superclass of the exception class, including an interface, gives MAX_VALUE.
     */
    private static int diffClassTypes(Class exceptionType, Class targetType)
    {
        int result = Integer.MAX_VALUE;

        Class src;
        // Note that this diff can be a partial thing- in particular a target whose exception class is
        // java.lang.Exception will catch other types thrown in.
        int nTransitions = 0;
        for(src = exceptionType; src != null && result == Integer.MAX_VALUE; nTransitions++)
        {
            if(targetType == src)
            {
                result = nTransitions;
                break;
            }
            else
            {
                src = src.getSuperclass();
            }
        }
        return result;
    }
    
    /**
     * Pairs a CFML type name with its Java class. matches(String) compares names without regard to
     * case. matches(Throwable) walks the superclass chain looking for that exact class.
     */
    private static class ExceptionDescriptor
    {
        ExceptionDescriptor(String t, Class c)
        {
            type = t;
            clazz = c;
        }
        public Class getExceptionClass()
        {
            return clazz;
        }
        public String getType()
        {
            return type;
        }
        public boolean matches(String strType)
        {
            return type.equalsIgnoreCase(strType);
        }
        public boolean matches(Throwable t)
        {
            Class src = t.getClass();
            while(src != null && clazz != src)
                src = src.getSuperclass();
            
            return (src != null);
        }

        String type;
        Class clazz;
    }

    /**
     * Set by the Throwable constructor; the no-argument constructor leaves it null.
     */
    protected Throwable rootCause;
    protected Locale locale; 
    // Message is generated and stored when requested.
    protected String msg;
    private String lmsg;

    protected String detail;

    public NeoException(Throwable ex)
    {
        super(ex);
        rootCause = ex;
    }

    public final void setLocale(Locale l)
    { locale = l; }

    /**
     * Looks up the bundle key "message" on first call; locale may still be null. The text is
     * cached in msg.
     */
    public String getMessage()
    {
       // Populated lazily.
       if (msg == null)
           msg = getString(this, "message", locale);
       
        return msg;    
    }

    /**
     * With no locale this equals getMessage(). Either way the first value is cached in lmsg, so a
     * later setLocale does not change what is returned.
     */
    public final String getLocalizedMessage()
    {
        // If we have no locale, the localized message is the same as getMessage()
        if(locale == null && lmsg == null)
        {
            lmsg = getMessage();
        }
        // otherwise, we have to populate lazily
        else if(lmsg == null)
        {
            lmsg = getString(this, "message", locale);
        }

        return lmsg;
    }

    /**
     * Cached the same way as the message, under the bundle key "detail".
     */
    public String getDetail()
    {
        if (detail == null)
            detail = getString(this, "detail", locale);
        
        return detail;    
    }

    /**
     * The bundle base name is the simple class name with '$' turned into '.'. For example, nested
     * class Outer$Inner in any package gives "Outer.Inner". The looked-up text and the instance
     * are then passed to StructBean.replaceVars.
     */
    public static String getString(Throwable instance, String key, Locale locale)
    {
        String classname = instance.getClass().getName();
        String base;
        int count = classname.lastIndexOf('.');
        if(count != -1)
          base = classname.substring(count+1);
       else
           base = classname;

       base = base.replace('$', '.');

       return StructBean.replaceVars(instance, RB.getMessage(instance, base, locale, key, null));
    }

    public Throwable getRootCause() 
    { 
        return rootCause; 
    }

    public NeoException() { }

    /**
     * CustomException and AdvancedCFException subclasses report their own type string. Other
     * subclasses get the name from the closest built-in mapping, or their class name.
     */
    public String getType()
    {
        return exceptionType(this);
    }


}
