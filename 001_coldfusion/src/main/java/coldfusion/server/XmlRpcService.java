package coldfusion.server;

import coldfusion.xml.XmlNodeList;
import coldfusion.xml.rpc.ServiceProxy;

import java.util.Map;

/**
 * Web services: proxies for calling remote services, the registered services' credentials, and
 * the SOAP helpers the page functions use on the current request and on a proxy's stub. The
 * helpers come in two sets, the plain names for the first SOAP engine and the names ending in 2
 * for the second; "service" is the engine's stub.
 */
public abstract interface XmlRpcService
  extends Service
{
  public abstract Map getUsernames();

  public abstract Map getPasswords();

  public abstract void setClassPath(String classPath);

  public abstract ServiceProxy getWebServiceProxy(String name, Map config);

  public abstract ServiceProxy getWebServiceProxy(String name, String u, String p, int timeout, String proxyServer, String proxyPort, String proxyUser, String proxyPassword, String port);

  public abstract boolean isInstanceOfXmlRpcService(Object obj);

  public abstract boolean isInstanceOfAxisFault(Throwable t);

  public abstract String dumpToString(Throwable t);

  // first SOAP engine
  public abstract void setUserNameAndPassword(Object service, String username, String password);

  public abstract void setProxyAuthentication(Object service, String proxyServer, String proxyPort, String proxyUser, String proxyPassword);

  public abstract void clearProxyAuthentication(Object service);

  public abstract void setTimeOut(Object service, long timeout);

  public abstract void addSOAPRequestHeader(Object service, String namespace, String name, Object value, boolean mustUnderstand) throws Exception;

  public abstract XmlNodeList _getSOAPRequestUsingProxy(Object service);

  public abstract XmlNodeList _getSOAPResponse(Object service);

  public abstract Object getSOAPResponseHeader(Object service, String namespace, String name, boolean asXML);

  public abstract Object getSOAPRequestHeader(String namespace, String name, boolean asXML);

  public abstract boolean addSOAPResponseHeader(String namespace, String name, Object value, boolean mustUnderstand);

  public abstract boolean _isSOAPRequest();

  public abstract XmlNodeList _getSOAPRequest();

  public abstract void logInfoMessage(Object service);

  // second SOAP engine
  public abstract void setUserNameAndPassword2(Object service, String username, String password);

  public abstract void setProxyAuthentication2(Object service, String proxyServer, String proxyPort, String proxyUser, String proxyPassword);

  public abstract void clearProxyAuthentication2(Object service);

  public abstract void setTimeOut2(Object service, long timeout);

  public abstract void addSOAPRequestHeader2(Object service, String namespace, String name, Object value, boolean mustUnderstand) throws Exception;

  public abstract XmlNodeList _getSOAPRequestUsingProxy2(Object service);

  public abstract Object getSOAPResponseHeader2(Object service, String namespace, String name, boolean asXML);

  public abstract Object getSOAPRequestHeader2(String namespace, String name, boolean asXML);

  public abstract boolean addSOAPResponseHeader2(String namespace, String name, Object value, boolean mustUnderstand);

  public abstract boolean _isSOAPRequest2();

  public abstract XmlNodeList _getSOAPRequest2();

  public abstract Object convertXml2(Object xml, Class targetType, Class stubClass);

  public abstract Object createXmlNodeList2(Object value);

  public abstract void logInfoMessage2(Object service);
}
