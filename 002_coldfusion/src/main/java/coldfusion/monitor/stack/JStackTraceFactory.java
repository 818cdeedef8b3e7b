package coldfusion.monitor.stack;

import coldfusion.runtime.ApplicationException;

public class JStackTraceFactory {
	
	private static final String J4StackProvider = "coldfusion.monitor.stack.J4StackTrace";
	private static final String J5StackProvider = "coldfusion.monitor.stack.J5StackTrace";
	private static JStackTrace providerInstance = null;
	
	/**
	 * Return  an instance based on Java version to which this ColdFusion server is bound.
	 * @return the provider configured
	 * @throws JStackCreateException if the provider cannot be instantiated for 
	 * some reason.
	 */
	public static JStackTrace providerInstance() throws JStackCreateException {
		// The instance is created once and cached. This check is not synchronized, so concurrent
		// first calls may each create an instance; each one behaves the same.
		if(providerInstance == null) {
			String providerClass;
			
			if(isJdk15orAboveAvailable())
				providerClass = J5StackProvider;
			else
				providerClass = J4StackProvider;
			
			try {
				Class clazz = Class.forName(providerClass);
				providerInstance = (JStackTrace) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				throw new JStackCreateException(e);
			} catch (InstantiationException e) {
				throw new JStackCreateException(e);
			} catch (IllegalAccessException e) {
				throw new JStackCreateException(e);
			}
		}
		return providerInstance;
	}
	
	/**
	 * Only the first three characters are parsed, so "1.8.0_x" gives 1.8 and anything above 1.4
	 * picks the J5 provider. A version string whose first three characters are not a number makes
	 * parseDouble throw NumberFormatException.
	 */
	private static boolean isJdk15orAboveAvailable() {
		double jdkVersion = 0.0D;
		
		String substring = JStackTrace.JVERSION.substring(0, 3);
		jdkVersion = Double.parseDouble(substring);
		
		return (jdkVersion > 1.4) ? true : false;
	}
	
	public static class JStackCreateException extends ApplicationException {
		JStackCreateException(Throwable ex) {
			super(ex);
		}
	}
}
