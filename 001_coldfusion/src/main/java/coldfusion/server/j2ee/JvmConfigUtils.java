package coldfusion.server.j2ee;

import coldfusion.util.OrderedProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/*
 * This class is a utility class that lets you manage the jvm.config
 * file. The following methods are provided:
 * <ul>
 * <li>getJavaArgsList adds the current command line arguments to a list
 * Example: classPath = getJavaArgsList(jvmConfigPath, args);
 * <li>setCFClassPath sets the coldfusion classpath
 * Example setCFClassPath("/classdir,/jardir", jvmConfigPath);
 * </ul>
 *
 */
public class JvmConfigUtils {
    /*
     * Adds the java args to the list and returns the coldfusion.classPath value.
     *
     */
    public static String getJavaArgsList(String jvmConfig, List args) throws FileNotFoundException, IOException {
        return getJavaArgsList(jvmConfig,args,true);
    }
    /**
     * Returns the coldfusion.classPath value, or null if absent; when removeClasspath is false
     * that argument stays in the list.
     */
    public static String getJavaArgsList(String jvmConfig, List args, boolean removeClasspath) throws FileNotFoundException, IOException {
        String javaArgs = getJavaArgs(jvmConfig);
        StringTokenizer tok = new StringTokenizer(javaArgs, " ");
        String retString = null;

        while (tok.hasMoreTokens()) {
            String str = tok.nextToken();
            if (removeClasspath && str.startsWith("-Dcoldfusion.classPath")) {
                // Skips "-Dcoldfusion.classPath=" (23 characters), keeping only the value.
                retString = str.substring(23, str.length());
                continue;
            }
            // Tokens already contain no spaces, so this inner split adds each token unchanged.
            StringTokenizer stok = new StringTokenizer(str, " ");
            while (stok.hasMoreTokens()) {
                args.add(stok.nextToken());
            }
        }
        return retString;
    }

    /**
     * Converts a comma delmited list of paths to a comma delimted list of quoted paths
     */
    public static String quoteCFClassPath(String cfcp) {
        StringBuffer newCP = new StringBuffer(100);
        if(cfcp.startsWith("-Dcoldfusion.classPath")){
            cfcp = cfcp.substring(cfcp.indexOf('=') + 1, cfcp.length());
        }
        StringTokenizer tok = new StringTokenizer(cfcp, ",");

        while (tok.hasMoreElements()) {
            String str = tok.nextToken();
             str = str.trim();
            //Check to see if its quoted already
            if (str.indexOf(' ') != -1 && str.indexOf("\"") == -1 
            		&& str.lastIndexOf("\"") == -1) {
                str = "\"" + str + "\"";
            } 
            newCP.append(str);
            newCP.append(",");
        }

        // Throws StringIndexOutOfBoundsException on empty input, since nothing was appended.
        if (newCP.charAt(newCP.length() - 1) == ',') {
            newCP.deleteCharAt(newCP.length() - 1);
        }
                
        return newCP.toString();
    }
    public static String getJavaArgs(String jvmConfig) throws FileNotFoundException, IOException {

        OrderedProperties props = getJVMConfig(jvmConfig);
        // Returns null when the config file has no java.args entry.
        return (String) props.get("java.args");
    }
    
    public static OrderedProperties getJVMConfig(String jvmConfig) throws FileNotFoundException, IOException {
        FileInputStream fis=null;
    	try
    	{
    		OrderedProperties props = new OrderedProperties();
            fis = new FileInputStream(jvmConfig);

            props.load(fis);
            return (props);
    	}
    	finally
    	{
    		if(fis!=null)
    		{
    			try
    		    {
		    		fis.close();
		    	}
			    catch(Throwable tt){}
    		}
    	}
    }
    
    /**
     * Rewrites java.args with the old arguments followed by the new classpath, replacing any
     * previous classpath argument.
     */
    public static void setCFClassPath(String classPath, String jvmConfig) throws FileNotFoundException, IOException {

        // Get the java args
        ArrayList args = new ArrayList();
        getJavaArgsList(jvmConfig, args);
        StringBuffer buf = new StringBuffer(100);
        Iterator itr = args.iterator();

        while (itr.hasNext()) {
            Object obj = itr.next();
            
            
            buf.append(obj);
            buf.append(" ");
        }

        // Append the coldfusion.classPath to the list
        buf.append("-Dcoldfusion.classPath=");
        buf.append(classPath);

        // Update props with the new java args (include the coldfusion classpath in the list)
        OrderedProperties props = getJVMConfig(jvmConfig);
        props.setProperty("java.args", buf.toString());

        // Save to file
        FileOutputStream fos=null;
        try
        {
 	        fos = new FileOutputStream(jvmConfig);
	        // The stream is closed twice on success; the finally block covers failures during
	        // store.
	        props.store(fos);
	        fos.close();
        }
        finally
        {
        	if(fos!=null)
        		fos.close();
        }
    }
}
