package coldfusion.runtime.dotnet;

import coldfusion.runtime.ApplicationException;

import com.jnbridge.jnbcore.DotNetSide;

import java.io.IOException;
import java.net.Socket;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * This code is the counterpart to the code in JNBridge's DotNetSide.java.  The idea is that there
 * are two defined interfaces to JNBridge's C# agent.  One is programmatic (for use by apps that
 * communicate with a remote C# agent) and the other is via configuration (for legacy code that 
 * does the same thing).  For local applications it's sometimes necessary to mix and match interfaces.
 * We define an interface here that handles missing or out-of-date configurations and add an alternative 
 * API for explicitly setting the remote C# agent.
 * 
 *
 */

public class DotNetServerAgent
{
    /**
     * Upper-cased server names already registered with DotNetSide. Reads outside the lock are
     * unsynchronized, and the check is repeated inside the lock.
     */
    private static final Set serverSet = new HashSet();
    private static boolean initialized = false;

    /**
     * Registers the server if needed, then probes it. Registration happens even when the probe
     * fails and the exception is thrown, and the server is made current only when it answers.
     */
    public static void setCurrent( String host, String port, String protocol, boolean secure )
    {
        String serverName = getDotNetServerName( host, port, protocol, secure );
        if ( !isDotnetSideRunning( host, port ) )
            throw new DotNetSideNotRunningException( host, port );
        DotNetSide.setServer( serverName, false );
    }

    /**
     * A plain TCP connect is the only liveness test, so any listener on that port counts as
     * running. A non-numeric port throws NumberFormatException.
     */
    private static boolean isDotnetSideRunning( String host, String port )
    {
        int portInt = Integer.parseInt( port );
        Socket sock = null;

        try {
            sock = new Socket( host, portInt );
        } catch ( IOException e ) {
            return false;
        } finally {
            try {
                if ( sock != null ) sock.close();
            } catch ( IOException e ) {
            }
        }
        return true;
    }

    /**
     * This method always returns a servername. If the server is not already in the serverSet it is
     * registered with <code>DotNetSide</code> first.
     */
    private static String getDotNetServerName( String host, String port, String protocol, boolean secure )
    {
        // The key covers all four settings, e.g. "tcp","localhost","6086",false becomes
        // "TCP_LOCALHOST_6086_FALSE". Hosts that differ only in case share one entry.
        String servername = protocol + "_" + host + "_" + port + "_" + secure;
        servername = servername.toUpperCase();

        if ( serverSet.contains( servername ) )
            return servername;

        // Use a common lock to avoid two threads creating and initializing
        // the same DotNet side.
        synchronized ( serverSet ) {
            if ( !serverSet.contains( servername ) ) {
                Properties props = new Properties();

                props.setProperty( "dotNetSide.serverType", protocol );
                props.setProperty( "dotNetSide.host", host );
                props.setProperty( "dotNetSide.port", port );
                props.setProperty( "useSSL", ""+secure );
                // DotNetSide.init runs only once per JVM, using the first server's properties.
                // Later servers are only added.
                if ( !initialized ) {
                    DotNetSide.init( props );
                    initialized = true;
                }
                DotNetSide.addServer( servername, props );
                serverSet.add( servername );
            }
        }

        return servername;
    }
    
    public static class DotNetSideNotRunningException extends ApplicationException
    {
        public String host, port;

        public DotNetSideNotRunningException( String host, String port )
        {
            this.host = host;
            this.port = port;
        }            
    }
}
