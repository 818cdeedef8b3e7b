package coldfusion.rds;

import coldfusion.security.AuthorizedUser;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * One operation of an RdsCmdProcessorCompositeServlet (a file read, a table listing ...),
 * registered under its command name.
 */
public abstract class RdsCmdProcessor {

    /**
     * One instance serves every request for its command, so any per-request state belongs in the
     * arguments.
     */
    public abstract void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
            throws ServletException, IOException;
}
