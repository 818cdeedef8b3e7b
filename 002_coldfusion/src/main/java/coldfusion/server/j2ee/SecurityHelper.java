/*
 * Switches the security manager on or off by rewriting the java.args entry of the jvm.config. The
 * constructor captures the config path and the canonical Java and JAAS policy paths from a
 * CFService. setSanboxSecuritySwitches loads the file through a privileged stream, strips any
 * existing security flags with removeSecurityProperty, appends fresh ones when enabling, and
 * stores the properties back. The whole switch is skipped unless isJRun is true and
 * SystemInfo.isStandalone() holds.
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

/**
 * Helper class for switching sandbox security on or off in the jvm.config.
 */
public final class SecurityHelper
{
    private String java_policy;
    private String jaas_policy;
    private String jvm_config;
    private boolean isJRun = false;
    
    
	/**
	 * Constructor SecurityHelper.
	 * @param service the service providing the jvm.config and policy files
	 * @param isJRun whether running on JRun
	 */
	public SecurityHelper(CFService service, boolean isJRun)
	{
        this.isJRun = isJRun;
        jvm_config = service.getJvmConfigFile();
        java_policy = Utils.getCanonicalPath(service.getJavaPolicyFile());
        jaas_policy = Utils.getCanonicalPath(service.getJassPolicyFile());
	}

    public void setSanboxSecuritySwitches(boolean bEnabled)
            throws ServiceException 
    {
        // Outside that case the call does nothing and reports nothing.
        if ( isJRun == true && SystemInfo.isStandalone()) {
            OrderedProperties p = new OrderedProperties();
	        try {
	            p.load(getJVMFileInputStream());
	            String vmArgs = p.getProperty("java.args");
	            if ( bEnabled ){
	                // The check is a substring test, so enabling when the flag is already present,
	                // or disabling when it is absent, returns without rewriting the file.
	                if ( vmArgs.indexOf("-Djava.security.manager") != -1)
	                    return;
	                   
	                // For example, "-Xmx512m -Djava.security.policy=old" becomes "-Xmx512m
	                // -Djava.security.manager" followed by the quoted policy and auth-policy
	                // arguments. The quotes keep paths containing spaces as single arguments.
	                p.setProperty("java.args",
	                        removeSecurityProperty(vmArgs).trim() + " -Djava.security.manager "
	                                + "\"-Djava.security.policy=" + java_policy + "\" "
	                                + "\"-Djava.security.auth.policy=" + jaas_policy + "\" ");                          
	            }else{
	               if ( vmArgs.indexOf("-Djava.security.manager") == -1)
	                   return;
	             
	               p.setProperty("java.args", removeSecurityProperty(vmArgs).trim());
	            }
	            
	            // Any exception while loading, editing or storing is rethrown wrapped in
	            // ServiceException.
	            p.store(getJVMFileOutputStream());
            } catch (Exception ex) {
                throw new ServiceException(ex);
            }           
        }
    }
    
    private FileInputStream getJVMFileInputStream() throws ServiceException
    {
        try{
            // The file is opened inside doPrivileged, so the check uses this class's permissions.
            // A checked exception from run arrives wrapped in PrivilegedActionException, and it is
            // unwrapped here.
            return (FileInputStream)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws Exception{
                    return new FileInputStream(jvm_config);
                }
            }) ;
        }catch (PrivilegedActionException pae){
            throw new ServiceException(pae.getException());
        }

    }
    
    private FileOutputStream getJVMFileOutputStream() throws ServiceException
    {
        try{
            // Opening the FileOutputStream truncates the config immediately, before store writes
            // the new content.
            return (FileOutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws Exception{
                    return new FileOutputStream(jvm_config);
                }
            }) ;
        }catch (PrivilegedActionException pae){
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
        // The loop keeps going after the tokens run out while t is non-empty, so the last argument
        // is still flushed.
        while(st.hasMoreTokens() || t.length() > 0) {
           String d = st.hasMoreTokens() ? st.nextToken() : null;
           if (d != null) {
               if (d.equals("\"")) quoted = !quoted;
               // Inside quotes, whitespace is kept as part of the argument. Outside quotes,
               // whitespace ends it; closing quotes are kept.
               if (quoted || !(d.equals(" ") || d.equals("\t"))) {
                   t += d;
                   continue;
               }
           }
           // Empty arguments from repeated spaces are skipped. For example, -Xmx512m
           // "-Djava.security.policy=/a b/p" -Dx=1 becomes "-Xmx512m -Dx=1 " with a trailing
           // space, which the caller trims.
           if ( t.length() > 0 &&
                t.indexOf("-Djava.security.manager") == -1 &&
                t.indexOf("-Djava.security.policy") == -1 &&
                t.indexOf("-Djava.security.auth.policy") == -1 ) {
               buffer.append(t);
               buffer.append(" ");
           }
           t = "";
        }
        return buffer.toString();      
    }
}
