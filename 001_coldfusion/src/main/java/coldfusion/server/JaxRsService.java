package coldfusion.server;

import coldfusion.rest.core.AppNameRootPair;
import coldfusion.util.FastHashtable;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The <code>JaxRsService</code> is an interface for
 * managing Jax-rs application settings at runtime. 
 */

public interface JaxRsService extends Service {

  /**
   * Keys used in the REST settings map.
   */
  String CUSTOM_SERIALIZER          = "CustomSerializer";
  String REST_SETTINGS              = "restsettings";
  String AUTO_REGISTER              = "autoregister";
  String REST_ENABLED               = "restenabled";
  String CUSTOM_SERIALIZER_INSTANCE = "CustomSerializerInstance";
  /**
   * Register application for Jax-rs.
   * @param appName application name
   * @param configPath application path
   */
  void registerApplication(String appName, String configPath)  throws Exception;
  /**
   * The same as the two-argument form, with explicit control over automatic registration.
   */
  void registerApplication(String appName, String configPath, boolean autoRegister)  throws Exception;
  /**
   * Register application for Jax-rs.
   * @param appName application name
   * @param customMapping custom mapping
   */
  void registerApplication(String appName, String customMapping,  String dirPath, boolean enabled, boolean autoRegister)  throws Exception;

  /**
   * The change flags tell the implementation whether the auto-register or serializer settings
   * differ from the stored ones.
   */
  void updateApplication(String appName, String mapping, String customMapping, boolean enabled, boolean autoRegister, boolean customSerializerEnabled,String customSerializerPath, boolean autoRegisterChange,boolean serializerChanged) throws Exception;

  void updateApplication(String appName, String mapping, String customMapping,  boolean enabled, boolean autoRegister) throws Exception ;
  /**
   * UnRegister application for Jax-rs.
   * @param appName application name
   */
  void unregisterApplication(String appName);

  /**
   * Removes by application name, whereas unregisterApplication takes the application argument
   * named appName.
   */
  void unregisterApplicationAppName(String appName);

  
  /**
   * Refresh application for Jax-rs.
   * @param appName application mapped name
   */
  void refreshApplication(String appName) throws Exception;
  
  /**
   * Refresh application for Jax-rs.
   * @param appName application name
   */
  void refreshApplicationByName(String appName) throws Exception;
  
  /**
   *  get the configured application mappings
   */
  ConfigMap getMappings();
  
  //return dir name to servlet name map
  FastHashtable getRestServices();
  
  //Returns the default application
  String getDefaultApp();

  /**
   * Maps each application to its default application entry.
   */
  Map<String, String> getAllDefaultApps();

  public AppNameRootPair getAppNameRootPair(String mappings);

  public void updateRestPath(String method)throws Exception;

  public String getRestPath();

	/**
	 * Registers the REST servlets with the given servlet context.
	 */
	public void registerServlets(ServletContext ctx);
}
