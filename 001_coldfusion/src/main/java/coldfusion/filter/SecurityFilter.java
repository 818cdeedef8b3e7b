/*
 * Runs the rest of the chain under the authenticated user's identity when the request has a user
 * principal. Permissions come from the JAAS policy for the subject and a code source built from
 * the request URL, wrapped in an access control context. Without a principal the chain runs
 * directly. A SecurityException from either path is rethrown as AuthorizationException with the
 * same message.
 */
package coldfusion.filter;

import coldfusion.server.ServiceFactory;

import java.net.URL;
import java.security.AccessControlContext;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Vector;

import jaas.Policy;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

public class SecurityFilter extends FusionFilter
{
    /**
     * Keeps only the message of the exception it wraps, not the exception as its cause.
     */
    public static class AuthorizationException extends coldfusion.runtime.SecurityException
    {
        AuthorizationException(SecurityException ex)
        {
            super(ex.getMessage());
        }
    }

    private String templatePath;

    public SecurityFilter(FusionFilter next)
    {
        super(next);
    }

    public void invoke(final FusionContext context) throws Throwable
    {
        HttpServletRequest request 
            = (HttpServletRequest)context.pageContext.getRequest();
    
        try
        {
            if( request.getUserPrincipal() !=null )
            {
                Subject subject = getSubject(request);
                String requestURL = request.getRequestURL().toString();
                AccessControlContext userContext = getAccessControlContext(subject, requestURL);
                try {
                // Checked exceptions thrown from run come back wrapped in a
                // PrivilegedActionException and are unwrapped below, so callers see the original
                // exception.
                Subject.doAsPrivileged(subject, new PrivilegedExceptionAction(){
                    public Object run() throws Exception {
                        try {
                            next.invoke(context);
                            return null;
                        } catch (Error ex) {
                            throw ex;
                        } catch (Throwable ex) {
                            throw (Exception)ex;
                        }
                    }
                }, userContext);
                } catch (PrivilegedActionException pae) {
                    throw pae.getException();
                }
            }
            else
            {
                next.invoke(context);
            }

        }
        catch(SecurityException ex)
        {
            throw new AuthorizationException(ex);
        }
    }

    /**
     * Grants the subject's policy permissions to a single protection domain whose code source is
     * the request URL with no certificates; a malformed URL makes the URL constructor throw.
     */
    private AccessControlContext getAccessControlContext(Subject subject, String requestURL) throws Throwable
    {
        CodeSource cs = new CodeSource(new URL(requestURL), (Certificate[])null);
        PermissionCollection collection = Policy.getPolicy().getPermissions(subject, cs);
        ProtectionDomain[] pds = {new ProtectionDomain(cs, collection)};
        return new AccessControlContext(pds);
    }

    /**
     * Returns null without a principal; when a role list is present, builds a read-only subject
     * holding a RolePrincipal for each listed role the request says the user is in.
     */
    private Subject getSubject(HttpServletRequest request)
    {
        Principal p = request.getUserPrincipal();
        if( p==null )
            return null;

        ServiceFactory.getSecurityService();
        String context_path = request.getContextPath();
        // An empty context path stands for the root and is normalized to "/".
        if(0 == context_path.length())
            context_path = "/";

        
        Vector roles = null;
        if( roles!=null )
        {
            HashSet set = new HashSet();
            int count = roles.size();
            for( int i=0; i<count; i++ )
            {
                String role = (String)roles.elementAt(i);
                if( request.isUserInRole(role) )
                {
                    RolePrincipal rp = new RolePrincipal(role);
                    set.add(rp);
                }
            }

            return new Subject(true, set, emptySet, emptySet);
        }

        return null;
    }

	/**
	 * Shared empty set used as both the public and the private credentials of built subjects.
	 */
	private static final HashSet emptySet = new HashSet();

    /**
     * Minimal Principal that only carries a role name.
     */
    private static class RolePrincipal implements Principal
    {
        String name;
        RolePrincipal(String n ){ name = n; }
        public String getName() { return name;   }
    }
}
