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

import javax.security.auth.Policy;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * Runs the rest of the chain inside an access control context holding only the policy permissions
 * for the user's subject and the request URL.
 */
public class SecurityFilter extends FusionFilter {

    public SecurityFilter(FusionFilter next) {
        super(next);
    }

    public void invoke(final FusionContext context) throws Throwable {
        final HttpServletRequest
        request = (HttpServletRequest) context.pageContext.getRequest();

        // A SecurityException from anywhere below, including the unauthenticated pass-through, is
        // rethrown as an AuthorizationException.
        try {

            // if the request is not authenticated then allow access (go to next filter)
            if ( request.getUserPrincipal() == null ) {
                next.invoke(context);
                return;
            }
            Subject subject = getSubject(request);

            String requestURL = request.getRequestURL().toString();

            // create access control context for the servlet with the users permissions
            // use the request URL as code source together with the subject
            AccessControlContext userContext = getAccessControlContext(subject, requestURL);

            // run the rest of the filter chain as the subject within the user's access control context
            try {
            // doAsPrivileged uses userContext instead of the caller's stack, so permission checks
            // inside the chain see only the policy grants.
            Subject.doAsPrivileged(subject, new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        // run() may throw only Exception, so Errors are rethrown unchanged and
                        // other throwables are rethrown as Exception.
                        try {
                            next.invoke(context);
                        }
                        catch ( Error ex ) {
                            throw ex;
                        }
                        catch ( Throwable ex ) {
                            throw (Exception) ex;
                        }
                        return null;
                    }
                }, userContext);
            } catch (PrivilegedActionException pae) {
                // Unwraps the checked exception so callers see the original, not the
                // PrivilegedActionException wrapper.
                throw pae.getException();
            }
            return;

        } catch (SecurityException ex) {

            // ColdFusion'ize the security exception by wrapping it within a cf authorization exception
            throw new AuthorizationException(ex);

        }
    }

    /**
     * Get an access control context (permissions available) for this user & servlet
     */
    private AccessControlContext getAccessControlContext(Subject subject, String requestURL)
        throws Throwable {

        // code source for the requested URL
        CodeSource cs = new CodeSource(new URL(requestURL), (Certificate[]) null);

        // permissions granted by the policy to this subject and code source
        PermissionCollection collection = Policy.getPolicy().getPermissions(subject, cs);

        // A single domain, so the effective permissions are exactly those the policy grants for
        // this subject and code source. The code source carries no certificates.
        ProtectionDomain[] pds = { new ProtectionDomain(cs, collection) };

        return new AccessControlContext(pds);

    }

    private String templatePath;

    /**
     * Get a Subject for the user
     */
    private Subject getSubject(HttpServletRequest request) {

        Principal p = request.getUserPrincipal();
        if ( p == null )
            return null;

        // Get the security service instance
        ServiceFactory.getSecurityService();

        String context_path = request.getContextPath();
        // The root application's empty context path is treated as "/".
        if ( context_path.length() == 0 )
            context_path = "/";

        java.util.Vector roles = null;

        if ( roles != null ) {
            java.util.HashSet set = new java.util.HashSet();
            int count = roles.size();

            for ( int i = 0; i < count; i++ ) {
                String role = (String) roles.elementAt(i);
                if ( request.isUserInRole(role) ) {
                    RolePrincipal rp = new RolePrincipal(role);
                    set.add(rp);
                }
            }
            // A read-only subject holding only the role principals the request is in, with no
            // credentials.
            return new Subject(true, set, emptySet, emptySet);

        } else {
            return null;
        }
    }

    /**
     * Shared empty public and private credential sets for the role subjects.
     */
    private static final java.util.HashSet emptySet = new java.util.HashSet();

    /**
     * Principal for J2EE role.
     */
    private static class RolePrincipal implements java.security.Principal {
        String name;

        RolePrincipal(String n) {
            name = n;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * This exception is thrown when a user tries to access a page that is beyond their security context.
     */
    public static class AuthorizationException extends coldfusion.runtime.SecurityException {

        /**
         * Only the message is kept; the original exception is not attached as the cause.
         */
        AuthorizationException(SecurityException ex) {
            super(ex.getMessage());
        }

    }
}
