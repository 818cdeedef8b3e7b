/*
 * Holds one ColdFusion portlet's settings as read from the descriptor: its identity, the CFC that
 * implements it, localized names and descriptions, supported MIME types and modes, title data,
 * init parameters, cache time and a resource bundle base name. It extends the wsrp4j
 * offered-portlet type, so the portlet pool can store and hand out instances as ordinary WSRP
 * portlets. The servlet context and portlet config are built lazily on first use and then reused.
 */
package coldfusion.portlet.wsrp;

import coldfusion.portlet.wsrp.jsr286.WSRPPortletConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.servlet.ServletContext;

import org.apache.wsrp4j.commons.producer.provider.driver.ProducerOfferedPortletImpl;
import org.apache.wsrp4j.commons.producer.util.ServletAccess;

public class PortletImpl extends ProducerOfferedPortletImpl {
  private static final long serialVersionUID = 8921571894756975314L;
  
  private String portletId;
  
  private String portletName;
  
  private String portletClass;
  
  /**
   * Keyed by the value of each display-name element's first attribute. The descriptor parser fills
   * this map through the getter, so it must stay non-null; the same holds for description and
   * initParams.
   */
  private Map displayName = new HashMap();
  
  private Map description = new HashMap();
  
  /**
   * These defaults apply when the descriptor has no supports element. A supports element replaces
   * both arrays, with empty ones if it lists no mime-type or no portlet-mode.
   */
  private String[] mimeType = new String[] { "text/html" };
  
  private String[] portletMode = new String[] { "VIEW", "EDIT", "HELP" };
  
  private String title;
  
  private String shortTitle;
  
  private String keywords;
  
  /**
   * The descriptor parser skips supported-locale elements, so this keeps its default unless the
   * setter is called.
   */
  private String[] supportedLocale = new String[] { "en" };
  
  private Map initParams = new HashMap();
  
  /**
   * Stays 0 unless the descriptor gives an expiration-cache element, whose text is parsed as an
   * int.
   */
  private int expirationCache;
  
  private String resourceBundlePath;
  
  private ServletContext servletContext;
  
  private PortletConfig portletConfig;
  
  public String getPortletId() {
    return this.portletId;
  }
  
  public void setPortletId(String portletId) {
    this.portletId = portletId;
  }
  
  public String getPortletName() {
    return this.portletName;
  }
  
  /**
   * The name also becomes the inherited portlet handle. The pool keys its map by that handle when
   * it loads, and the invoker looks portlets up by it, so the name must be set before the portlet
   * is put into the pool.
   */
  public void setPortletName(String portletName) {
    this.portletName = portletName;
    setPortletHandle(portletName);
  }
  
  public String getPortletClass() {
    return this.portletClass;
  }
  
  public void setPortletClass(String portletClass) {
    this.portletClass = portletClass;
  }
  
  public Map getDisplayName() {
    return this.displayName;
  }
  
  public void setDisplayName(Map displayName) {
    this.displayName = displayName;
  }
  
  public Map getDescription() {
    return this.description;
  }
  
  public void setDescription(Map description) {
    this.description = description;
  }
  
  public String[] getMimeType() {
    return this.mimeType;
  }
  
  public void setMimeType(String[] mimeType) {
    this.mimeType = mimeType;
  }
  
  public String[] getPortletMode() {
    return this.portletMode;
  }
  
  public void setPortletMode(String[] portletMode) {
    this.portletMode = portletMode;
  }
  
  public String getTitle() {
    return this.title;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public String getShortTitle() {
    return this.shortTitle;
  }
  
  public void setShortTitle(String shortTitle) {
    this.shortTitle = shortTitle;
  }
  
  public String getKeywords() {
    return this.keywords;
  }
  
  public void setKeywords(String keywords) {
    this.keywords = keywords;
  }
  
  public String[] getSupportedLocale() {
    return this.supportedLocale;
  }
  
  public void setSupportedLocale(String[] supportedLocale) {
    this.supportedLocale = supportedLocale;
  }
  
  public Map getInitParams() {
    return this.initParams;
  }
  
  public void setInitParams(Map initParams) {
    this.initParams = initParams;
  }
  
  public int getExpirationCache() {
    return this.expirationCache;
  }
  
  public void setExpirationCache(int expirationCache) {
    this.expirationCache = expirationCache;
  }
  
  public String getResourceBundlePath() {
    return this.resourceBundlePath;
  }
  
  public void setResourceBundlePath(String resourceBundle) {
    this.resourceBundlePath = resourceBundle;
  }
  
  public ResourceBundle getResourceBundle() {
    // Loads the bundle named by resourceBundlePath for the default locale. getBundle throws
    // NullPointerException if no path was configured and MissingResourceException if no bundle is
    // found.
    return ResourceBundle.getBundle(this.resourceBundlePath);
  }
  
  public ResourceBundle getResourceBundle(Locale l) {
    return ResourceBundle.getBundle(this.resourceBundlePath, l);
  }
  
  public ServletContext getServletContext() {
    // Takes the context from ServletAccess on first use and caches it. A context set earlier
    // through the setter is kept instead.
    if (this.servletContext == null)
      this.servletContext = ServletAccess.getServletContext(); 
    return this.servletContext;
  }
  
  public void setServletContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }
  
  public PortletConfig getPortletConfig() {
    // Built once from this portlet and its servlet context, so every dispatch call, init and
    // destroy included, receives the same config object.
    if (this.portletConfig == null)
      this.portletConfig = new WSRPPortletConfig(this, getServletContext()); 
    return this.portletConfig;
  }
}
