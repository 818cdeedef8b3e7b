package coldfusion.rds;

import coldfusion.cfc.CFCProxy;
import coldfusion.log.CFLogs;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;

/**
 * AdminApiServlet is responsible for making RDS calls to the ColdFusion Admin API (CFIDE/adminapi)
 * Only the coldfusion.adminapi role is checked here; the call itself is handed to base.cfc
 */
public class AdminApiServlet extends RdsServlet {

    /**
     *
     * @param request client request
     * @param response Server response
     * @param user authorized User, or null when user security isn't in use
     * @throws ServletException
     * @throws IOException
     */
    protected void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
            throws ServletException, IOException
    {
        // Get the information from the request
        String service = request.getMetaString(0);
        // The three meta strings are read in fixed positions 0, 1 and 2: service, method, then
        // arguments.
        String method = request.getMetaString(1);
        String arguments = request.getMetaString(2);
        String adminPassword = request.getPassword();

        // Validate the user
        if (user != null) {
            // The role check runs only when user security supplies a user. With a null user,
            // access rests on the user id and password checks below.
            if (! user.roles.contains("coldfusion.adminapi")) {
                String errorMsg = RB.getString(this, "AdminApiServlet.noPermissions");
                log(errorMsg);
                ((RdsResponseImpl) response).setError(-100, errorMsg, null);
                return;
            }
        }

        SecurityService security = ServiceFactory.getSecurityService();

        // userId comes from AuthorizedUser if using user security architecture, otherwise from RdsRequest.
        String adminUserId = (user != null ? user.username : request.getUserName());

        // if userId is null, only the single server-level password is accepted, and the root admin user id is used.
        if (adminUserId == null) {
            // Without a user id, the call is accepted only in single-password mode, and then runs
            // as the root admin user id.
            if (!security.getUseSingleRdsPassword()) {
                String errorMsg = RB.getString(this, "RdsServlet.AccessDenied");
                log(errorMsg);
                ((RdsResponseImpl) response).setError(-100, errorMsg, null);
                return;
            }
            else {
                // we're using a single password; the username is the root admin user id
                adminUserId = security.getRootAdminUserId();
            }
        }

        // Find base.cfc used to make the RDS call
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        String cfide = runtime.getMappings().get("/CFIDE").toString();
        String cfcPath = cfide + File.separatorChar + "adminapi" + File.separatorChar + "base.cfc";
        String cfcMethod = "RDSInvoker";

        // If the password doesn't check out as given, it may be encrypted, so try decrypting it.
        if (!security.checkRDSUserIdPassword(adminUserId, adminPassword)) {
            try {
                adminPassword = Encryptor.decrypt(adminPassword);
            }
            catch (Exception e) {
                String errorMsg = RB.getString(this, "AdminApiServlet.noPermissions");
                log(errorMsg);
                ((RdsResponseImpl) response).setError(-100, errorMsg, null);
                return;
            }
        }

        // The arguments are positional and reach RDSInvoker in this order: service, method,
        // arguments, password, user id.
        Object[] args = new Object[5];
        args[0] = service;
        args[1] = method;
        args[2] = arguments;
        // password, decrypted if it was encrypted
        args[3] = adminPassword;
        args[4] = adminUserId;

        // Throwable is caught so that any failure, errors included, is logged and returned to the
        // client as a -100 error rather than escaping the servlet.
        try {
            CFCProxy cfc = new CFCProxy(cfcPath);
            Object result = cfc.invoke(cfcMethod,
                args, request.getHttpServletRequest(), response.getHttpServletResponse(), null, this);
            // Send response back to client
            response.addMetaData(result.toString());
        } catch (Throwable ex) {
            CFLogs.RDS_LOG.error("Error invoking AdminAPI from RDS: "+ex.toString(), ex);
            ((RdsResponseImpl) response).setError(-100, ex.toString(), null);
        }
    }
}
