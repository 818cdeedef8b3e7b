/*
 * Edits the java.args entry of a jvm.config properties file to add or remove the security manager
 * switch together with the Java and JAAS policy file locations. setSanboxSecuritySwitches loads
 * the file, rewrites java.args with the help of removeSecurityProperty and stores it back, opening
 * the file both times inside AccessController.doPrivileged.
 */
package coldfusion.server.j2ee;

import coldfusion.server.CFService;
import coldfusion.server.ServiceException;
import coldfusion.server.SystemInfo;
import coldfusion.util.OrderedProperties;
import coldfusion.util.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.StringTokenizer;

public final class SecurityHelper
{
    private String java_policy;
    private String jaas_policy;
    private String jvm_config;
    private boolean isJRun = false;

    /**
     * Policy paths are canonicalised through Utils; the jvm.config path is used as the service
     * returns it.
     */
    public SecurityHelper(CFService service, boolean isJRun)
    {
        this.isJRun =isJRun;
        jvm_config = service.getJvmConfigFile();
        java_policy = Utils.getCanonicalPath(service.getJavaPolicyFile());
        jaas_policy = Utils.getCanonicalPath(service.getJassPolicyFile());
    }
    /**
     * All three paths are taken as given, without canonicalising.
     */
    public SecurityHelper(String jvmConf, String javaPolicy, String jaasPolicy, boolean isJRun ) 
    {
        this.isJRun =isJRun;
    	jvm_config = jvmConf;
    	java_policy = javaPolicy;
    	jaas_policy = jaasPolicy;
    }
    
    /**
     * Sets up or removes java.security.manager in VM args
     * and defines policy file locations.
     * For Tomcat this means that SecurityManager is
     * not loaded at VM initialization. So existing
     * JVM instance should be terminated after calling this method.
     */
    public void setSanboxSecuritySwitches(boolean bEnabled)
    throws ServiceException
    {
    	// Outside standalone mode the file is never touched.
    	if (!SystemInfo.isStandalone()) return;
    	
    	OrderedProperties p = new OrderedProperties();
    	try
    	{
	    	p.load(getJVMFileInputStream());
	    	// A missing java.args makes the indexOf calls below throw NullPointerException, which
	    	// the catch rethrows as a ServiceException.
	    	String vmArgs = (String)p.getProperty("java.args");
	    	if (bEnabled)
	    	{
	    		// Already enabled means no change, so the policy paths in the file are not
	    		// refreshed in that case.
	    		if(vmArgs.indexOf("-Djava.security.manager") != -1) return;
	    		if(SystemInfo.isMac()){
	                // Earlier security switches are stripped before the new ones are appended; on
	                // Mac the policy arguments are unquoted, elsewhere each is wrapped in quotes
	                // so a path with spaces stays one argument.
	                p.setProperty("java.args", removeSecurityProperty(vmArgs).trim()
	                    + " -Djava.security.manager "
	                    + "-Djava.security.policy=" + java_policy
	                    + " -Djava.security.auth.policy=" + jaas_policy);
	    		}else{
	    			p.setProperty("java.args", removeSecurityProperty(vmArgs).trim()
	                    + " -Djava.security.manager \"-Djava.security.policy=" + java_policy
	                    + "\" \"-Djava.security.auth.policy=" + jaas_policy + "\" ");
	    		}
	    	}
	    	else
	    	{
	 	    	// Already disabled: the file is left as it is.
	 	    	if(vmArgs.indexOf("-Djava.security.manager") == -1) return;
	    		p.setProperty("java.args", removeSecurityProperty(vmArgs).trim());
	    	}
    		// The output stream, which truncates the file, is opened only after the new value is
    		// computed, so an exception above leaves the file unchanged.
    		p.store(getJVMFileOutputStream());
    	}
    	catch(Exception ex)
    	{
    		throw new ServiceException(ex);
    	}
    }

	private FileInputStream getJVMFileInputStream() throws ServiceException
	{
        try
        {
            FileInputStream fis = (FileInputStream)
            AccessController.doPrivileged(
                    new PrivilegedExceptionAction()
			{
                public Object run() throws Exception
				{
                    return new FileInputStream(jvm_config);
				}
			});
			return fis;
		}
        catch(PrivilegedActionException pae)
        {
            // FileNotFoundException is checked, so doPrivileged wraps it; the cause is unwrapped
            // before being rethrown as ServiceException.
            throw new ServiceException(pae.getException());
        }
	}
	
	private FileOutputStream getJVMFileOutputStream() throws ServiceException
	{
        try
        {
            FileOutputStream fos = (FileOutputStream)
            AccessController.doPrivileged(
                    new PrivilegedExceptionAction()
			{
                public Object run() throws Exception
				{
                    return new FileOutputStream(jvm_config);
				}
			});
			return fos;
		}    	
        catch(PrivilegedActionException pae)
        {
            throw new ServiceException(pae.getException());
        }
	}
	
	private String removeSecurityProperty(String vmArgs)
	{
		StringBuffer buffer = new StringBuffer();
        // Quoted arguments containing spaces are kept together as one token, quotes included.
        StringTokenizer st = new StringTokenizer(vmArgs," \t\"",true);
        String t = "";
        boolean quoted = false;
        // The second condition lets one more pass flush the last collected argument after the
        // tokenizer runs out.
        while(st.hasMoreTokens() || t.length() > 0)
        {
        	String d = st.hasMoreTokens() ? st.nextToken() : null;
        	if(d != null)
        	{
        		// A quote toggles quoted mode and is kept in the argument itself; while quoted,
        		// spaces and tabs are kept too.
        		if(d.equals("\"")) quoted = !quoted;
        		if(quoted || !(d.equals(" ") || d.equals("\t")))
        		{
        			t += d;
        			continue;
        		}
        	}
        	// Drops any argument that contains one of the three switches as a substring; e.g.
        	// -Xmx512m "-Djava.security.policy=/a b" -Dx=1 yields "-Xmx512m -Dx=1 " with a
        	// trailing space that callers trim.
        	if(t.length() > 0 &&
        	   t.indexOf("-Djava.security.manager")  == -1 &&
        	   t.indexOf("-Djava.security.policy")   == -1 &&
        	   t.indexOf("-Djava.security.auth.policy") == -1)
        	{
        		buffer.append(t);
        		buffer.append(" ");
        	}
        	t = "";
        }
        return buffer.toString();
	}
}
