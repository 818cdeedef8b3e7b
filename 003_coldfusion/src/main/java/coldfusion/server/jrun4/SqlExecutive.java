/*
 * Manages JDBC data sources that are registered as JMX MBeans whose service name is the data
 * source name with the "JRunDataSource-" prefix. Reads go either through an MBean server query
 * (for listing) or through the service adapter's invokeMethod on each data source's object name.
 * Writes go through a ResourceDeployer that builds a data source from a Properties set. The
 * collaborators come from the full constructor or the setters and must be set before the methods
 * that use them are called. Read failures are logged and become null or an empty list, while
 * create and remove failures surface as runtime exceptions carrying the data source name.
 */
package coldfusion.server.jrun4;

import coldfusion.server.ServiceRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import jrun.deployment.resource.ResourceDeployer;

import jrunx.kernel.ServiceAdapter;
import jrunx.logger.LoggerServiceMBean;

class SqlExecutive {

  private String neoRoot;
  private MBeanServer mbeanServer;
  private NeoService neoService;
  private ResourceDeployer deployer;
  private static final String DATASOURCE_PREFIX = "JRunDataSource-";

  SqlExecutive(String defaultPath, MBeanServer inMbeanServer,
      NeoService neoService, ResourceDeployer deployer) {
    this.neoRoot = defaultPath;
    this.mbeanServer = inMbeanServer;
    this.neoService = neoService;
    this.deployer = deployer;
  }

  /**
   * Creates a new SqlExecutive object.
   */
  SqlExecutive() {}

  /**
   * Sets the neoRoot property.
   */
  public void setNeoRoot(String neoRoot) {
    this.neoRoot = neoRoot;
  }

  /**
   * Sets the mbeanServer property.
   */
  public void setMBeanServer(MBeanServer mbeanServer) {
    this.mbeanServer = mbeanServer;
  }

  /**
   * Sets the neoService property.
   */
  public void setNeoService(NeoService neoService) {
    this.neoService = neoService;
  }

  /**
   * Sets the deployer property.
   */
  public void setDeployer(ResourceDeployer deployer) {
    this.deployer = deployer;
  }

  /**
   * Queries every MBean in DefaultDomain and keeps those whose class is the data source service
   * class and whose service key starts with the prefix, stripping that prefix; e.g. service
   * "JRunDataSource-orders" yields "orders". Any failure is logged and an empty list is returned,
   * so an error looks the same as having no data sources.
   */
  public List getNames() {
    try {
      ObjectName jmxName = new ObjectName("DefaultDomain" +":*");
      Set mbeans =  this.mbeanServer.queryMBeans(jmxName,null);
      List list = new ArrayList();
      for (Iterator i=mbeans.iterator(); i.hasNext();) {
        ObjectInstance mbean = (ObjectInstance)i.next();
        String className = mbean.getClassName();
        // The class is loaded once and cached in the static field; if it is missing,
        // NoClassDefFoundError is an Error, so the Exception handler below does not catch it.
        if (className.equals(
            (dataSourceServiceClass == null ?
            (dataSourceServiceClass = loadClass("jrun.sql.management.DataSourceService")) :
            dataSourceServiceClass).getName())) {

          String service =
            mbean.getObjectName().getKeyProperty("service");

          if (service.startsWith(DATASOURCE_PREFIX)) {
            list.add(service.substring(DATASOURCE_PREFIX.length()));
          }
        }
      }
      return list;
    } catch (Exception e) {
      ((LoggerServiceMBean)((ServiceAdapter)this.neoService).getLogger()).
          logError(e);
      return new ArrayList();
    }
  }

  private ObjectName dsName(String dsname) throws MalformedObjectNameException {
    return new ObjectName("DefaultDomain" +":service="+
        DATASOURCE_PREFIX + dsname);
  }

  /**
   * The signature is built from each argument's runtime class name, so every argument must be
   * non-null and its class must match the MBean's declared parameter type. Errors are logged and
   * null is returned, which the typed getters below then receive.
   */
  private Object invoke(String dsname, String methodName, Object[] params) {
    try {
      String[] types = new String[params.length];
      for(int i=0; i < params.length; i++) {
        types[i] = params[i].getClass().getName();
      }
      return ((ServiceAdapter)this.neoService).
          invokeMethod(dsName(dsname), methodName, params,types);
    }
    catch (Exception e) {
      ((LoggerServiceMBean)((ServiceAdapter)this.neoService).getLogger()).
          logError(e);
      return null;
    }
  }

  /**
   * dsn is used as a JNDI name. Any lookup failure is rethrown keeping only its message. The
   * context is closed in every case; if its construction failed, ic is still null and the
   * exception from close is swallowed.
   */
  public DataSource getDataSource(String dsn) {
    InitialContext ic = null;
    try {
      DataSource dataSource = null;
      ic = new InitialContext();
      dataSource = (DataSource)ic.lookup(dsn);
      return dataSource;
    }
    catch(Exception x) {
      throw new ServiceRuntimeException(x.getMessage());
    }
    finally{
      try {
        ic.close();
      } catch (Exception e) {}
    }
  }

  // datasource properties
  public boolean exists(String dsname) {
    // Looks the instance up by the prefixed service name rather than by the ObjectName that invoke
    // builds.
    return ((ServiceAdapter)this.neoService).
      findObjectInstance(DATASOURCE_PREFIX+dsname) != null;
  }

