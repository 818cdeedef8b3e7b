/*
 * The output side of an RDS call. Command handlers fill an indexed list of metadata entries,
 * either at a given position or by appending, as strings or bytes. Instead, they can record an
 * error from a message, a cause or both, and reach the raw HTTP response.
 */
package coldfusion.rds;

import java.util.Enumeration;

import javax.servlet.http.HttpServletResponse;

public interface RdsResponse {

    public void setMetaData(int pos, String meta);
    public void setMetaData(int pos, byte[] meta);
    public void addMetaData(byte[] meta);
    public void addMetaData(String meta);
    public String getMetaString(int index);
    public byte[] getMetaBytes(int index);
    //get all meta data
    public Enumeration enumerateMetaData();
    //how many meta data set
    public int getMetaCount();
    public void setError(String error, Throwable cause);
    public void setError(Throwable cause);
    public void setError(String error); 
    public HttpServletResponse getHttpServletResponse();

}
