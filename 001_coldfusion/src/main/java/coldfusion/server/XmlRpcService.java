package coldfusion.server;

import coldfusion.runtime.AttributeCollection;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.rpc.ServiceProxy;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.TypeMapping;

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

  // the engine's servlet, made at the component servlet's init, and the requests handed to it
  public abstract Object initCFAxisServlet(ServletConfig config) throws ServletException;

  public abstract void doAxisGet(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

  public abstract void doAxisPost(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

  // component skeletons: namespace of a class, the message's type mapping, bean registration
  public abstract String makeNamespace(String className);

  public abstract TypeMapping getTypeMapping(AttributeCollection metadata, Object msgContext);

  public abstract void register(TypeMapping tm, Class clazz, QName qn);

  // parameter names read from a class's bytecode
  public abstract Object getParamReaderInstance(Class c) throws IOException;

  public abstract String[] getParameterNames(Object paramReader, Method m);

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

  public abstract Object initCFAxis2Servlet(ServletConfig config) throws ServletException;

  public abstract void doAxis2Get(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

  public abstract void doAxis2Post(Object servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
