/*
 * Lazily creates the JStackTrace provider by loading J5StackTrace by name and invoking its
 * no-argument constructor, then returns the same cached instance on later calls. Any reflection
 * failure is wrapped in JStackCreateException, and the field stays null, so the next call tries
 * again.
 */
package coldfusion.monitor.stack;

import coldfusion.runtime.ApplicationException;

import java.lang.reflect.InvocationTargetException;

public class JStackTraceFactory {
	private static final String J5StackProvider = "coldfusion.monitor.stack." + "J5StackTrace";
	private static JStackTrace providerInstance = null;

	public static JStackTrace providerInstance() {
		if (providerInstance == null) {
			String providerClass = J5StackProvider;			
			try {
				Class clazz = Class.forName(providerClass);
				providerInstance = (JStackTrace) clazz.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				throw new JStackCreateException(e);
			}			
		}
		return providerInstance;
	}

	public static class JStackCreateException extends ApplicationException {
        JStackCreateException(Throwable ex) {
            super(ex);
        }
    }
}
