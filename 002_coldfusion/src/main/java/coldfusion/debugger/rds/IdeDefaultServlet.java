/*
 * Answers an IDE handshake by writing RDS metadata items in a fixed order. The server's major
 * version comes from the license service, falling back to "8". The client's major version decides
 * whether the client is reported as version 7 with a credential check or as version 4 with the
 * final flag fixed at "0".
 */
package coldfusion.debugger.rds;

import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;

import javax.servlet.ServletException;

public class IdeDefaultServlet extends RdsServlet {

    protected void processCmd(RdsRequest req, RdsResponse resp, AuthorizedUser user)
        throws ServletException, IOException {
        resp.addMetaData("-500");
        LicenseService ls = ServiceFactory.getLicenseService();
        String majorVersion = "8";
        if( ls != null )
        	majorVersion = String.valueOf(ls.getMajorVersion());
        resp.addMetaData("ColdFusion Server Version: " + majorVersion + ", 0, 0, 0");

        // Metadata item 1 is expected to look like "7,0,0,0"; the text before the first comma
        // gives "7". Without a comma, substring throws, and doPost records that as the response
        // error.
        String ClientVersion = req.getMetaString(1); //comma separated version string
        String ClientMajorVersion = ClientVersion.substring(0, ClientVersion.indexOf(','));
        int VersionNumber = 0;
		try
		{
	    	// Any parse failure leaves 0, which takes the version-4 branch.
	    	VersionNumber = Integer.valueOf(ClientMajorVersion); //Get the version number from a string
		}
		catch (Throwable e)
		{}
       	// For example, "8" gives 8 >= 7; with RdsServlet's checkAuthorization, which returns true,
       	// the last item is "1".
       	if (VersionNumber>=7) {
	       	resp.addMetaData("ColdFusion Client Version: 7, 0, 0, 0");
			resp.addMetaData("1");
			String username = req.getUserName();
			String password = req.getPassword();
			if (!this.checkAuthorization(username, password)) 
			{
				resp.addMetaData("0");
			}
			else
			{
    	       	resp.addMetaData("1");
			}
		}
		else 
		{
	       	// Clients older than version 7 get no credential check.
	       	resp.addMetaData("ColdFusion Client Version: 4, 0, 0, 0");
			resp.addMetaData("1");
			resp.addMetaData("0");
		}
    }

    boolean isSecure()
    {
        // RdsServlet returns true here.
        return false;
    }
}
