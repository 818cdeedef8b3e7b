package coldfusion.runtime;

import java.util.Locale;

/**
 * Base class for ColdFusion runtime exceptions. Messages and details are
 * looked up in resource bundles keyed by the exception's class name.
 */
abstract public class NeoException extends java.lang.RuntimeException implements coldfusion.util.WrappedException {

    // Note: The order of these exceptions is important if multiple Java
    // exceptions map to the same ColdFusion exception: on an equal
    // distance the earlier entry wins.
    private static ExceptionDescriptor[] vExceptions = new ExceptionDescriptor[9];
    static {
        vExceptions[0] = new ExceptionDescriptor("Database",
            DatabaseException.class);
        vExceptions[1] = new ExceptionDescriptor("Template",
            TemplateException.class);
        vExceptions[2] = new ExceptionDescriptor("Security",
            java.security.AccessControlException.class);
        vExceptions[3] = new ExceptionDescriptor("Object",
            ObjectException.class);
        vExceptions[4] = new ExceptionDescriptor("MissingInclude",
            MissingIncludeException.class);
        vExceptions[5] = new ExceptionDescriptor("Expression",
            RuntimeException.class);
        vExceptions[6] = new ExceptionDescriptor("Lock", LockException.class);
        vExceptions[7] = new ExceptionDescriptor("Application",
            ApplicationException.class);
        vExceptions[8] = new ExceptionDescriptor("SearchEngine",
            SearchEngineException.class);
    }

    /**
     * The distance is measured on the unwrapped class, but CustomException and AdvancedCFException
     * are tested on e itself. When no table entry is an ancestor, the Java class name of e is
     * used.
     */
    private static String exceptionType(Throwable e) {
        Class exceptionClass = unwrap(e).getClass();
        String result = null;

        if (e instanceof CustomException)
        // custom exceptions are not in the exception hierarchy
        {
            result = ((CustomException) e).getType();
        } else if (e instanceof AdvancedCFException) {
            result = ((AdvancedCFException) e).getType();
        } else {
            // continuously prefer less diffs, i.e. Object.ThisObjectException
            // to Object.ObjectException if necessary
            int bestDiff = Integer.MAX_VALUE;

            for (int i = 0; i < vExceptions.length; i++) {
                int thisDiff = diffClassTypes(exceptionClass,
                    vExceptions[i].getExceptionClass());

                if (thisDiff < bestDiff) {
                    bestDiff = thisDiff;
                    result = vExceptions[i].getType();
                }
            }
        }

        if (result == null) {
            result = e.getClass().getName();
        }

        return result;
    }

    /**
     * Returns the index of the target closest in class distance to the throwable's own class,
     * which is not unwrapped, or -1 when none applies. Ties keep the earlier index.
     */
    public static int findThrowableTarget(Throwable throwable,
        String[] targets) {
        coldfusion.debug.core.DebuggerExceptionWrapper.throwDebuggerWrapperException(throwable);

        if (throwable instanceof CustomException) {
            return findCustomTarget((CustomException) throwable, targets);
        }

        if (throwable instanceof AdvancedCFException) {
            return findAdvancedCFTarget((AdvancedCFException) throwable,
                targets);
        }

        int result = -1;
        // continuously prefer less negative distance to the
        // most derived throwable class
        int bestDiff = Integer.MAX_VALUE;
        // start finding the target with the target with the closest class type to this exception's class type
        Class exceptionClass = throwable.getClass();

        for (int index = 0; index < targets.length; index++) {
            String strTarget = targets[index];

            // "any" is mapped to java.lang.Exception, so it matches every Exception subclass but
            // no Error.
            if ("any".equalsIgnoreCase(strTarget)) {
                strTarget = "java.lang.Exception";
            } else if ("expression".equalsIgnoreCase(strTarget)) {
                if (throwable instanceof java.security.AccessControlException) {
                    // special hack, we don't want a security exception to be
                    // a derived expression exception
                    continue;
                }
            }

            int thisDiff = Integer.MAX_VALUE; // not found unless proven otherwise
            // Names are resolved against the table first, then as a class name. A name that cannot
            // be loaded yields null and the target is skipped.
            Class targetClass = getTargetClass(strTarget);

            if (targetClass != null) {
                thisDiff = diffClassTypes(exceptionClass, targetClass);

                if (thisDiff < bestDiff) {
                    bestDiff = thisDiff;
                    result = index;
                }
            }
        }

        // The debugger is told only when a target was found.
        if (result != -1) {
            coldfusion.server.DebuggingService ds = coldfusion.server.ServiceFactory.getDebuggingService();

            if ((ds != null) && ds.check(8) &&
                    (ds.getDebugger() != null)) {
                ds.getDebugger().exception(throwable);
            }
        }

        return result;
    }

