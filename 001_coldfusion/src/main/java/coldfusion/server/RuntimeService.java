package coldfusion.server;

import coldfusion.runtime.Scope;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Runtime settings of the server: the stored settings maps (mappings, custom tags, errors, locking
 * ...), timeouts and limits, thread pool sizes, template caching, and the resolution of template
 * paths against the mappings and the server root.
 */
public abstract interface RuntimeService
  extends Service
{
  /**
   * Charset used to read and write files when no other is given.
   */
  public static final String defaultFileCharset = System.getProperty("file.encoding");

  // settings maps
  public abstract Map getApplets();

  public abstract Map getCfxtags();

  public abstract Map getCorba();

  public abstract Map getCustomtags();

  public abstract Map getErrors();

  public abstract Map getLocking();

  /**
   * Template paths are resolved against these mappings and the server root.
   */
  public abstract Map getMappings();

  public abstract Map getRequestSettings();

  public abstract Map getRequestThrottleSettings();

  public abstract Map getVariables();

  // directories and template paths
  public abstract String getRootDir();

  public abstract String getLibDir();

  public abstract String getWebRoot();

  public abstract String getTempCacheDirectory();

  public abstract String getFullTagName(ServletContext servletContext, String canonicalPath) throws IOException;

  /**
   * Maps a URI path to a file path within the given servlet context.
   */
  public abstract String getRealPath(ServletContext application, String uripath);

  /**
   * Returns a File built from a name and an extension given apart.
   */
  public abstract File resolveTemplateName(String name, String ext);

  public abstract File resolveTemplatePath(String relativePath);

  public abstract Scope getServerScope();

  // application and session scopes
  public abstract long getApplicationTimeout();

  /**
   * Timeouts here are long, while the session cookie timeout is an int.
   */
  public abstract long getApplicationMaxTimeout();

  public abstract boolean isApplicationEnabled();

  public abstract long getSessionTimeout();

  public abstract long getSessionMaxTimeout();

  public abstract boolean isSessionEnabled();

  public abstract boolean useJ2eeSession();

  public abstract int getSessionCookieTimeout();

  /**
   * Settable at run time, unlike the session timeouts, which have getters only.
   */
  public abstract void setSessionCookieTimeout(int timeout);

  public abstract String getSessionCookieDomain();

  /**
   * Samesite is kept as text, not as a fixed set of values.
   */
  public abstract String getSessionCookieSamesite();

  public abstract boolean isHttpOnlySessionCookie();

  public abstract boolean isSecureSessionCookie();

  public abstract boolean isCFInternalCookiesDisableUpdate();

  /**
   * Pairs with the getter above.
   */
  public abstract void setCFInternalCookiesDisableUpdate(boolean disableUpdate);

  // request limits
  public abstract long getRequestTimeoutLimit();

  public abstract boolean timeoutRequests();

  public abstract long getSlowRequestLimit();

  public abstract boolean logSlowRequests();

  public abstract long getQueueTimeout();

  /**
   * A float, so the limit may be fractional. The parameter count below is a whole int.
   */
  public abstract float getPostSizeLimit();

  public abstract void setPostSizeLimit(float limit);

  /**
   * A limit on the number of parameters, separate from the size limit.
   */
  public abstract int getPostParametersLimit();

  /**
   * Number of requests of a kind ("request", "cfc", "webservice", "flash") that may run at once.
   */
  public abstract int getQueueLimit(String kind);

  public abstract int getMaxOutputBufferSize();

  public abstract int getNumberSimultaneousReports();

  /**
   * An int ratio used as a limit when unzipping.
   */
  public abstract int getMaxUnzipRatio();

  // error handlers
  public abstract String getMissingTemplateErrorHandler();

  /**
   * Each error handler has a setter, so it can be changed while running.
   */
  public abstract void setMissingTemplateErrorHandler(String handler);

  public abstract String getSiteWideErrorHandler();

  public abstract void setSiteWideErrorHandler(String handler);

  public abstract String getTimeoutErrorHandler();

  public abstract void setTimeoutErrorHandler(String handler);

  // template cache
  public abstract boolean isTrustedCache();

  public abstract void setTrustedCache(boolean b);

  /**
   * The flag says whether the clear is sent on as a broadcast.
   */
  public abstract void clearTrustedCache(boolean broadcast);

  public abstract void clearComponentCache(boolean broadcast);

  public abstract void clearTemplateFolderFromCache(String folder);

  /**
   * The two-argument form states whether to broadcast; the one-argument form leaves it unstated.
   */
  public abstract void clearTemplateFolderFromCache(String folder, boolean broadcast);

  public abstract int getTemplateCacheSize();

  /**
   * The cache size can be changed at run time through this setter.
   */
  public abstract void setTemplateCacheSize(int i);

  /**
   * When on, a template is checked against its file at most once per request.
   */
  public abstract boolean isInRequestTemplateCacheEnabled();

  public abstract boolean isCachePaths();

  /**
   * The cachePaths flag is settable at run time, like trusted cache.
   */
  public abstract void setCachePaths(boolean b);

  public abstract boolean getSaveClassFiles();

  public abstract void setSaveClassFiles(boolean b);

  public abstract boolean isFileLockEnabled();

  public abstract boolean isComponentCache();

  public abstract boolean isInternalCacheForQueryEnabled();

  /**
   * Where Application.cfc is looked for above a page: 1 up to the file system root, 2 up to the
   * context root, 3 the page folder and then the web root.
   */
  public abstract int getApplicationCFCSearchCondition();

  public abstract boolean isDisableUnnamedApplication();

  public abstract boolean isAllowAppVarInServContext();

  /**
   * True when the service was made for the command-line compiler rather than a running server.
   */
  public abstract boolean isCommandLineCompile();

  // language and output settings
  public abstract String getScriptProtect();

  /**
   * Script protection is kept as text.
   */
  public abstract void setScriptProtect(String scriptProtect);

  /**
   * A boxed Boolean, while the setter takes text. Unboxing a null result would throw.
   */
  public abstract Boolean getWhitespace();

  public abstract void setWhitespace(String setting);

  public abstract boolean isSecureJSON();

  /**
   * The prefix as text, for use when secure JSON is on.
   */
  public abstract String getSecureJSONPrefix();

  public abstract boolean getPreserveCaseForSerialize();

  public abstract boolean isCFCTypeCheckEnabled();

  public abstract boolean isPreserveNullValues();

  public abstract boolean isAllowExtraAttributesInAttrColl();

  public abstract boolean isJavaRegexEngineEnabled();

  public abstract boolean isPerAppSettingsEnabled();

  public abstract String getCompileExtForInclude();

  /**
   * Blocked upload extensions are held as one string.
   */
  public abstract String getBlockedExtForFileUpload();

  public abstract String getGoogleMapKey();

  public abstract boolean isServiceFactoryDisabled();

  public abstract void setServiceFactoryDisabled(boolean disabled);

  // server.cfc, REST, Flash and Flex
  public abstract boolean isServerCFCEnabled();

  public abstract String getServerCFC();

  public abstract boolean isAllowRestDiscovery();

  public abstract boolean isAllowRestPlayAccess();

  public abstract boolean isEnabledFlashRemoting();

  public abstract boolean isEnabledFlexDataServices();

  // in-memory file system (limits in MB)
  public abstract boolean isInMemoryFileSystemEnabled();

  public abstract int getInMemoryFileSystemLimit();

  /**
   * The limit for one application, beside the server-wide limit above.
   */
  public abstract int getInMemoryFileSystemAppLimit();

  // expiry of generated files (minutes)
  public abstract int getCFImageExpiryTime();

  /**
   * A long, unlike the int image expiry above.
   */
  public abstract long getCFaaSGeneratedFilesExpiryTime();

  // thread pools
  public abstract int getCFThreadPoolSize();

  public abstract int getMaxThreadCountForParallelCalls();

  public abstract int getCorePoolSize();

  /**
   * Core and maximum pool sizes are set apart; nothing here keeps one below the other.
   */
  public abstract void setCorePoolSize(int size);

  public abstract int getMaxPoolSize();

  public abstract void setMaxPoolSize(int size);

  public abstract long getKeepAliveTime();

  /**
   * The keep-alive time is a long.
   */
  public abstract void setKeepAliveTime(long time);

  /**
   * The cloud services pool has getters only, so it cannot be resized through this interface.
   */
  public abstract int getCloudServicesThreadPoolCorePoolSize();

  public abstract int getCloudServicesThreadPoolMaxPoolSize();

  public abstract long getCloudServicesThreadPoolKeepAliveTime();

  /**
   * The GraphQL client pool is likewise read-only here.
   */
  public abstract int getGraphQLClientThreadPoolCorePoolSize();

  public abstract int getGraphQLClientThreadPoolMaxPoolSize();

  public abstract long getGraphQLClientThreadPoolKeepAliveTime();
}
