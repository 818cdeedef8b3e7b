/*
 * A read view of one RDS call as passed to processCmd. It gives the caller's credentials, an
 * indexed list of metadata entries readable as strings or raw bytes, and access to the session and
 * the underlying HTTP request.
 */
package coldfusion.rds;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface RdsRequest {

    public String getUserName();
    public String getPassword();
    public String getMetaString(int index);
    public byte[] getMetaBytes(int index);
    public Enumeration enumerateMetaData();
    public int getMetaCount();
    public HttpSession getSession();
    public HttpSession getSession(boolean temp); 
    public HttpServletRequest getHttpServletRequest();

}
