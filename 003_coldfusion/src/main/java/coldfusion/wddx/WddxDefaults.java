/*
 * Loads, once when the class initializes, a properties file chosen by the running Java version,
 * and exposes it through static getters. The initializer parses major and minor numbers from the
 * java.version system property, then looks for the matching classpath resource, stepping back one
 * minor version at a time until one exists. A missing or unreadable file throws from the
 * initializer and fails class initialization.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class WddxDefaults
{
	private static Properties m_properties = new Properties();
    /**
     * Filled by the first resource lookup in the initializer and reused by the fallback lookups.
     */
    static Class wddxDefaultsClass;

	static
	{
		int majorVersion, minorVersion;
        
        try {
            String version = System.getProperty("java.version");
            int index = version.indexOf('.');
            // For "1.8.0_281" the first dot is at 1, so major is 1 and minor 8; a version with no
            // dot fails substring and falls back to 1.2.
            majorVersion = new Integer(version.substring(0, index)).intValue();
            int index2 = version.indexOf('.', index+1);
            // With a single dot, as in "1.8", the minor part runs to the end of the string.
            if (index2 == -1) {
                index2 = version.length();
            }
            minorVersion = new Integer(version.substring(index+1, index2)).intValue();
        } catch (Exception e) {
            majorVersion = 1;
            minorVersion = 2;
        }
    
        // For version 1.8 this names /coldfusion/wddx/wddx_java1_8.properties.
        String propsLoc = "/coldfusion/wddx/wddx_java" + majorVersion + "_" + minorVersion + ".properties";
        InputStream in;
		
        try
		{
            in = (wddxDefaultsClass != null ? wddxDefaultsClass :
            (wddxDefaultsClass = classForName("coldfusion.wddx.WddxDefaults"))).getResourceAsStream(propsLoc);
        
            // fall back to properties of older java versions
            while (in == null && majorVersion >= 1) {
                // From 2.0 the major drops to 1 and minor becomes 9, then the decrement below
                // yields 1.8; starting from 1.1, the last name tried is 0.8.
                if (minorVersion == 0) {
                    majorVersion--;
                    minorVersion = 9;
                }
                minorVersion--;
                propsLoc = "/coldfusion/wddx/wddx_java" + majorVersion + "_" + minorVersion + ".properties";
                in = (wddxDefaultsClass != null ? wddxDefaultsClass :
                (wddxDefaultsClass = classForName("coldfusion.wddx.WddxDefaults"))).getResourceAsStream(propsLoc);
            }

            if (in == null) {
                throw new MissingDefaultPropertyException();
            } else {
                m_properties.load(in);            
            }
		}
		catch (IOException e)
		{
			// Only the load call can throw here, so propsLoc names the file that was found but
			// could not be read.
			throw new DefaultPropertyInitException(propsLoc);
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

     /**
      * Converts a missing class into an unchecked NoClassDefFoundError, so the static initializer
      * needs no ClassNotFoundException handler.
      */
     static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
     }
    

    public static class MissingDefaultPropertyException extends WddxDeserializationException
    {
    }



    public static class DefaultPropertyInitException extends WddxDeserializationException
    {
	    public String propLoc;


        public DefaultPropertyInitException(String propLoc)
        {
		    this.propLoc = propLoc;
	    }

    }
}
