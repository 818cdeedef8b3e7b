/*
 * Pools open mail Transport connections per string key in first-in, first-out lists. checkin wraps
 * a connection with the current time and appends it to its key's list, creating the list on first
 * use. checkout removes and returns the oldest entry, or null when the key has no list or an empty
 * one. cleanup walks every list and closes entries checked in more than a minute ago. All three
 * methods synchronize on the pool instance, so they never interleave on the shared map.
 */
package coldfusion.mail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.Transport;

public class ConnectionPool
{
  /**
   * Pairs a pooled connection with the millisecond time it was checked in, which cleanup compares
   * against.
   */
  protected class Server
  {
    protected Transport connection;

    protected long last;

    public Server(Transport t, long last)
    {
      connection = t;
      this.last = last;
    }
  }

  private HashMap pool = new HashMap();

  /**
   * A connection taken out is no longer held by the pool until checkin adds it back.
   */
  public synchronized Transport checkout(String key)
  {
    Transport tran = null;
    
    LinkedList connectionList = (LinkedList)pool.get(key);
    if (connectionList == null) return null;
    
    if (!connectionList.isEmpty())
    {
      Server server = (Server)connectionList.removeFirst();
      tran = server.connection;
    }

    return tran;
  }

  public synchronized void checkin(String key, Transport connection)
  {
    Server svr = new Server(connection, System.currentTimeMillis());
    LinkedList connectionList = (LinkedList)pool.get(key);
    if (connectionList == null)
    {
      LinkedList l = new LinkedList();
      l.add(svr);
      pool.put(key, l);
    }
    else
    {
      connectionList.add(svr);
    }
  }
    
  public synchronized void cleanup()
  {
	  // each cleanup pass checks for connections that have gone idle for more than one minute
	  int ONE_MINUTE = 1000 * 60;
	  long now = System.currentTimeMillis();
	  
      Iterator itPool = pool.keySet().iterator();
      while (itPool.hasNext())
      {
        String key = (String)itPool.next();
        LinkedList connectionList = (LinkedList)pool.get(key);
        if (connectionList != null)
        {
          for (int i = 0; i < connectionList.size(); i++)
          {
            Server server = (Server)connectionList.get(i);
            // For example, an entry checked in at 0 ms is closed on a pass at 60001 ms but kept on
            // a pass at 60000 ms.
            if ((now - server.last) > ONE_MINUTE)
            {
              connectionList.remove(i);
              // stay on this index, the next entry has moved into it
              i--;
              try
              {
                ((Service)server.connection).close();
              }
              catch (MessagingException e)
              {
                // ignore
              }
            }
          }
        }
      }
  }
}
