/*
 * Sends SOAP requests to an Exchange Web Services endpoint and gives subclasses a shared request,
 * parse and check pipeline. postExchangeRequest builds the URL and credentials from the
 * connection's login info and returns the reply as text. parseResponseXML turns that text into a
 * namespace-aware DOM, and validateResponse rejects faults and non-NoError codes. searchNode and
 * getNodeValue then read values with XPath. getSubFolderId builds on these to walk a
 * slash-separated folder path, making one FindFolder call per segment.
 */
package coldfusion.exchange.webservice;

import coldfusion.exchange.webdav.WebDAVConnection;
import coldfusion.exchange.webdav.WebDAVLoginInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.encoding.Base64;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Exchange2007Manager {
	
	private WebDAVConnection con = null;
	/**
	 * Shared by all instances; it resolves the soap, m, t and e prefixes used in the XPath strings
	 * below.
	 */
	private static final ResponseNSPrefixResolver nsResolver = new ResponseNSPrefixResolver();
	
	public Exchange2007Manager(WebDAVConnection con) {
		this.con = con;
	}
	
	protected String postExchangeRequest(String message) throws Exception {
		
		String	proxyHost = null;
		String	protocol  = "https";
	 	int		serverPort  = 443;
    	int		proxyPort  = 0;
		
		WebDAVLoginInfo loginInfo = (WebDAVLoginInfo) con.getLoginInfo();
	 	String	serverName = loginInfo.getExchangeHost();
	 	
	 	if(loginInfo.getPort() > 0) {
	 		serverPort = loginInfo.getPort();
	 	}
	 	if(loginInfo.getProtocol() != null) {
	 		protocol = loginInfo.getProtocol();
	 	}
	 	// A proxy is set only when a proxy host is given; if no proxy port is configured, the port
	 	// stays 0.
	 	if(loginInfo.getProxyHost() != null) {
	 		proxyHost = loginInfo.getProxyHost();
	 	}
	 	if(loginInfo.getProxyPort() > 0) {
	 		proxyPort = loginInfo.getProxyPort();
	 	}
	 	
	 	String userName = loginInfo.getMailId();
	 	String password = loginInfo.getUserPassword();
	 	
	 	String urlStr = protocol + "://" + serverName + ":" + serverPort + "/ews/Exchange.asmx";
	 	
	 	HttpClient httpClient = new HttpClient();
	 	HostConfiguration hostconfig = httpClient.getHostConfiguration();
	 
	 	if(proxyHost != null) {
	 		hostconfig.setProxy(proxyHost, proxyPort);
	 	}
	 	
	 	// Credentials are registered for any host, realm and scheme. A Basic Authorization header
	 	// is also set directly, so the first send already carries them.
	 	httpClient.getState().setCredentials(AuthScope.ANY, 
						   new UsernamePasswordCredentials(userName, password));
	 	
	 	PostMethod method = new PostMethod(urlStr);

        StringBuffer tmpBuf = new StringBuffer();
        // A null password becomes empty, so the header encodes "user:" rather than "user:null".
        tmpBuf.append(userName).append(":").append(password == null ? "" : password);
        String authValue = "Basic " + Base64.encode(tmpBuf.toString().getBytes());
        
        method.setRequestHeader("Authorization", authValue);
        method.setRequestHeader("Content-Type", "text/xml; charset=utf-8");

        method.setRequestBody(message);

        int code = httpClient.executeMethod(method);
        if(code != HttpURLConnection.HTTP_OK) {
        	throw new Exchange2007Exception(Exchange2007Exception.HTTP_ERROR, code, "Error executing HTTPS request");
        }
        
        byte[] byteResponse = method.getResponseBody();
        ByteArrayInputStream inStream = new ByteArrayInputStream(byteResponse);
    	// The reader decodes with the platform default charset. Each line is re-joined with "\n",
    	// so CRLF endings become LF and a trailing newline is always added.
    	BufferedReader reader = new BufferedReader (new InputStreamReader(inStream));
    	
    	String line = null;
    	StringBuffer response = new StringBuffer();
    	while ((line = reader.readLine()) != null) {
    		response.append(line + "\n");
    	}
    	inStream.close();
	 	
    	return response.toString();
	}

	/**
	 * The prefixed XPath steps used below match on namespace URIs, and the DOM records those only
	 * when parsing is namespace-aware.
	 */
	protected static Document parseResponseXML(String xmlStr) throws Exception {
		StringReader reader = new StringReader(xmlStr);
		InputSource input = new InputSource(reader);
		DocumentBuilderFactory factory = getDocumentBuilderFactory();
		factory.setValidating(false);
	    factory.setNamespaceAware(true);
	    try {
	    	// SOAP responses carry no DTD; refuse one so no external entities get resolved
	    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (ParserConfigurationException e) {
	    	// parser does not support this feature
	    }
	    factory.setExpandEntityReferences(false);

	    DocumentBuilder builder = factory.newDocumentBuilder();
	    return builder.parse(input);
	}
	
	private static DocumentBuilderFactory getDocumentBuilderFactory() {
        // Under a security manager, the factory lookup runs inside doPrivileged, so it needs only
        // this class's permissions and not those of every caller on the stack.
        if (System.getSecurityManager() == null)
             return DocumentBuilderFactory.newInstance();
        else {
             DocumentBuilderFactory dbf = (DocumentBuilderFactory) AccessController.doPrivileged(new PrivilegedAction() {
                 public Object run() {
                     return DocumentBuilderFactory.newInstance();
                  }
              });
             return dbf;
          }
          
       }

	/**
	 * Faults are checked first, so a SOAP fault is reported with its own text and the SOAP_FAULT
	 * code.
	 */
	protected static void validateResponse(Document doc) throws Exception {
		checkSOAPFault(doc);
		verifyResponseCode(doc);
	}
	
	private static String verifyResponseCode(Document doc) throws Exception {
		
		// The four wildcards stand for Body, the operation's response element, ResponseMessages
		// and the message element, so one path serves every reply type. When there are several
		// messages, only the first code is checked.
		String responseCode = getNodeValue(doc, "soap:Envelope/*/*/*/*/m:ResponseCode");
		if(responseCode == null) {
			throw new Exchange2007Exception(Exchange2007Exception.UNKNOWN_RESPONSE_CODE, "Response code is null");
		}
		else if(responseCode.equalsIgnoreCase("NoError") != true) {
			throw new Exchange2007Exception(Exchange2007Exception.ERROR_EXECUTING_WS_REQUEST,
					"Error executing the request");
		}

		return responseCode;
	}
	
	private static void checkSOAPFault(Document doc) throws Exception {

		Object obj = searchNode(doc, "soap:Envelope/soap:Body/soap:Fault");
		if(obj == null) {
			return;
		}
		
		// One Fault element gives SOAP_FAULT, with "faultstring:message" when both texts exist and
		// "SOAP Fault" otherwise. Several Fault elements arrive as an array and give
		// INVALID_RESPONSE_CODE.
		if(obj instanceof Node) {
			String faultString = getNodeValue((Node) obj, "soap:faultstring");
			getNodeValue((Node) obj, "detail/e:ResponseCode");
			String message = getNodeValue((Node) obj, "detail/e:Message");
			
			if(faultString != null && message != null) {
				throw new Exchange2007Exception(Exchange2007Exception.SOAP_FAULT,
						faultString + ":" + message);
			}
			else {
				throw new Exchange2007Exception(Exchange2007Exception.SOAP_FAULT,
						"SOAP Fault");
			}
		}
		else {
			throw new Exchange2007Exception(Exchange2007Exception.INVALID_RESPONSE_CODE,
					"Response code is invalid");
		}
	}
	
	/**
	 * Evaluates path relative to startNode and can return null, Boolean, Double, String, a single
	 * Node or a Node[], so callers must test the type before casting.
	 */
	protected static Object searchNode(Node startNode, String path) throws Exception { 
		XObject xobj = XPathAPI.eval(startNode, path, nsResolver);
		return getXObjectValue(xobj);
	}

	/**
	 * Returns the value of the first child of the first matching node, which is the text for a
	 * text-only element. Returns null when nothing matches or the element is empty.
	 */
	protected static String getNodeValue(Node startNode, String path) throws Exception {
		
		Object faultDtls = searchNode(startNode, path);
		if(faultDtls != null) {
			Node valueNode = (faultDtls instanceof Node[] ? ((Node[]) faultDtls)[0] : (Node) faultDtls).getFirstChild();
			if(valueNode != null) {
				return valueNode.getNodeValue();
			}
		}
		return null;
	}
	
	private static Object getXObjectValue(XObject xobj) throws Exception {
		
		switch (xobj.getType()) {
        case XObject.CLASS_NULL:
            return null;
        case XObject.CLASS_BOOLEAN:
            return (xobj.bool() ? Boolean.TRUE : Boolean.FALSE);
        case XObject.CLASS_NUMBER:
            return new Double(xobj.num());
        case XObject.CLASS_STRING:
            return xobj.str();
        case XObject.CLASS_NODESET:
        	// a single match is returned as a node, several as an array
            NodeList nodes = xobj.nodelist();
            if (nodes.getLength() == 0) return null;
            if (nodes.getLength() == 1) return nodes.item(0);
            Node[] nodeArray = new Node[nodes.getLength()];
            for (int i = 0; i < nodes.getLength(); i++) {
            	nodeArray[i] = nodes.item(i);
            }
            return nodeArray;
        case XObject.CLASS_UNKNOWN:
        default:
        	return null;
		}
	}
	
	public static void printNodeList(NodeList nodes, int indent) {
		
		for(int i = 0; i < nodes.getLength(); i++) {
			printNode(nodes.item(i), indent);
		}
	}
	/**
	 * Prints the subtree to standard output with one tab per depth level, recursing through
	 * printNodeList.
	 */
	public static void printNode(Node node, int indent) {
		
		for(int i = 0; i < indent; i++) {
			System.out.print("\t");
		}
		System.out.println("Node = " + node.getNodeName() + " : " + node.getNodeValue());
		printNodeList(node.getChildNodes(), indent+1);
	}
	
	/**
	 * Each segment is searched under the folder found for the one before it, starting from
	 * msgfolderroot. For "inbox/reports", the first call has no parent id and the second passes
	 * inbox's Id and ChangeKey. Returns null once any segment is not found, and also for a path
	 * with no segments such as "" or "/".
	 */
	protected String[] getSubFolderId(String folderPath) throws Exception {
		
		String rootFolder = "msgfolderroot";
		String currFolder = null;
		String folderId = null;
		String changeKey = null;

    	StringTokenizer tokenizer = new StringTokenizer(folderPath, "/");
    	while(tokenizer.hasMoreTokens()) {
    		currFolder = tokenizer.nextToken();
    		String[] ids = getFolderId(currFolder, rootFolder, folderId, changeKey);
    		if(ids == null) {
    			return null;
    		}
    		folderId = ids[0];
    		changeKey = ids[1];
    	}
    	
    	if(folderId == null) {
    		return null;
    	}
    	
    	return new String[] {folderId, changeKey};
	}
	
	/**
	 * Returns {Id, ChangeKey} of the first FolderId in the reply, so when several folders match,
	 * only the first is used.
	 */
	private String[] getFolderId(String folderName, String rootFolder, String parentFolderId,
			String parentFolderChangeKey) throws Exception {

		String msg = Exchange2007WebServiceHelper.createFindFolderRequest(folderName,
				rootFolder, parentFolderId, parentFolderChangeKey, null);
		
		String response = postExchangeRequest(msg);
		
		Document doc = parseResponseXML(response);
		validateResponse(doc);
		
		// The wildcard step accepts any folder element type under Folders.
		String folderKeyPath = "soap:Envelope/soap:Body/m:FindFolderResponse/m:ResponseMessages/" +
		 "m:FindFolderResponseMessage/m:RootFolder/t:Folders/*/t:FolderId";
			
		Object msgObjs = searchNode(doc, folderKeyPath);
		if(msgObjs == null) {
			return null;
		}
		
		Node folderNode = null;
		
		if(msgObjs instanceof Node) {
			folderNode = (Node) msgObjs;
		}
		else if(msgObjs instanceof Node[]) {
			folderNode = ((Node[]) msgObjs)[0];
		}
		
		if(folderNode != null) {
			NamedNodeMap attribMap = folderNode.getAttributes();
			String folderId = null;
			String changeKey = null;
		
			folderId = attribMap.getNamedItem("Id").getNodeValue();
			changeKey = attribMap.getNamedItem("ChangeKey").getNodeValue();
			
			return new String[] {folderId, changeKey};
		}

		return null;
	}
}
