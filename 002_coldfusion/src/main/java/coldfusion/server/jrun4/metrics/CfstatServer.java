/*
 * Runs a TCP listener thread on a configurable port that serves metrics to clients, giving each
 * accepted socket its own handler thread. Connections from a local host address get status 1 and
 * others get -1, and that status both prefixes every reply and decides whether commands are served
 * at all. A handler reads int commands over object streams: 2 returns the metrics service
 * snapshot, 4 echoes 4, and anything else turns the connection into an error reply. stopServer
 * sets the shared stop flag and closes the listening socket, which makes the blocked accept throw
 * and end the loop.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.tools.CfstatConstants;
import coldfusion.util.IPAddressUtils;

import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class CfstatServer extends java.lang.Thread implements CfstatConstants
{
    private ServerSocket server;
    private Logger logger;
    private List handlers;

    private Boolean bStopServer = Boolean.FALSE;

    // instance configuration
    private int cfstatport = 7997;
    
    public int getCfstatport()
    {
    	return cfstatport;
    }
    
    public void setCfstatport(int port)
    {
    	// A port of 0 is ignored, so the previous value (7997 unless changed) stays in use.
    	if(port != 0)
    		this.cfstatport = port;
    }

    /**
     * Starts off the server.
     */
    public void start()
    {
        // Resets the handler list, logger and stop flag before the thread starts, so run always
        // begins with a fresh state.
        handlers = new ArrayList();
        logger = ServiceFactory.getLoggingService().getLogger(this.getClass().getName());
        bStopServer = Boolean.FALSE;
        super.start();
    }

    /**
     * Stops the server.
     */
    public void stopServer()
    {
        synchronized(bStopServer)
        {
            // Both run and every handler loop check this flag, but a handler only sees it between
            // commands.
            bStopServer = Boolean.TRUE;
        }
        try
        {
            // The socket is null if stopServer is called before run has created it.
            if (server != null)
                server.close();
        }
        catch(Exception ex) {}
    }

    /**
     * Accepts connections and hands each one to its own handler thread.
     */
    public void run()
    {
        try
        {
            // If binding to the port fails, the exception goes to the catch below and is only
            // logged at info level.
            server = new ServerSocket(getCfstatport());
            while(!bStopServer)
            {
                Socket incoming = server.accept();
                String ip = incoming.getInetAddress().getHostAddress();
                
                // Set the local host status
                int status;
                
				// For example, a client at a local host address gets status 1 and its commands are
				// served; any other address gets -1 and receives only an error reply.
				if(IPAddressUtils.isLocalHost(ip))
				{
				    status = 1;
				}
				else
				{
				    status = -1;
				}
				
                Thread handler = new CfstatHandler(incoming, status);
                handlers.add(handler);
                handler.start();
            }
        }
        catch(Exception ioe)
        {
            logger.info(ioe);
        }
        finally
        {
            while(!handlers.isEmpty())
            {
                Thread handler = (Thread)handlers.remove(0);
                stopServer();

                try
                {
                    server.close();
                }
                catch(Exception ex) {}
            }
        }
    }

    class CfstatHandler extends java.lang.Thread
    {
        private Socket incoming;
        private int status;

        public CfstatHandler(Socket incoming, int status)
        {
            this.incoming = incoming;
            this.status = status;
        }

        public void run()
        {
            ApplicationException error = null;

            if(status == -1)
            {
                error = new UnauthorizedConnectionException();
            }

            try
            {
                // A client idle for 120000 ms (two minutes) makes readInt time out, and the catch
                // below then closes the socket.
                incoming.setSoTimeout(120000);
                // The ObjectInputStream constructor blocks until the client's stream header
                // arrives, so the client must open its output stream first.
                ObjectInputStream in = new ObjectInputStream(incoming.getInputStream());
                ObjectOutputStream outdout = new ObjectOutputStream(incoming.getOutputStream());
                while(!bStopServer)
                {
                    // The error comes either from a remote address or from an unknown command; the
                    // reply is -1 followed by the message and detail joined together, and the loop
                    // then ends.
                    if((status == -1) && (error != null))
                    {
                        outdout.writeInt(-1);
                        String msg = error.getMessage() + error.getDetail();
                        outdout.writeUTF(msg);
                        outdout.flush();
                        break;
                    }

                    int cmd = in.readInt();

                    switch(cmd)
                    {
                        // Replies with the status, then the snapshot object.
                        case 2:
                            outdout.writeInt(status);
                            outdout.writeObject(ServiceFactory.getMetricsService().getSnapshot());
                            outdout.flush();
                            break;

                        case 4:
                            outdout.writeInt(status);
                            outdout.writeInt(4);
                            outdout.flush();
                            break;

                        default:
                            // For example, a command of 7 sets status to -1, and the next pass of
                            // the loop sends the error and closes the connection.
                            status = -1;
                            error = new InvalidCommandException();
                            break;
                    }
                }
            }
            catch(SocketException se){}
            catch(InterruptedIOException iioe){}
            catch(Exception ex){}
            finally
            {
                try
                {
                    incoming.close();
                }
                catch(Exception ex) {}
            }
        }
    }

    /**
     * Marker types whose message and detail text is what a refused client receives.
     */
    public static class UnauthorizedConnectionException extends ApplicationException {}
    public static class InvalidCommandException extends ApplicationException {}
}
