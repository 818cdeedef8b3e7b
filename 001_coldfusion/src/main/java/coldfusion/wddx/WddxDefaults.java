/*
 * Loads the WDDX default properties once, from a classpath resource picked by the running Java
 * version, and serves them through static lookups. The static block reads major and minor from
 * java.version, then searches downward for the newest wddx_java<major>_<minor>.properties file
 * that exists.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*
 *  WddxDefaults.java Wddx default properties reader class.
*/

class WddxDefaults
	{
	private static Properties m_properties;

	static {
		// check the JDK version
		int major = 1;
		int minor = 2;

		try {
			String version = System.getProperty("java.version");
			int start = version.indexOf('.');
			// For "1.8.0_292" this gives major 1 and minor 8; a version with no dot makes
			// substring throw, so the catch falls back to 1.2.
			major = (new Integer(version.substring(0, start))).intValue();
			int end = version.indexOf('.', start + 1);
			if (end == -1) {
				end = version.length();
			}
			minor = (new Integer(version.substring(start + 1, end))).intValue();
		}
		catch (Exception ex) {
			major = 1;
			minor = 2;
		}

			// check for the exact properties file
			m_properties = new Properties();

		String filename = "/coldfusion/wddx/wddx_java" + major + "_" + minor + ".properties";

			{
				InputStream stream;
				// Each try steps back one minor; from 17_0 the wrap sets minor to 9 and then
				// decrements it, so the next name tried is 16_8.
				for (stream = WddxDefaults.class.getResourceAsStream(filename); stream == null && major >= 1;)
					{
					// step back to the previous version, wrapping the minor
					// number into the previous major version
					if (minor == 0)
						{
						major--;
						minor = 9;
						}
					minor--;

					filename = "/coldfusion/wddx/wddx_java" + major + "_" + minor + ".properties";
					stream = WddxDefaults.class.getResourceAsStream(filename);
					}


				// An exception thrown out of this static block reaches callers as
				// ExceptionInInitializerError on first use of the class.
				if (stream == null)
					throw new MissingDefaultPropertyException();


				try {
					m_properties.load(stream);
				}
				catch (IOException ex) {
					throw new DefaultPropertyInitException(filename);
				}
			}
		}

	private WddxDefaults()
		{
		}

	public static Properties getProperties()
		{
		return m_properties;
		}

	public static String getProperty(String name)
		{
		return m_properties.getProperty(name);
		}

	public static class MissingDefaultPropertyException extends WddxDeserializationException
		{
		}

	public static class DefaultPropertyInitException extends WddxDeserializationException
		{
		public String propLoc;

		public DefaultPropertyInitException(String s)
			{
			propLoc = s;
			}
		}
	}
