/*
 * Base servlet for RDS commands: each POST is wrapped in RDS request and response objects,
 * authenticated against the security service, and handed to the subclass's processCmd. Afterwards
 * the response is finished and both wrappers are reset. Authentication ends in one of three
 * outcomes: access denied with error -100; root-administrator access with a null user and the
 * thread-local flag set; or access checked against the named user's AuthorizedUser. Passwords are
 * tried as sent and then after Encryptor.decrypt. Init parameters are looked up in the servlet
 * config before the servlet context.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RdsServlet extends HttpServlet implements RdsGlobals {
    // Set while this thread runs a command of an RDS request allowed as the root administrator
    // (good password, or RDS security off), so the services it calls need not ask for an
    // administrator login again.
    private static final ThreadLocal<Boolean> authenticated = new ThreadLocal<Boolean>();

    /**
     * Reads only the calling thread's flag; an unset flag (null) reads as false.
     */
    public static boolean getAuthenticated() {
        return Boolean.TRUE.equals(authenticated.get());
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        HttpServletRequest req = request;
        HttpServletResponse resp = response;
        RdsRequestImpl rdsReq = new RdsRequestImpl();
        RdsResponseImpl rdsResp = new RdsResponseImpl();

        rdsReq.init(req);
        rdsResp.init(resp);

        try {
            SecurityService securityService = ServiceFactory.getSecurityService();
            // isSecure returns true here, so unless a subclass overrides it, the security service
            // setting alone decides whether a password is demanded.
            if(securityService.isRdsSecurityEnabled() && isSecure()) {
                String reqPassword = rdsReq.getPassword();
                String reqUsername = rdsReq.getUserName();

                if( !checkAuthorization( reqUsername, reqPassword)) {
                    // password invalid -- fail
                    String errorMsg = RB.getString(this, "RdsServlet.AccessDenied");
                    log(errorMsg);
                    rdsResp.setError(-100, errorMsg, null);
                    rdsResp.addMetaData("0");
                } else if(securityService.getUseSingleRdsPassword() || reqUsername == null || reqUsername.equals("") || reqUsername.equals("*") || reqUsername.equalsIgnoreCase(securityService.getRootAdminUserId()) ) {
                    // password good, single password allowed or no username specified -- allow root admin to do whatever
                    authenticated.set(Boolean.TRUE);
                    // A null user stands for the root administrator. This branch covers a single
                    // shared password, and a username that is null, empty, "*" or the root admin
                    // id in any case, e.g. "ADMIN" when the id is "admin".
                    processCmd(rdsReq,rdsResp, null);
                } else {
                    // password good, need to check roles now
                    processCmd(rdsReq, rdsResp, securityService.getAuthorizedUser(reqUsername));
                }
            } else {
                // RDS security disabled, allow
                authenticated.set(Boolean.TRUE);
                processCmd(rdsReq,rdsResp, null);
            }
        } catch(Throwable th) {
            // Any failure, including one thrown from processCmd, is logged and recorded as an
            // error on the RDS response instead of propagating, so the response is still finished
            // below.
            log(th.getMessage(), th);
            rdsResp.setError(th);
        } finally {
            // Cleared in every outcome so the flag does not carry over to the next request served
            // by this pooled thread.
            authenticated.remove();
        }

        // Runs outside the try, so an exception from finish or reset propagates to the container.
        doPostProcessCmd(rdsReq,rdsResp);
    }

    protected abstract void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user) throws ServletException, IOException;

    private void doPostProcessCmd(RdsRequestImpl request, RdsResponseImpl response) throws IOException, ServletException {
        response.finish();  // write out errors, metadata, etc
        request.reset();
        response.reset();
    }

    /**
     * A parameter missing from this servlet's config falls back to the context-wide value of the
     * same name.
     */
    public String getInitParameter(String name) {
        String value = getServletConfig().getInitParameter(name);
        if(value == null)
            value = getServletContext().getInitParameter(name);
        return value;
    }

    public String getRequiredInitParameter(String name) throws ServletException {
        String value = getInitParameter(name);
        if(value == null)
            throw new ServletException(RB.getString(this, "RdsServlet.MissingRequiredInitParameter", name));
        else
            return value;
    }

    /**
     * A value such as "8080" parses to 8080. "abc", or a missing parameter, ends in a
     * ServletException with a localized message.
     */
    public int getRequiredInitParameterAsInt(String name) throws ServletException {
        String value = getRequiredInitParameter(name);
        try {
            return Integer.parseInt(value);
        } catch(NumberFormatException nfe) {
            throw new ServletException(RB.getString(this, "RdsServlet.InitParameterNotAnInt", name));
        }
    }

    /**
     * A null password is rejected before the security service is consulted. Otherwise the
     * single-RDS-password setting decides whether the username is ignored.
     */
    public boolean checkAuthorization(String username, String password) {
        boolean result = false;

        if( password == null ) {
            // no password sent
            return result;
        }

        if(ServiceFactory.getSecurityService().getUseSingleRdsPassword())
            result = checkPassword(password);
        else
            result = checkUsernamePassword(username, password);

        return result;
    }

    /**
     * If neither password matches the raw value, it is decrypted and compared again; an error from
     * decryption counts as a mismatch.
     */
    protected boolean checkPassword(String pw) {
        // the Admin password is accepted here as well

        if(ServiceFactory.getSecurityService().checkRdsPassword(pw) || ServiceFactory.getSecurityService().checkAdminPassword(pw))
            return true;
        else {
            // now try decrypting, then comparing
            try {
                pw = Encryptor.decrypt(pw);
                if(ServiceFactory.getSecurityService().checkRdsPassword(pw) || ServiceFactory.getSecurityService().checkAdminPassword(pw))
                    return true;
            } catch(Throwable t) { }
            return false;
        }
    }

    /**
     * Checks RDS authorization and that user is allowed to access RDS.
     * @param userName
     * @param pw
     * @return true if all ok
     */
    protected boolean checkUsernamePassword(String userName, String pw) {
        // Credentials are checked as sent, then decrypted; a throw from either step leaves the
        // result false. Only after a password match does canAccessRDS decide whether this user may
        // use RDS.
        boolean isValid = false;
        SecurityService securityService = ServiceFactory.getSecurityService();

        try {
            if (securityService.checkRDSUserIdPassword(userName, pw))
                isValid = true;
            else {
                pw = Encryptor.decrypt(pw);
            
                if( securityService.checkRDSUserIdPassword(userName, pw))
                    isValid = true;
            }
        } catch(Throwable t){}

        if(isValid) {
            isValid = securityService.canAccessRDS(userName);
        }

        return isValid;
    }

    /**
      * Returns all the init parameters in the ServletContext and ServletConfig.
      * Trying to put the init parameters in one table.
      *
      * @return A Properties object.
     */
    public Properties getInitParameters() {
        // Context parameters are loaded first and servlet parameters second, so on a name clash
        // the servlet's own value wins, the same precedence as getInitParameter.
        Properties props = new Properties();
        ServletContext ctx = getServletContext();
        ServletConfig cfg = getServletConfig();
        String name;
        Enumeration names = ctx.getInitParameterNames();
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            props.put(name, ctx.getInitParameter(name));
        }
        names = cfg.getInitParameterNames();
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            props.put(name, cfg.getInitParameter(name));
        }
        return props;
    }

    boolean isSecure() {
        return true;
    }
}
