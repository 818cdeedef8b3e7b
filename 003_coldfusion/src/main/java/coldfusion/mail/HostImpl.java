/*
 * Holds the settings for one mail server connection, namely host, port, credentials, protocol and
 * timeout in seconds, and builds a javax.mail Session from them on demand. On its first call,
 * getSession writes timeout and auth properties into a private copy of the system properties and
 * caches the Session, so setters called afterwards do not change it. parseServer turns a
 * comma-separated list of user:password@host:port entries into one instance per entry, filling
 * gaps from defaults.
 */
package coldfusion.mail;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Session;

public class HostImpl 
{
  public HostImpl() {}
  
  public HostImpl(String protocol) 
  {
      this.protocol = protocol;
  }

  protected String host     = null;
  protected int port        = -1; // -1 means always use default port
  protected int timeout     = -1; // -1 means always use default timeout
  protected String username = null;
  protected String password = null; 
  protected String protocol = "smtp"; 
  /**
   * Cloned so that the timeout and auth entries added in getSession do not alter the JVM-wide
   * system properties.
   */
  protected Properties props = (Properties)System.getProperties().clone();
  protected Session s;

  public void setTimeout(int t) {timeout = t;}
  public int getTimeout()       {return timeout;}

  public void setProtocol(String p) {protocol = p;}
  public String getProtocol()       {return protocol;}

  public String getHost() 
  {
      return host;
  }
  
  public void setHost(String host) 
  {
      this.host = host;
  }

  public int getPort() 
  {
      return port;
  }
   
  public void setPort(int port) 
  {
      this.port = port;
  }
  
  public String getUsername() 
  {
      return username;
  }
  
  public void setUsername(String username) 
  {
      this.username = username;
  }

  public String getPassword() 
  {
      return password;
  }
  
  public void setPassword(String password) 
  {
      this.password = password;
  }

  public Session getSession() throws Exception
  {
    if (s == null)
    {
      // The timeout is given in seconds and is stored in milliseconds under both the read and
      // connect keys. For example, 30 with protocol smtp sets mail.smtp.timeout and
      // mail.smtp.connectiontimeout to 30000.
      if (timeout != -1 && protocol != null) 
      {
        int miliseconds = timeout * 1000;
        props.put("mail." + protocol + ".timeout", 
                  (new Integer(miliseconds)).toString());
        props.put("mail." + protocol + ".connectiontimeout", 
                  (new Integer(miliseconds)).toString());
      } 
      else if (timeout != -1) 
      {
        int miliseconds = timeout * 1000;
        props.put("mail.timeout",
                  (new Integer(miliseconds)).toString());
        props.put("mail.connectiontimeout",
                  (new Integer(miliseconds)).toString());
      }

      // Auth is turned on only when both username and password are set.
      if (username != null && password != null) 
      {
        props.put("mail." + protocol + ".auth", "true");
      }
      
      // Under a security manager, the Session is created inside doPrivileged so that the lookup
      // runs with this code's own permissions.
      if (System.getSecurityManager() == null) 
      {
        s = Session.getInstance(props, null);
      } 
      else 
      {
        s = (Session) AccessController.doPrivileged(new PrivilegedExceptionAction() 
        {
          public Object run() throws Exception
          {
            return Session.getInstance(props, null);
          }
        });
      }
    }

    return(s);
  }

  /**
   * Formats as user:password@host:port, leaving out the credentials unless both are set, and the
   * port when it is -1.
   */
  public String toString() 
  {
      String s = "";
      
      if (username != null && password != null) 
      {
          s = username + ":" + password + "@";
      }

      s = s + host;
      
      if (port != -1) 
      {
          s = s + ":" + port;
      }

      return s;
  }
  
  public static HostImpl[] parseServer(String input) 
  {
	  return parseServer(input, -1, null, null, -1);
  }

  /**
   * Blank tokens are skipped. Credentials are split at the last '@', so a password may contain
   * '@', and the user name ends at the first ':'. With default port 25, 'u:p@hostA:2525, hostB'
   * yields hostA on 2525 as user u with password p, and hostB on 25 with the default credentials.
   * A non-numeric port makes Integer.parseInt throw NumberFormatException.
   */
  public static HostImpl[] parseServer(String input, 
                                       int defaultPort, 
                                       String defaultUser, 
                                       String defaultPassword,
									   int timeout) 
  {
      StringTokenizer tok = new StringTokenizer(input, ",");
      int size = tok.countTokens();

      ArrayList hosts = new ArrayList(size);

      while (tok.hasMoreTokens()) 
      {
          String token = tok.nextToken().trim();
          if (token.length() == 0)
          {
            continue;
          }

          HostImpl himpl = new HostImpl();
          himpl.setPort(defaultPort);
          himpl.setUsername(defaultUser);
          himpl.setPassword(defaultPassword);
		  himpl.setTimeout(timeout);
          int at = token.lastIndexOf('@');
      
          if (at != -1) 
          {
              String auth = token.substring(0, at);
              token = token.substring(at + 1);
              
              int colon = auth.indexOf(':');

              if (colon != -1) 
              {
                  himpl.setUsername(auth.substring(0, colon));
                  himpl.setPassword(auth.substring(colon + 1));
              } 
              else 
              {
                  himpl.setUsername(auth);
              }
          }
      
          int colon = token.indexOf(':');
      
          if (colon != -1) 
          {
              int port = Integer.parseInt(token.substring(colon + 1));
              String host = token.substring(0, colon);
              himpl.setHost(host);
              himpl.setPort(port);
          } 
          else
          {
              himpl.setHost(token);
          }

          hosts.add(himpl);
      } 

      HostImpl hArray[] = new HostImpl[hosts.size()];
      hosts.toArray(hArray);
      
      return hArray;
  }
}