  public String getJdbcClass(String dsname) {
    return (String)invoke(dsname, "getDriver", new Object[0]);
  }

  public String getJdbcUrl(String dsname) {
    return (String)invoke(dsname, "getURL", new Object[0]);
  }

  public String getDescription(String dsname) {
    // A null result, including one from a failed invoke, is returned as an empty string.
    String desc = (String)invoke(dsname, "getDescription", new Object[0]);
    if (desc == null) {
      desc = "";
    }
    return desc;
  }

  public String getJdbcPassword(String dsname) {
    return (String)invoke(dsname, "getPassword", new Object[0]);
  }

  public String getJdbcUsername(String dsname) {
    return (String)invoke(dsname, "getUserName", new Object[0]);
  }

  public boolean isPooled(String dsname) {
    // Pooling is the inverse of the MBean's disable flag; if invoke returns null, the unboxing
    // throws NullPointerException, as do the Number casts in the next two getters.
    return !((Boolean)invoke(dsname, "isDisablePooling", new Object[0]))
        .booleanValue();
  }

  // user timeout of the datasource
  public int getTimeout(String dsname) {
    return ((Number)invoke(dsname, "getUserTimeout", new Object[0])).intValue();
  }

  // skimmer frequency of the datasource
  public int getInterval(String dsname) {
    return ((Number)invoke(dsname, "getSkimmerFrequency", new Object[0])).
        intValue();
  }

  /**
   * dsname serves as both dbname and JNDI name, and timeout feeds the connection, transaction and
   * user timeouts alike. A null description, username or password is stored as an empty string.
   * extraData must be non-null, and only its "maxconnections" entry is read, as a String.
   */
  public void setDatasource(String dsname, String jdbcClass, String description,
                            String username, String password, String url,
                            boolean pooled, int timeout, int interval,
                            Map extraData) {
    Properties props = new Properties();
    String maxCon = (String)extraData.get("maxconnections");
    if (maxCon != null) props.put("maximumSize", maxCon);

    props.put("dbname", dsname);
    props.put("description", (description == null ? "" : description));
    props.put("jndiName", dsname);
    props.put("driver", jdbcClass);
    props.put("url", url);
    props.put("username", (username == null ? "" : username));
    props.put("password", (password == null ? "" : password));
    props.put("nativeResults", "true");
    props.put("initialConnections", "0");
    props.put("poolStatements", "false");
    props.put("encrypted", "true");
    props.put("maximumSoft", "true");
    // e.g. pooled=true stores disablePooling as "false".
    props.put("disablePooling", "" + !pooled);
    props.put("connectionTimeout", "" + timeout);
    props.put("transactionTimeout", "" + timeout);
    props.put("userTimeout", "" + timeout);
    props.put("skimmerFrequency", "" + interval);
    // removeOnExceptions follows the pooling setting
    if (pooled) props.put("removeOnExceptions", "true");
    else props.put("removeOnExceptions", "false");

    // An existing data source with this name is removed first, so the call acts as
    // create-or-replace; if removal fails nothing new is created. Its settings are read before
    // the removal, so that it is set again when the new one cannot be created.
    String[] old = null;
    boolean oldPooled = false;
    int oldTimeout = 0, oldInterval = 0;
    // The old values are read through invoke, so a failed read leaves null in old or throws during
    // unboxing before any removal happens.
    if (exists(dsname)){
    	old = new String[] {getJdbcClass(dsname), getDescription(dsname), getJdbcUsername(dsname),
    	    getJdbcPassword(dsname), getJdbcUrl(dsname)};
    	oldPooled = isPooled(dsname);
    	oldTimeout = getTimeout(dsname);
    	oldInterval = getInterval(dsname);
    	try {
    	deployer.removeDataSource(dsname);
    	}catch(Exception ex) {
    		throw new RemoveDataSourceException(dsname, ex);
    	}
    }
    
    try {
	deployer.createDataSource(props);
    }
    catch(Exception ex) {
	if (old != null) {
	  try {
	    // The restore re-enters this method with the previous values and an empty map, so it does
	    // not carry over any earlier maximumSize. A runtime failure of the restore is swallowed so
	    // that the original create failure is what gets thrown.
	    setDatasource(dsname, old[0], old[1], old[2], old[3], old[4], oldPooled, oldTimeout,
	        oldInterval, new HashMap());
	  } catch (RuntimeException e) {}
	}
      	throw new AddDataSourceException(dsname, ex);
    }
  }

  /**
   * No existence check is made here, and any deployer failure is wrapped together with the name.
   */
  public void removeDatasource(String dsname) {
   
    try {
	deployer.removeDataSource(dsname);
    }
    catch(Exception ex) {
      	throw new RemoveDataSourceException(dsname, ex);
    }
  }

  static Class dataSourceServiceClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e ) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The public dsn field exposes the failing name to callers that catch this exception, and the
   * same name is also passed to the superclass along with the cause.
   */
  public static class RemoveDataSourceException extends ServiceRuntimeException {
	  public String dsn;

	  RemoveDataSourceException(String dsname, Exception ex) {
		  super(dsname, ex);
		  dsn = dsname;
	  }
  }

  public static class AddDataSourceException extends ServiceRuntimeException {
	  public String dsn;

	  AddDataSourceException(String dsname, Exception ex) {
		  super(dsname, ex);
		  dsn = dsname;
	  }
  }
}
