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

/**
 * <p>
 * Utility methods for parsing the jvm.config and
 * setting the coldfusion.classPath.
 * <p>
 *
 */
public class JvmConfigUtils {

    /**
     * Gets the argument value from the jvm.config file, parses it and generate a good java arg sequence.
     * 
     * @param jvmConfig - the absolute path to the jvm.config
     * @param args the arguments added in this list in that order
     * 
     * @return the coldfusion.classPath value, or null if it is not set.
     */
    public static String getJavaArgsList(String jvmConfig, List args)
        throws FileNotFoundException, IOException {
        
        return getJavaArgsList(jvmConfig, args, true);
    }
    
    /**
     * Gets the argument value from the jvm.config file, parses it and generate a good java arg sequence.
     * 
     * @param jvmConfig the absolute path to the jvm.config
     * @param args the arguments added in this list in that order
     * @param removeClasspath - whether the coldfusion.classPath argument is left out of args
     * 
     * @return the coldfusion.classPath value if it was left out, otherwise null.
     */
    public static String getJavaArgsList(String jvmConfig, List args, boolean removeClasspath)
            throws FileNotFoundException, IOException {
        String obj = getJavaArgs(jvmConfig);
        // Splitting on single spaces breaks quoted arguments that contain spaces into separate
        // tokens.
        StringTokenizer tok = new StringTokenizer(obj, " ");
        String str;
        String retString = null;
        StringTokenizer stok;
        while (tok.hasMoreTokens()) {
            str = tok.nextToken();
            // Only the first 23 characters, "-Dcoldfusion.classPath=", are dropped; e.g.
            // "-Dcoldfusion.classPath=a,b" returns "a,b". If several appear, the last one wins.
            if ( removeClasspath && str.startsWith("-Dcoldfusion.classPath"))
            {
                retString = str.substring(23, str.length());
            } else {
                // The token has no spaces left, so this inner split always adds it as one element.
                stok = new StringTokenizer(str, " ");
                while (stok.hasMoreTokens()) {
                    args.add(stok.nextToken());
                }
            }
        }
        return retString;
    }

    // while looping over the comma separated values of classPath, if the entry is not already quoted 
    // and if the entry contains a white space then quotes the entry and adds to the return value.
    // The entry which does not contain any white space added to the return value, without quoting.
    public static String quoteCFClassPath(String cfcp) {
        StringBuffer newCP = new StringBuffer(100);
        String str;
        // Accepts either a bare list or the full "-Dcoldfusion.classPath=..." argument.
        if (cfcp.startsWith("-Dcoldfusion.classPath")) {
            cfcp = cfcp.substring(cfcp.indexOf('=') + 1, cfcp.length());
        }
        StringTokenizer tok = new StringTokenizer(cfcp, ",");
        while(tok.hasMoreElements())
        {
            str = tok.nextToken();
            // Entries with a space are quoted unless they already hold any quote; e.g. "C:/my
            // lib,x" becomes "\"C:/my lib\",x". Trimming happens after quoting, so surrounding
            // spaces end up inside the quotes.
            if (str.indexOf(' ') != -1)
            {
                if ((str.indexOf("\"") == -1) && (str.lastIndexOf("\"") == -1)) {
                    str = "\""+str+"\"";
                }
            }
            newCP.append(str.trim());
            newCP.append(",");
        }
        // An empty input leaves the buffer empty, so charAt(-1) throws
        // StringIndexOutOfBoundsException.
        if (newCP.charAt(newCP.length() - 1) == ',')
            newCP.deleteCharAt(newCP.length() - 1); 

        return newCP.toString();
    }

    /**
     * Gets the arguments value from the jvm.config file.
     * 
     * @param jvmConfig
     *            the absolute path to the jvm.config
     */
    public static String getJavaArgs(String jvmConfig)
        throws FileNotFoundException, IOException
    {
        OrderedProperties props = getJVMConfig(jvmConfig);
        // Returns null when java.args is missing; callers that tokenize the result then throw
        // NullPointerException.
        return (String) props.get("java.args");
    }

    /**
     * Gets the properties from the jvm.config file and returns the 
     * OrderedProperties.
     * 
     * @param jvmConfig the absolute path to the jvm.config
     */
    public static OrderedProperties getJVMConfig(String jvmConfig)
        throws FileNotFoundException, IOException {
        
        FileInputStream fis = null;
        try {
            OrderedProperties props = new OrderedProperties();
            fis = new FileInputStream(jvmConfig);
            props.load(fis);
            
            return props;
            
        } finally {
            if (fis != null) 
                try { fis.close(); } catch (Throwable t) { }
        }
    }

    
    /**
     * Sets the classPath in the jvm.config file, in this way all the other properties
     * are retained.
     * 
     * @param classPath - the value of the coldfusion.classPath property
     * @param jvmConfig - the absolute path to the jvm.config
     * 
     */
    public static void setCFClassPath(String classPath, String jvmConfig)
        throws FileNotFoundException, IOException {
        ArrayList args = new ArrayList();
        // The classpath argument is removed here and appended again at the end, so other arguments
        // keep their order.
        getJavaArgsList(jvmConfig, args);
        StringBuffer buf = new StringBuffer(100);
        Iterator itr = args.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            buf.append(obj).append(" ");
        }
        buf.append("-Dcoldfusion.classPath=").append(classPath);
        
        // The file is read again so every property besides java.args is written back unchanged.
        OrderedProperties props = getJVMConfig(jvmConfig);
        props.setProperty("java.args", buf.toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(jvmConfig);
            props.store(fos);
            fos.close();
        } finally {
            if (fos != null) fos.close();
        }
    }

}
