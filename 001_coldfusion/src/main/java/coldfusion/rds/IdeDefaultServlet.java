package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;

import javax.servlet.ServletException;

public  class IdeDefaultServlet extends RdsServlet {

    /**
     * Reports the server and client versions and determines whether the client can continue.
     * For clients of version 7 or later, the last value tells whether the supplied credentials
     * are accepted when RDS security is enabled.
     */
    @Override
    protected void processCmd(RdsRequest req, RdsResponse resp, AuthorizedUser user)
	    throws ServletException, IOException {
	// The client reads these values by position: status, server version, client version, "1", then
	// the credential flag.
	resp.addMetaData("-500"); // The return status
	LicenseService ls = ServiceFactory.getLicenseService();
	resp.addMetaData("ColdFusion Server Version: " + ls.getMajorVersion()+", 0, 0, 0"); // Server version
	String clientVersion = req.getMetaString(1); // The client version
	// The major version is the text before the first comma, e.g. "7, 0, 0, 0" gives "7"; a version
	// with no comma makes substring throw.
	String clientMajorVersion = clientVersion
		.substring(0,clientVersion.indexOf(','));
	int versionNumber = 0;
	try {
	    versionNumber = Integer.valueOf(clientMajorVersion).intValue();
	} catch (Throwable t) {
		//Couldn't determine version
	}
	// An unparsable major version stays 0 and gets the pre-7 reply, whose last value is always
	// "0".
	if (versionNumber >= 7) {
	resp.addMetaData("ColdFusion Client Version: 7, 0, 0, 0");
	resp.addMetaData("1");
	    if (ServiceFactory.getSecurityService().isRdsSecurityEnabled()) {
			String username = req.getUserName();
			String password = req.getPassword();
			if (!checkAuthorization(username, password)){
			    resp.addMetaData("0");
			}else{
			    resp.addMetaData("1");
			}
	    } else {
		resp.addMetaData("1");
	    }
	} else {
	    resp.addMetaData("ColdFusion Client Version: 4, 0, 0, 0");
	    resp.addMetaData("1");
	    resp.addMetaData("0");
	}
    }

    /** Don't perform a "check for authorized access"
     * 
     */
    @Override
    boolean isSecure(){
	// Credentials are checked inside processCmd instead, so a client can learn whether they are
	// accepted rather than being rejected outright.
	return false;
    }
}