    /**
     * An exact type match returns at once, even after an ANY. Otherwise the last ANY index is
     * returned, or -1.
     */
    public static int findAdvancedCFTarget(AdvancedCFException ex,
        String[] targets) {
        int result = -1;
        String exceptionType = ex.getType();

        for (int i = 0; i < targets.length; i++) {
            if (exceptionType.equalsIgnoreCase(targets[i])) {
                return i; // found specific target
            } else if (targets[i].equalsIgnoreCase("ANY")) {
                result = i;
            }
        }

        return result;
    }

    /**
     * An exact type match returns at once. Otherwise a target whose dotted tokens form a leading
     * prefix of the type scores the number of extra type tokens. For type "Object.Sub.Thing",
     * target "Object.Sub" scores 1 and "Object" scores 2, so the closer one wins. A target with as
     * many or more tokens than the type never matches partially, and ties keep the earlier target.
     */
    public static int findCustomTarget(CustomException ex, String[] targets) {
        int result = -1;
        // continuously prefer less diffs, i.e. Object.ThisObjectException
        // to Object.ObjectException if necessary
        int bestDiff = Integer.MAX_VALUE;
        String exceptionType = ex.getType();

        for (int i = 0; i < targets.length; i++) {
            int thisDiff = Integer.MAX_VALUE;
            String strTarget = targets[i];

            if (exceptionType.equalsIgnoreCase(strTarget)) {
                // if any exact match took place, end search and this is
                // the target
                return i;
            }

            java.util.StringTokenizer cfmlTokens = new java.util.StringTokenizer(exceptionType,
                    ".");
            java.util.StringTokenizer targetTokens = new java.util.StringTokenizer(targets[i],
                    ".");

            // keep track of how matched the exception and target were
            int partialMatchDiff = cfmlTokens.countTokens() -
                targetTokens.countTokens();
            boolean cfmlHasMore = partialMatchDiff > 0;
            boolean targetHasMore = partialMatchDiff <= 0;
            int matched = 0;

            // The loop runs only when the type has more tokens. A mismatched token breaks out with
            // both flags still true, which counts as no match.
            while ((partialMatchDiff > 0) && (cfmlHasMore = cfmlTokens.hasMoreTokens()) &&
                    (targetHasMore = targetTokens.hasMoreTokens())) {
                String cfmlElement = cfmlTokens.nextToken();
                String targetElement = targetTokens.nextToken();

                if (cfmlElement.equalsIgnoreCase(targetElement)) {
                    matched++;
                } else {
                    break; // nope not a match by any standard
                }
            }

            if (!targetHasMore && cfmlHasMore) {
                // a partial match was found
                thisDiff = partialMatchDiff;
            } else if (strTarget.equalsIgnoreCase("ANY")) {
                thisDiff--; // ANY ranks just ahead of no match at all
            }

            if (thisDiff < bestDiff) {
                result = i;
                bestDiff = thisDiff;
            }
        }

        return result;
    }

    /**
     * Table names match case-insensitively. Any failure while loading the class, including a
     * missing class, is reported as null.
     */
    private static Class getTargetClass(final String strTarget) {
        for (int i = 0; i < vExceptions.length; i++) {
            if (vExceptions[i].getType().equalsIgnoreCase(strTarget)) {
                return vExceptions[i].getExceptionClass();
            }
        }

        try {
            Class c = null;

            // With a security manager, the context class loader is reached inside doPrivileged.
            if (System.getSecurityManager() == null) {
                ClassLoader cl = Thread.currentThread()
                                       .getContextClassLoader();
                c = cl.loadClass(strTarget);
            } else {
                c = (Class) java.security.AccessController.doPrivileged(new java.security.PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return Thread.currentThread()
                                             .getContextClassLoader()
                                             .loadClass(strTarget);
                            }
                        });
            }

