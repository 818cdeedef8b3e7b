package coldfusion.server.jrun4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jrun.servlet.metadata.jrunweb.JRunWebAppMetaData;

import jrunx.kernel.JRun;
import jrunx.server.ServerManagement;
import jrunx.server.metadata.ServerMetaData;
import jrunx.server.metadata.ServersMetaData;
import jrunx.util.FileUtils;
import jrunx.util.JarUtils;
import jrunx.util.PropertiesUtil;
import jrunx.util.RB;
import jrunx.xml.MetaDataException;

public class ServerUtil {

  private static String ls = System.getProperty("line.separator");

  /** Get the JRun build number. e.g. ${jrun.build} **/
  public static String getBuildNumber() {
    // The JRun class is loaded once by name and cached in jrunClass; the build number is read from
    // that class's resource bundle.
    return RB.getString(jrunClass == null ? (jrunClass =
        loadClass("jrunx.kernel.JRun")) : jrunClass,"jrun.build");
  }

  static Class jrunClass;

  /** Set the context for an uncompressed J2EE application.
   *
   * @param String servername - e.g. default
   * @param String app - e.g. ROOT.war
   * @param String ctxRoot - e.g. /foo
   * @throws FileNotFoundException is thrown when <tt>servername</tt> is not
   * found, or when WEB-INF is not found.
   * @throws InvalidUsageException is thrown when <tt>servername</tt>,
   * <tt>app</tt> or <tt>ctxRoot</tt> is null.
   */
  public static void setContext( String servername, String app, String ctxRoot )
  throws IOException, MetaDataException, InvalidUsageException {
    if ( ( servername == null ) ||
         ( app == null ) ||
         ( ctxRoot == null ) ) {
      throw new InvalidUsageException();
    }

    String dir = getServerDir( servername );
    // The app name is joined to the server directory as given, so "ROOT.war" must name an expanded
    // directory, not the archive file; without WEB-INF the call stops before touching any
    // metadata.
    String appDir = dir + File.separator + app;
    File webInf = new File( appDir, "WEB-INF" );
    if ( !webInf.exists() ) {
      throw new FileNotFoundException( webInf + " was not found" );
    }

    File jrunWeb = new File( webInf, "jrun-web.xml" );
    JRunWebAppMetaData jrunMetaData = new JRunWebAppMetaData();
    // A missing jrun-web.xml is not an error: a fresh descriptor is built holding only the context
    // root and written to that same path, so the file exists afterwards.
    if ( jrunWeb.exists() ) {
      jrunMetaData.importXML( jrunWeb.toURL() );
    }

    jrunMetaData.setContextRoot( ctxRoot );
    // The source is set after any import so that exportDocument writes back to
    // WEB-INF/jrun-web.xml even when the metadata started empty.
    jrunMetaData.setMetaDataSource( jrunWeb );
    jrunMetaData.exportDocument();
  }

  /** Deploys the <tt>.war</tt> or <tt>.ear</tt> file at
   * <tt>apploc</tt> to the default deploy directory of the server
   * identified by the given <tt>servername</tt>. This method
   * deploys the application in its uncompressed format.
   *
   * @param String servername - e.g. default
   * @param String apploc - e.g. c:/applications/foo.ear
   * @throws FileNotFoundException is thrown when <tt>servername</tt> is not
   * found.
   * @throws InvalidUsageException is thrown when <tt>servername</tt> or
   * <tt>apploc</tt> is null.
   */
  public static void deployUncomp( String servername, String apploc )
  throws IOException, MetaDataException, InvalidUsageException {
    if ( (servername == null) || (apploc == null) ) {
      throw new InvalidUsageException();
    }

    String server = getServerDir( servername );
    File serverDir = new File( server );

    // Canonicalising resolves relative paths and "..", so the target name comes from the real file
    // name rather than from the text of apploc.
    File appFile = new File( apploc ).getCanonicalFile();

    // The deploy directory is named after the archive without its extension, e.g.
    // c:/applications/foo.ear expands into <serverdir>/foo.
    String newFileName = FileUtils.extractPrefix(appFile.getName());
    File newFile = new File( serverDir, newFileName );
    JarUtils.expandJar( appFile, newFile );
  }

  /** Deploys the <tt>.war</tt> or <tt>.ear</tt> file at
   * <tt>apploc</tt> to the default deploy directory of the server
   * identified by the given <tt>servername</tt>.
   *
   * @param String servername - e.g. default
   * @param String apploc - e.g. c:/applications/foo.ear
   * @throws FileNotFoundException is thrown when <tt>servername</tt> is not
   * found.
   * @throws InvalidUsageException is thrown when <tt>servername</tt> or
   * <tt>apploc</tt> is null.
   */
  public static void deploy( String servername, String apploc )
  throws IOException, MetaDataException, InvalidUsageException {
    if ( (servername == null) || (apploc == null) ) {
      throw new InvalidUsageException();
    }

    String server = getServerDir( servername );
    File serverDir = new File( server );

    File appFile = new File( apploc ).getCanonicalFile();
    // The copy keeps the source name, so deploying foo.ear twice overwrites <serverdir>/foo.ear; a
    // directory source is copied whole under its own name.
    File newFile = new File( serverDir, appFile.getName() );
    if ( appFile.isFile() ) {
      FileUtils.copyFile( appFile, newFile );
    } else {
      FileUtils.copyDir( appFile, newFile );
    }
  }

