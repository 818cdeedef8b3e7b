package coldfusion.mail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.mail.MessagingException;
import javax.mail.Transport;

/**
 * A pool of idle SMTP transports, listed per server key. All access is synchronized on this
 * instance.
 */
public class ConnectionPool {

	// SMTP transport and the time it was checked in
	protected class Server {
		protected Transport connection;
		protected long last;

		public Server(Transport t,long last) {
			this.connection=t;this.last=last;
		}
	}

	// Idle connection lists, keyed by server
	private HashMap pool=new HashMap();

	/**
	 * Returns null when the key has no list or the list is empty. Connections leave in check-in
	 * order, so the longest idle goes first.
	 */
	public synchronized Transport checkout(String key) {
		Transport tran=null;

		// Pull the connection list for this server from the pool, if one exists
		LinkedList connectionList=(LinkedList)pool.get(key);

		if(connectionList == null)
			return(null);

		// If there are any entries then get the first connection from the list
		if(!connectionList.isEmpty()) {
			Server server=(Server)connectionList.removeFirst();
			tran=server.connection;
		}

		return(tran);
	}

	public synchronized void checkin(String key, Transport connection) {
		// The check-in time marks when the connection became idle.
		Server svr = new Server(connection,System.currentTimeMillis());
		LinkedList connectionList=(LinkedList)pool.get(key);
		if(connectionList == null) {
			// Insert a list for this server into the pool AND insert this connection into the list
			LinkedList newList = new LinkedList();
			newList.add(svr);
			pool.put(key, newList);
		} else {
			// Add this connection to the existing list of connections in the pool
			connectionList.add(svr);
		}
	}

	/**
	 * Closes connections idle for more than 60000 ms. Emptied lists stay in the map.
	 */
	public synchronized void cleanup() {
		final int ONE_MINUTE=60 * 1000;

		// Get the current system time once so we aren't calling it repeatedly in the loop
		long now=System.currentTimeMillis();

		// Iterate through the known servers
		Iterator itPool=pool.keySet().iterator();
		while(itPool.hasNext()) {
			String key=(String)itPool.next();
			LinkedList connectionList=(LinkedList)pool.get(key);
			if(connectionList != null) {
				// For each server, iterate through the known connections
				for(int i = 0;i < connectionList.size();i++) {
					Server server=(Server)connectionList.get(i);

					// Check to see if the connection has been idle for more than 1 minute
					if((now-server.last) > ONE_MINUTE) {
						// Remove from the list and close
						connectionList.remove(i--);
						// The connection is already out of the list, so a failed close never leads
						// to it being reused.
						try {
							server.connection.close();
						}
						catch(MessagingException e) {
							// There's nothing to do at this point so just ignore it
						}
					}
				}
			}
		}
	}
}
