package coldfusion.server.jrun4.metrics;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.tools.CfstatConstants;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.RB;

import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Like a JMX agent Contains CfstatHandler objects that pull the metric
 * information and send back to the client (cfstat application)
 * 
 * Clients not coming from localhost are refused
 */

public class CfstatServer extends Thread implements CfstatConstants {

	private ServerSocket server;

	private Logger logger;

	private List handlers;

	private Boolean bStopServer = Boolean.FALSE;

	private int cfstatport = 7989; // default is 7989

	private InetAddress inetAddr = null;

	public int getCfstatport() {
		return this.cfstatport;
	}

	/**
	 * Zero means "not configured" and keeps the current port, so a config with no value leaves the
	 * 7989 default in place.
	 */
	public void setCfstatport(int port) {
		if (port != 0)
			this.cfstatport = port;
	}

	public void start() {
		this.handlers = new ArrayList();
		this.logger = ServiceFactory.getLoggingService().getLogger(
				this.getClass().getName());
		bStopServer = Boolean.FALSE;
		super.start();
	}

	public void stopServer() {
		synchronized (bStopServer) {
			bStopServer = Boolean.TRUE;
		}
		try {
			if (this.server != null) {
				this.server.close();
			}
		} catch (Exception e) {
		}
	}

	// Server - loop around waiting for incoming client requests
	public void run() {
		try {
			// Backlog is 50 pending connections. A null bind address, as when setCfstatInetAddr
			// was never called, makes the socket listen on all local interfaces.
			this.server = new ServerSocket(getCfstatport(), 50,
					getCfstatInetAddr());

			// The stop flag is only checked after accept returns, so a stop request takes effect
			// once the next client connects or the socket is closed.
			while (!bStopServer) {
				Socket incoming = this.server.accept();
				final String ip = incoming.getInetAddress().getHostAddress();
				int status;

				// Non-local clients are still accepted and given a handler thread, but with status
				// -1. The handler then sends them the refusal message instead of metrics.
				if (IPAddressUtils.isLocalHost(ip)) {
					status = 1;
				} else {
					status = -1;
				}

				Thread handler = new CfstatHandler(incoming, status);
				this.handlers.add(handler);
				handler.start();
			}
		} catch (Exception ioe) {
			logger.info(ioe);
		} finally {
			// Each pass removes one handler from the list and stops the server, which closes the
			// listening socket. The handler threads themselves are not stopped here; they exit when
			// they see the stop flag or their socket times out.
			while (!this.handlers.isEmpty()) {
				Thread handler = (Thread) this.handlers.remove(0);
				stopServer();
			}
		}
	}

	public InetAddress getCfstatInetAddr() {
		return this.inetAddr;
	}

	/**
	 * Changes the InetAddress for cfstat to bind to.
	 * 
	 * @param host
	 * @return true if the address changed
	 * @throws UnknownHostException
	 */
	public boolean setCfstatInetAddr(String host) throws UnknownHostException {
		boolean changed = false;
		try {
			InetAddress newInetAddr = InetAddress.getByName(host);
			if (!newInetAddr.equals(inetAddr)) {
				changed = true;
				inetAddr = newInetAddr;
			}
		} catch (java.net.UnknownHostException e) {
			// On a bad host name the bind address falls back to the local host before the
			// exception is rethrown. A later start still has an address to bind to.
			this.inetAddr = InetAddress.getLocalHost();
			CFLogs.SERVER_LOG.warn(RB.getString(this, "InvalidHost", host));
			throw e;
		}
		return changed;

	}

	class CfstatHandler extends Thread {
		private Socket incoming;

		private int status;

		public CfstatHandler(Socket incoming, int status) {
			this.incoming = incoming;
			this.status = status;
		}

		public void run() {
			ApplicationException error = null;
			if (this.status == -1) {
				error = new UnauthorizedConnectionException();
			}

			try {
				// A client idle for 120 seconds (1000 ms x 120) makes readInt throw. The handler
				// then returns and closes the socket.
				this.incoming.setSoTimeout(1000 * 120);
				ObjectInputStream in = new ObjectInputStream(this.incoming
						.getInputStream());
				// The input stream is created before the output stream, so the client must send
				// its stream header first or this constructor blocks.
				ObjectOutputStream out = new ObjectOutputStream(this.incoming
						.getOutputStream());
				while (!bStopServer) {
					// A refused or invalid client gets -1 and then the error text, and the
					// connection ends. The reply is message followed by detail with no separator.
					if (this.status == -1 && error != null) {
						out.writeInt(-1);
						final String msg = error.getMessage()
								+ error.getDetail();
						out.writeUTF(msg);
						out.flush();
						break;
					}
					// what command was requested?
					int cmd = in.readInt();
					switch (cmd) {
					case 4:
						// Command 4 is echoed back after the status, so the client can check that
						// the link is up.
						out.writeInt(status);
						out.writeInt(4);
						out.flush();
						break;
					case 2:
						out.writeInt(status);
						out.writeObject(ServiceFactory.getMetricsService()
								.getSnapshot());
						out.flush();
						break;
					default:
						// An unknown command is not answered right away. The next loop pass sends
						// the -1 error reply and closes the connection.
						this.status = -1;
						error = new InvalidCommandException();
					}
				}

			} catch (java.net.SocketException ie) {
				return;
			} catch (java.io.InterruptedIOException ie) {
				return;
			} catch (Exception e) {
				return;
			} finally {
				try {
					incoming.close();
				} catch (Exception e) {
				}

			}
		}
	}

	public static class UnauthorizedConnectionException extends
			ApplicationException {
	}

	public static class InvalidCommandException extends ApplicationException {
	}

}
