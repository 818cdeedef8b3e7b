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

import javax.security.auth.Policy;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * This filter sets the thread subject for J2SE security.
 */
public class SecurityFilter extends FusionFilter {
    private String templatePath;

    /**
     * Constructor
     */
    public SecurityFilter(FusionFilter filter) {
        super(filter);
    }

    public void invoke(final FusionContext context) throws Throwable {
        HttpServletRequest request = (HttpServletRequest )context.pageContext.getRequest();
        
        try {
            // If the container provides a user principal, run the rest of
            // the filter chain as that user's subject.
            
            if (request.getUserPrincipal() != null) {
                // Create the subject for the caller
                Subject subject = getSubject(request);
                
    
                // Create an AccessControlContext to represent this request
                final String requestURL = request.getRequestURL().toString();
                // The request URL serves as the code source, so policy permissions are looked up
                // per URL for this subject.
                AccessControlContext userContext = getAccessControlContext(subject, requestURL);
    
                // Execute the rest of the filter chain with the access control context:
                // Next filter will invoke the page wrapped in a privileged action
                try {
                Subject.doAsPrivileged(subject, new PrivilegedExceptionAction() {

                    public Object run() throws Exception {
                        try {
                            next.invoke(context);
                            return null;
                        } catch (Error ex) {
                            throw ex;
                        } catch (Throwable ex) {
                            throw (Exception) ex;
                        }
                    }

                }, userContext);
                } catch (PrivilegedActionException pae) {
                    throw pae.getException();
                }
            } else {
                // No user-account security - just run the filter and content
                next.invoke(context);
            }
        } 
        catch (SecurityException ex) {
            throw new AuthorizationException(ex);
        }
    }
    
    /**
     * Generates an AccessControlContext for the code source of
     * the request URL.
     */
    private AccessControlContext getAccessControlContext(Subject subject, String requestURL) throws Throwable {
        // Get the permissions of the subject for a code source made from
        // the request URL. We have no certificates in this case.

        CodeSource cs = new CodeSource(new URL(requestURL), (Certificate[])null);
        PermissionCollection collection = Policy.getPolicy().getPermissions(subject, cs);

        // Set up the AccessControlContext objects with a CodeSource and
        // the PermissionCollection that we have read
        ProtectionDomain[] pds = new ProtectionDomain[] {new ProtectionDomain(cs, collection)};
        return new AccessControlContext(pds);
    }
    
    /**
     * Extracts subject from HTTP servlet request.
     */
    private Subject getSubject(HttpServletRequest request) {
        Principal p = request.getUserPrincipal();
        if (p == null) {
            return null;
        }
        
        ServiceFactory.getSecurityService();
        
        String context = request.getContextPath();
        if (context.length() == 0) {
            context = "/";
        }

        // The role list is null, so the block below never runs and this method always returns
        // null.
        Vector webRoles = null;
        
        // Roles are only checked with a non-null list.
        if (webRoles != null)
        {
            HashSet rolePrincipals = new HashSet();
            int nRoles = webRoles.size();
            for (int i = 0; i < nRoles; i++) {
                String role = (String) webRoles.elementAt(i);
                if (request.isUserInRole(role)) {
                    RolePrincipal rolePrincipal = new RolePrincipal(role);
                    rolePrincipals.add(rolePrincipal);
                }
            }
            // The Subject is read-only (true), so no principals or credentials can be added later.
            return new Subject(true, rolePrincipals, emptySet, emptySet);
        }
        return null;
    }

    private static final HashSet emptySet = new HashSet();

    private static class RolePrincipal implements Principal {
        RolePrincipal(String n) { name = n; }
        public String getName() { return name; }
        String name;
    }

    public static class AuthorizationException extends coldfusion.runtime.SecurityException {
        AuthorizationException(SecurityException ex) { super(ex.getMessage()); }
    }
}
