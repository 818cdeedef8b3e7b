package coldfusion.orm;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;

/**
 * Helpers shared by the ORM code.
 */
public class ORMUtils {

    /**
     * Converts value to the Java type a property is mapped to, e.g. the string "5" to an Integer,
     * so that key values compare equal whatever form they came in. A null type leaves the value
     * as it is.
     */
    public static Object getTypedValue(Object value, Class type) {
        // Converting only when a type is known keeps values of unmapped properties, and nulls, in
        // the form they came in.
        if (type == null)
            return value;
        return Cast._cast(value, type);
    }

    /**
     * The component name of a component instance (persistent, plain or bean), or null when obj is
     * no component.
     */
    public static String getCFCName(Object obj) {
        if (obj instanceof TemplateProxy)
            return ((TemplateProxy) obj).getName();
        if (obj instanceof CFCBeanProxy)
            return ((CFCBeanProxy) obj).getName();
        return null;
    }

    /**
     * Closes the ORM session of the current thread without flushing it: a remoting request keeps
     * its session open past the page end (which already flushed it) and closes it here when the
     * call is done. Nothing happens when no ORM is running.
     */
    public static void closeSession() {
        // Null while no ORM provider has started, so there is no session to close.
        ORMProvider provider = ORMProvider.getDefault();
        // false skips the flush; the session is unbound even when closing fails.
        if (provider != null)
            provider.getSessionManager().closeCurrentSession(false);
    }

    /** ORM is used by an application that does not enable it. */
    public static class ORMNotConfiguredException extends ApplicationException {
    }
}
