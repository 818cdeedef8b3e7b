package coldfusion.server.jrun4.metrics;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.tools.CfstatConstants;

import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class CfstatServer extends Thread implements CfstatConstants {

    private ServerSocket server;
    private Logger logger;
    private List handlers;

    /**
     * Read by the accept loop and by every handler through its server reference; stopServer sets
     * it to true.
     */
    private Boolean bStopServer = Boolean.FALSE;

    public void start() {
        handlers = new ArrayList();
        logger = ServiceFactory.getLoggingService().getLogger(this.getClass().getName());
        // Clears the stop flag before the thread begins, so the accept loop in run is entered.
        bStopServer = new Boolean(false);
        super.start();
    }

    public void stopServer() {
        synchronized (bStopServer) {
            bStopServer = new Boolean(true);
        }
        // Closing the socket makes a blocked accept throw, which ends run even though the flag is
        // only checked between connections.
        try {
            if (server != null) {
                server.close();
            }
        } catch (Exception e) {
        }
    }

    public void run() {
        try {
            // The port is fixed and the socket binds to all local addresses, so remote peers can
            // connect; they are refused at the protocol level in the handler.
            server = new ServerSocket(8103);

            while (!bStopServer) {
                Socket incoming = server.accept();
                int status;

                String ip = incoming.getInetAddress().getHostAddress();

                // only connections from the local host are authorized
                if ("127.0.0.1".equals(ip)) {
                    status = 1;
                } else {
                    status = -1;
                }
                Thread handler = new CfstatHandler(this, incoming, status);
                handlers.add(handler);
                handler.start();
            }

        } catch (Exception ioe) {
            // A stopServer call also lands here, because the closed socket makes accept throw, so
            // a normal shutdown is logged at info level.
            logger.info(ioe);
        } finally {
            // Empties the handler list and calls stopServer again, so the flag is set for handlers
            // still running. Those handlers end at their next loop check or when their two-minute
            // read timeout fires.
            while (!handlers.isEmpty()) {
                Thread handler =
                    (Thread) handlers.remove(0);
                stopServer();
                try {
                    server.close();
                } catch (Exception e) {
                }
            }
        }
    }

    static class CfstatHandler extends Thread
    {

        private Socket incoming;
        private int status;
        private final CfstatServer server;

        public CfstatHandler(CfstatServer server, Socket aSocket, int status)
        {
            this.server = server;
            incoming = aSocket;
            this.status = status;
        }

        public void run()
        {
            // error is non-null exactly when status is -1: it is set here for a non-local peer, or
            // in the default branch for an unknown command.
            ApplicationException error = null;

            if(status == -1)
            {
                error = new UnauthorizedConnectionException();
            }

            try
            {
                // two minutes
                incoming.setSoTimeout(120000);
                // Building the ObjectInputStream first reads the client's stream header, so the
                // client must create its output stream before this side writes anything.
                ObjectInputStream in =
                        new ObjectInputStream(incoming.getInputStream());
                ObjectOutputStream out =
                        new ObjectOutputStream(incoming.getOutputStream());
                while (!server.bStopServer)
                {
                    // Checked before any read, so a non-local peer gets -1 and the message without
                    // having sent a command.
                    if(status == -1 &&  error != null)
                    {
                        out.writeInt(-1);
                        // The message and the detail are joined with no separator.
                        String msg = error.getMessage() + error.getDetail();
                        out.writeUTF(msg);
                        out.flush();
                        break;
                    }

                    int cmd = in.readInt();
                    switch(cmd) {
                    case 4:
                        {
                            out.writeInt(status);
                            out.writeInt(4);
                            out.flush();
                            break;
                        }
                    case 2:
                        {
                            out.writeInt(status);
                            out.writeObject(ServiceFactory.getMetricsService().getSnapshot());
                            out.flush();
                            break;
                        }

                     // No break is needed here: the next loop pass sees status -1, sends the
                     // error, and ends.
                     default:
                     {
                        status = -1;
                        error = new InvalidCommandException();
                     }
                    }
                }
            }            
            catch (SocketException se) {
                }
            catch (InterruptedIOException iioe) {
                }
            catch (Exception ex) {
                }
            finally
            {                
                // Closes the socket on every exit path, including a read timeout and a client
                // disconnect.
                try { incoming.close(); } catch (Exception e) {}                
            }
        }
    }


    public static class UnauthorizedConnectionException extends ApplicationException {
    }

     public static class InvalidCommandException extends ApplicationException {
    }

}
