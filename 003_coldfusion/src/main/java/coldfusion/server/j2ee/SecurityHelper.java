/*
 * Extends the security manager so that, when the license service reports server type 1, saving
 * settings also rewrites the java.args entry of the server's jvm.config. With sandbox security on,
 * existing security-manager and policy flags are replaced by new ones pointing at the canonical
 * java and JAAS policy files. With sandbox security off, those flags are only removed. Other
 * server types save only the base settings.
 */
package coldfusion.server.j2ee;

import coldfusion.server.CFService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.OrderedProperties;
import coldfusion.util.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

class SecurityHelper extends coldfusion.security.SecurityManager
{
	private String java_policy;
	private String jaas_policy;
	private String jvm_config;

    SecurityHelper( CFService service, boolean isJRun )
    {
       super(service.getFile("neo-security.xml"), service.getFile("password.properties"));
       setIsJrun(isJRun);
       jvm_config = service.getJvmConfigFile();
	   java_policy = service.getJavaPolicyFile();
	   jaas_policy = service.getJassPolicyFile();
    }

    private boolean isJRun = false;
    protected void setIsJrun(boolean bool) {
       isJRun = bool;
    }
    
    private boolean isStandAlone() {
        if (ServiceFactory.getLicenseService().getServerType() == 1) {
            return true;
        }
        return false;
    }

	private OrderedProperties p = new OrderedProperties();

	public void store() throws ServiceException {
        if(isStandAlone()) {
            storeJRun();
        } else {
            super.store();
        }
	}

	private void storeJRun() throws ServiceException
	{
		// The base settings are saved first, so they persist even if updating jvm.config fails
		// afterwards.
		super.store();

		// The canonical paths are written back into the fields, so later saves reuse the resolved
		// paths.
		java_policy = Utils.getCanonicalPath(java_policy);
		jaas_policy = Utils.getCanonicalPath(jaas_policy);

        String vmArgs = "";

		// modify jvm.config
        try {
            p.load(new FileInputStream(jvm_config));			
			vmArgs = p.getProperty("java.args");
        } catch( Exception ex ) {
            throw new ServiceException(ex);
        }
		
		// Old flags are removed in both branches before any are added, so repeated saves do not
		// pile them up. The policy flags are wrapped in double quotes so that a path containing
		// spaces stays a single token for removeSecurityProperty.
		if (isSandboxSecurityEnabled())
		{
			try
			{
				p.setProperty("java.args", 
					removeSecurityProperty(vmArgs).trim() +
					" -Djava.security.manager " +
					"\"-Djava.security.policy=" + java_policy + "\" " +
					"\"-Djava.security.auth.policy=" + jaas_policy + "\" "
				);
			}
			catch( Exception ex )
			{
				throw new ServiceException(ex);
			}
		}
		else 
		{
			try
			{
				p.setProperty("java.args", removeSecurityProperty(vmArgs).trim());				
			}
			catch( Exception ex )
			{
				throw new ServiceException(ex);
			}
		}
        try {
            p.store(new FileOutputStream(jvm_config));
        } catch( Exception ex ) {
            throw new ServiceException(ex);
        }
	}

	private String removeSecurityProperty(String vmArgs)
	{
		StringBuffer buffer = new StringBuffer();
		// Matching is by substring, so any token containing these flags is dropped, including
		// quoted ones; a quoted argument containing spaces is kept together as one token.
		StringTokenizer st = new StringTokenizer(vmArgs, " \t\"", true);
		String t = "";
		boolean quoted = false;
		// The loop runs once more after the last token to flush the pending t. A space or tab
		// outside quotes ends a token, and the quote marks stay in its text. For example, -Xmx1g
		// "-Djava.security.policy=a b" -server yields "-Xmx1g -server " with a trailing space,
		// which callers trim.
		while (st.hasMoreTokens() || t.length() > 0)
		{
			String d = st.hasMoreTokens() ? st.nextToken() : null;
			if (d != null)
			{
				if (d.equals("\"")) quoted = !quoted;
				if (quoted || !(d.equals(" ") || d.equals("\t")))
				{
					t += d;
					continue;
				}
			}
			if (t.length() > 0 &&
				t.indexOf("-Djava.security.manager") == -1 &&
				t.indexOf("-Djava.security.policy") == -1 &&
				t.indexOf("-Djava.security.auth.policy") == -1
				)
			{
				buffer.append(t);
				buffer.append(" ");
			}
			t = "";
		}
		return buffer.toString();
	}
}