  /** Undeploys the <tt>.war</tt> or <tt>.ear</tt> file identified
   * by <tt>appname</tt> from the default deploy directory of the server
   * identified by the given <tt>servername</tt>.
   *
   * @param String servername - e.g. default
   * @param String appname - e.g. foo.ear
   * @throws FileNotFoundException is thrown when <tt>servername</tt> is not
   * found.
   * @throws InvalidUsageException is thrown when <tt>servername</tt> or
   * <tt>appname</tt> is null.
   */
  public static void undeploy( String servername, String appname )
  throws IOException, MetaDataException, InvalidUsageException {
    if ( (servername == null) || (appname == null) ) {
      throw new InvalidUsageException();
    }

    String server = getServerDir( servername );
    File serverDir = new File( server );

    File appFile = new File( serverDir, appname );
    // An archive is removed as a single file, while any other path, such as an expanded app, is
    // removed as a whole directory tree.
    if ( appFile.isFile() ) {
      appFile.delete();
    } else {
      FileUtils.deleteDirectory( appFile );
    }
  }

  /** Get the names of all known servers.
   *
   */
  public static String[] getServers() throws IOException, MetaDataException {
    // jrun.home must be set before the servers metadata is read, since server entries can refer to
    // it.
    setJRunHome();

    ServersMetaData serversData = ServerManagement.getServersMetaData();
    ArrayList list = new ArrayList();
    for (Iterator iterator = serversData.getServers(); iterator.hasNext(); ) {
      ServerMetaData serverMetaData = (ServerMetaData) iterator.next();
      list.add( serverMetaData.getName() );
    }

    String[] servers = new String[list.size()];
    list.toArray( servers );
    return servers;
  }

  /** Set the system property jrun.home to the JRun root directory
   * if it is not already set.
   */
  private static void setJRunHome() {
    String home = System.getProperty( "jrun.home" );
    if ( home == null ) {
      // Falls back to the running kernel's root directory; a value already set by the caller is
      // left alone.
      String jrunHome = JRun.getRootDirectory();
      System.setProperty( "jrun.home", jrunHome );
    }
  }

  /** Get the physical location of the server's deploy
   * directory.
   *
   * @param String servername - e.g. default
   * @throws InvalidUsageException is thrown when <tt>servername</tt> is null.
   * @throws FileNotFoundException is thrown when <tt>servername</tt> is not
   * found.
   */
  public static String getServerDir( String servername )
  throws IOException, MetaDataException, InvalidUsageException {
    if ( servername == null ) {
      throw new InvalidUsageException();
    }

    setJRunHome();

    ServersMetaData serversData = ServerManagement.getServersMetaData();

    ServerMetaData serverData = serversData.getServer( servername );
    if ( serverData == null ) {
      throw new FileNotFoundException( "server " + servername
                                       + " was not found." );
    }
    // The stored directory may hold ${...} variables such as ${jrun.home}; they are expanded from
    // the system properties, which setJRunHome has already filled.
    String dir = serverData.getDirectory();

    dir = PropertiesUtil.expandDynamicVariables(
                            dir, null, System.getProperties() );
    return dir;
  }

  public static String usage() {
    String usage =
      ls +
      "ServerUtil [action] (servername) (app_location|app_name) (context)" + ls +
      "valid actions are servers, serverdir, deploy, undeploy, setcontext, buildnumber" + ls +
      ls +
      "servers will print out the names of all known servers" + ls +
      "serverdir will print out the directory for the given server" + ls +
      "deploy will deploy the given app to the given server" + ls +
      "  by copying it to the default deploy directory" + ls +
      "undeploy will undeploy the app with the given filename in the given server" + ls +
      "  by deleting it from the default deploy directory" + ls +
      "setcontext will set the given context for the given web application on" + ls +
      "  the given server" + ls +
      "buildnumber prints out JRun's build number";
    return usage;
  }

  public static void main( String[] args ) throws Exception {
    // With no arguments, usage is printed and the process exits with status 1.
    if ( args.length == 0 ) {
      System.out.println( usage() );
      System.exit( 1 );
    }

    // Missing positional arguments stay null; commands that need them then throw
    // InvalidUsageException, which prints usage and exits with status 1.
    String command = args[0];
    String servername = null;
    if ( args.length > 1 ) {
        servername = args[1];
    }

    String app = null;
    if ( args.length > 2 ) {
      app = args[2];
    }

    String ctxRoot = null;
    if ( args.length > 3 ) {
      ctxRoot = args[3];
    }

    try {
      if ( "servers".equalsIgnoreCase( command ) ) {
        String[] servers = getServers();
        for ( int i=0; i<servers.length; i++ ) {
            System.out.println( servers[i] );
        }
      } else if ( "serverdir".equalsIgnoreCase( command ) ) {
        System.out.println( getServerDir( servername ) );
      } else if ( "deploy".equalsIgnoreCase( command ) ) {
        deploy( servername, app );
      } else if ( "deploy_uncomp".equalsIgnoreCase( command ) ) {
          deployUncomp( servername, app );
      } else if ( "undeploy".equalsIgnoreCase( command ) ) {
        undeploy( servername, app );
      } else if ( "setcontext".equalsIgnoreCase( command ) ) {
        setContext( servername, app, ctxRoot );
      } else if ( "buildnumber".equalsIgnoreCase( command ) ) {
        System.out.println( getBuildNumber() );
      } else {
        System.out.println( "unknown command: " + command );
        System.exit( 1 );
      }
    } catch ( InvalidUsageException iue ) {
        System.out.println( "invalid usage for " + command );
        System.out.println( "" );
        System.out.println( usage() );
        System.exit( 1 );
    }
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e ) {
        // A missing class is rethrown as an Error, so callers need no checked exception.
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Signals a null required argument; main turns it into a usage message.
   */
  public static class InvalidUsageException extends Exception {

    InvalidUsageException() {
    }

  }
}
