/*
 * Extends the Commons Net FTPClient so that a connection can be dumped as a labelled map of its
 * details. Both login overloads record the user name for that map. On finalization a client that
 * is still connected is closed.
 */
package coldfusion.tagext.net;

import coldfusion.util.CFDumpable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

public class FTPClientWrapper extends FTPClient
  implements CFDumpable
{
  private String userName;

  public String getLabel()
  {
    return "FTPConnection";
  }

  public Object getMetadata()
  {
    Map mp = new HashMap();
    // The addresses come from the client's socket.
    mp.put("RemoteAddress", getRemoteAddress().getHostAddress());
    mp.put("LocalAddress", getLocalAddress().getHostAddress());
    mp.put("DefaultPort", new Integer(getDefaultPort()));
    mp.put("RemotePort", new Integer(getRemotePort()));
    mp.put("User", this.userName);
    mp.put("DefaultTimeout", new Integer(getDefaultTimeout()));
    try
    {
      // Status and SystemName are fetched from the server. An IOException leaves them out while
      // the rest of the map is still returned.
      mp.put("Status", getStatus());
      mp.put("SystemName", getSystemName());
    }
    catch (IOException ex)
    {
    }

    return mp;
  }

  public boolean login(String userName, String password) throws IOException
  {
    boolean result = super.login(userName, password);
    // The name is recorded even when the login returns false.
    this.userName = userName;

    return result;
  }

  public boolean login(String userName, String password, String account)
    throws IOException
  {
    boolean result = super.login(userName, password, account);
    this.userName = userName;

    return result;
  }

  protected void finalize() throws Throwable
  {
    super.finalize();
    // QUIT is sent before the socket is closed, and I/O errors here are ignored.
    if (isConnected())
      try {
        quit();
        disconnect();
      }
      catch (IOException io)
      {
      }
  }
}