            return c;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Follows root causes through ServletException and WrappedException wrappers and returns the
     * last non-null throwable. It stops at the first listed ColdFusion type, at any other
     * throwable, or when a root cause is null. The stop list is checked before WrappedException,
     * so those types are returned even if they also wrap.
     */
    public static Throwable unwrap(Throwable wrapper) {
        Throwable result = wrapper;

        do {
            wrapper = result;

            if (wrapper instanceof CustomException) {
                result = null;
            } else if (wrapper instanceof TemplateException) {
                result = null;
            } else if (wrapper instanceof DatabaseException) {
                result = null;
            } else if (wrapper instanceof ObjectException) {
                result = null;
            } else if (wrapper instanceof LockException) {
                result = null;
            } else if (wrapper instanceof ApplicationException) {
                result = null;
            } else if (wrapper instanceof javax.servlet.ServletException) {
                result = ((javax.servlet.ServletException) wrapper).getRootCause();
            } else if (wrapper instanceof coldfusion.util.WrappedException) {
                result = ((coldfusion.util.WrappedException) wrapper).getRootCause();
            } else {
                result = null; // null means end-of-line
            }
        } while (result != null);

        return wrapper;
    }

    /**
     * Counts the getSuperclass steps from exceptionType up to targetType, or gives
     * Integer.MAX_VALUE if targetType is not an ancestor. With C extends B extends A, diff(C, A)
     * is 2 and diff(C, C) is 0. Interfaces are never matched.
     */
    private static int diffClassTypes(Class exceptionType, Class targetType) {
        int result = Integer.MAX_VALUE;
        int nTransitions = 0;

        while ((exceptionType != null) && (result == Integer.MAX_VALUE)) {
            if (targetType == exceptionType) {
                result = nTransitions;
            } else {
                exceptionType = exceptionType.getSuperclass();
            }

            nTransitions++;
        }

        return result;
    }

    private static class ExceptionDescriptor {
        String type;
        Class clazz;

        ExceptionDescriptor(String type, Class exceptionClass) {
            this.type = type;
            this.clazz = exceptionClass;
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

        /**
         * True when clazz is t's own class or one of its superclasses.
         */
        public boolean matches(Throwable t) {
            Class src = t.getClass();

            while ((src != null) && (clazz != src)) {
                src = src.getSuperclass();
            }

            return src != null;
        }
    }

    //////////////////////// END class ExceptionDescriptor
    protected Locale locale;
    protected String msg;
    private String lmsg; // the message for the current locale
    protected String detail;

    /**
     * rootCause is kept so unwrap can follow it through getRootCause.
     */
    public NeoException(Throwable ex) {
        super(ex);
        rootCause = ex;
    }

    protected Throwable rootCause = null;

    public java.lang.Throwable getRootCause() {
        return rootCause;
    }

    public NeoException() {
    }

    /**
     * Sets the locale used for looking up messages.
     */
    public final void setLocale(Locale l) {
        this.locale = l;
    }

    /**
     * Retrieves the default locale string of the message.
     */
    public String getMessage() {
        // The message is looked up once and cached, so a locale set afterwards does not change it.
        if (msg == null) {
            msg = NeoException.getString(this, "message", locale);
        }

        return msg;
    }

    /**
     * Retrieves the default locale localized string of the message if location is set.
     */
    public final String getLocalizedMessage() {
        // Without a locale this is the same as getMessage; either way the result is cached in
        // lmsg.
        if ((locale == null) && (lmsg == null)) {
            lmsg = getMessage();
        } else if (lmsg == null) {
            lmsg = NeoException.getString(this, "message", locale);
        }

        return lmsg;
    }

    public String getDetail() {
        if (detail == null) {
            detail = NeoException.getString(this, "detail", locale);
        }

        return detail;
    }

    /**
     * locale is allowed to be null - meaning just use an arb. default
     * @param key if using this with the getLocalizedMessage(), will use "message"
     * get the detail by using "detail"
     */
    public static String getString(Throwable instance, String key,
        java.util.Locale locale) {
        // The bundle key base is the simple class name with '$' turned into '.', so
        // "a.b.Outer$Inner" becomes "Outer.Inner". The looked-up text is then passed through
        // StructBean.replaceVars with the instance.
        String base;
        String classname = instance.getClass().getName();

        int dotIndex = classname.lastIndexOf('.');

        if (dotIndex != -1) {
            base = classname.substring(dotIndex + 1);
        } else {
            base = classname;
        }

        base = base.replace('$', '.');

        return StructBean.replaceVars(instance,
            coldfusion.util.RB.getMessage(instance, base, locale, key, null));
    }

    public String getType() {
        return NeoException.exceptionType(this);
    }
}
