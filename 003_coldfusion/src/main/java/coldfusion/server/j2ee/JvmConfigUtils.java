package coldfusion.server.j2ee;

import coldfusion.util.OrderedProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class allows us to modify the cfclasspath in the jvm.config to add additional classes
 * used within the ColdFusion classpath.
 */
public class JvmConfigUtils
{

    /**
     * Reads in the JVM config file and loads its java args into the passed in List, except
     * for -Dcoldfusion.classPath=...., whose value is returned instead.
     *
     * @param jvmConfig    the path to the jvm.config file
     * @param args         the java args to modify
     * @return             the value of -Dcoldfusion.classPath in the java args
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String getJavaArgsList(String jvmConfig, List args)
            throws FileNotFoundException, IOException
    {

        // load our java args
        String obj = getJavaArgs(jvmConfig);

        // now iterate over each one, looking for the cfclasspath variable
        StringTokenizer tok = new StringTokenizer(obj, " ");

        // cfclasspath
        String str = null;
        String retString = null;
        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            // Tokens were split on spaces already, so this inner split always yields the single
            // token str.
            if (str.startsWith("-Dcoldfusion.classPath") == false)
            {
                StringTokenizer stok = new StringTokenizer(str, " ");
                while (stok.hasMoreTokens())
                {
                    args.add(stok.nextToken());
                }
            }
            else
            {
                // pull off the -Dcoldfusion.classPath=
                retString = str.substring(23, str.length());
            }
        }

        // return our classpath
        return retString;
    }

    /**
     * Given a string where multiple entries may be present, in the form -Dcoldfusion.classPath=<path-name>,
     * or just <path-name>, this method returns the comma separated entries with those that contain
     * spaces quoted.
     *
     * @param cfcp    the current ColdFusion classpath
     */
    public static String quoteCFClassPath(String cfcp)
    {
        String str = null;

        StringBuffer newCP = new StringBuffer(100);

        // load up our tok
        if (cfcp.startsWith("-Dcoldfusion.classPath"))
        {
            // now pull off the equals
            cfcp = cfcp.substring(cfcp.indexOf('=') + 1, cfcp.length());
        }

        // ok, now loop over each one
        StringTokenizer tok = new StringTokenizer(cfcp, ",");

        // Empty entries between consecutive commas are skipped by StringTokenizer.
        while (tok.hasMoreElements())
        {

            str = tok.nextToken();

            if (str.indexOf(' ') != -1)
            {
                // Entries with spaces are quoted only if they hold no quote at all; partly quoted
                // entries are left as is.
                if ((str.indexOf("\"") == -1) && (str.lastIndexOf("\"") == -1))
                {
                    // append quotes like so
                    str = "\"" + str + "\"";
                }
            }
            // append it
            newCP.append(str.trim());
            newCP.append(",");
        }

        // now delete the final comma in the string
        deleteFinalComma(newCP);

        return newCP.toString();

    }

    public static void deleteFinalComma(StringBuffer sb)
    {
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',')
        {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Returns the java.args property in the jvm.config, for easy future iteration
     * of each item in the java.args property.
     *
     * @param   jvmConfig    the full path to a file system jvm.config
     *
     * @throws FileNotFoundException
     * @throws IOException
     *
     */
    public static String getJavaArgs(String jvmConfig)
            throws FileNotFoundException, IOException
    {
        OrderedProperties props = null;

        // our property list
        props = getJVMConfig(jvmConfig);

        // Null when the file has no java.args; the callers then fail with NullPointerException
        // when tokenizing.
        String obj = (String) props.get("java.args");

        return obj;
    }

    /**
     * Returns the jvm.config file as an ordinary properties object
     *
     * @param   jvmConfig    the full path to a file system jvm.config
     *
     * @throws FileNotFoundException
     * @throws IOException
     *
     */
    public static OrderedProperties getJVMConfig(String jvmConfig)
            throws FileNotFoundException, IOException
    {
        FileInputStream fis = null;
        try
        {

            OrderedProperties props = null;
            props = new OrderedProperties();

            // open the file
            fis = new FileInputStream(jvmConfig);
            // load the props
            props.load(fis);
            return props;
        }
        finally
        {
            close(fis);
        }
    }

    public static void close(InputStream is)
    {
        try
        {
            if (is != null)
                is.close();
        }
        catch (Throwable t)
        {

        }
    }

    /**
     * Modifies the jvm.config associated with this server
     *
     * @param classPath
     * @param jvmConfig
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void setCFClassPath(String classPath, String jvmConfig)
            throws FileNotFoundException, IOException
    {
        FileOutputStream fos = null;
        
        ArrayList args = new ArrayList();
        // The old classpath value returned here is discarded; only the other args are reused.
        getJavaArgsList(jvmConfig, args);

        StringBuffer buf = new StringBuffer(100);

        // add all the java args - iterate and add them to buf
        Iterator itr = args.iterator();
        Object obj = null;

        while (itr.hasNext())
        {
            obj = itr.next();
            buf.append(obj);
            buf.append(" ");
        }

        // The classpath is always written last, replacing any previous one, e.g. "-Xmx512m
        // -Dcoldfusion.classPath=a,b".
        buf.append("-Dcoldfusion.classPath=");
        buf.append(classPath);

        // setting our props with the new java args
        OrderedProperties props = getJVMConfig(jvmConfig);
        props.setProperty("java.args", buf.toString());

        // store it
        try
        {
            // Opening the stream truncates the file; a failure in store leaves it partly written.
            fos = new FileOutputStream(jvmConfig);
            props.store(fos);
            fos.close();
        }
        finally
        {
            if (fos != null)
                fos.close();
        }
    }
    
    /**
     * Appends the java args of the JVM config file, except for -Dcoldfusion.classPath=....,
     * to the passed in buffer, each followed by a space, and returns the classpath value.
     *
     * @param jvmConfig    the path to the jvm.config file
     * @param args         the java args to modify
     * @return             the value of -Dcoldfusion.classPath in the java args
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String getJavaArgsList(String jvmConfig, StringBuffer args)
            throws FileNotFoundException, IOException
    {

        // load our java args
        String obj = getJavaArgs(jvmConfig);

        // now iterate over each one, looking for the cfclasspath variable
        StringTokenizer tok = new StringTokenizer(obj, " ");

        // cfclasspath
        String str = null;
        String retString = null;
        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            if (str.startsWith("-Dcoldfusion.classPath") == false)
            {
                StringTokenizer stok = new StringTokenizer(str, " ");
                while (stok.hasMoreTokens())
                {
                    args.append(stok.nextToken() + " ");
                }
            }
            else
            {
                // pull off the -Dcoldfusion.classPath=
                retString = str.substring(23, str.length());
            }
        }
        
        // return our classpath
        return retString;
    }
}
