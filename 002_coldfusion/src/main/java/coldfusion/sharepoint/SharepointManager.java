/*
 * Runs one SharePoint web service action and stores its result. executeAction first fills in a
 * WSDL URL derived from the action when none was given, then builds a proxy for that WSDL, swaps
 * in a custom operation name if one is mapped, lets SharepointUtils check and adjust the
 * parameters, invokes the operation, and, when a result name is given, turns the response into a
 * Struct set as a page context attribute. The SharepointObject is shared state: populateMappedWSDL
 * and getProxy may both rewrite its WSDL.
 */
package coldfusion.sharepoint;

import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.server.XmlRpcService;
import coldfusion.tagext.net.sharepoint.SharepointExceptions;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;
import coldfusion.xml.rpc.ServiceProxy;
import coldfusion.xml.rpc.XmlRpcServiceImpl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.axis.encoding.AnyContentType;
import org.apache.axis.message.MessageElement;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads user data and responds with a result struct
 *
 */
public class SharepointManager {

    private SharepointObject sp;
    private PageContext pc;

    /**
     * Constructs a new SharepointManager with the parsed user data
     * @param spObj SharePoint object
     * @param pc PageContext
     */
    public SharepointManager(SharepointObject spObj, PageContext pc) {
        sp = spObj;
        this.pc = pc;
    }

    /**
     * Executes an action on the SharePoint server
     * @param name - Name of resultset
     */
    public void executeAction(String name) {

        // Must run before getProxy, which reads the WSDL from sp.
        populateMappedWSDL();
        ServiceProxy proxy = getProxy();

        String action = sp.getAction();
        SharepointConfigManager config = SharepointConfigManager.getInstance();
        Map<String, String> spsActionMap = config.getCustomActionMap();
        // The custom map has lowercase keys and the action is not lowercased here, so only a
        // lowercase action is renamed, for example getimaginglistitems becomes getlistitems.
        if (spsActionMap.containsKey(action)) {
            action = spsActionMap.get(action);
        }

        SharepointUtils utils = new SharepointUtils();
        utils.verifyParams(proxy.getService(), action, sp.getParams());
        Map<String, Object> params = utils.modifyParamValues(action, proxy, sp.getParams());

        Object response = proxy.invoke(action, params, pc);

        // Without a result name the response is not stored anywhere.
        if (name != null) {
            populateResults(name, response);
        }
    }

    private ServiceProxy getProxy() {
        ServiceProxy proxy = null;

        // Only non-null credentials are placed in the proxy properties.
        Map<String, String> props = new HashMap<String, String> ();
        XmlRpcService xmlrpcService = ServiceFactory.getXmlRpcService();

        String username = sp.getUsername();
        String password = sp.getPassword();

        if (username != null) {
            props.put(SharepointConstants.KEY_USERNAME, sp.getUsername());
        }
        if (password != null) {
            props.put(SharepointConstants.KEY_PASSWORD, sp.getPassword());
        }

        Map usernames = xmlrpcService.getUsernames();
        String xmlrpcUser = (String)usernames.get(sp.getWsdl());
        Map passwords = xmlrpcService.getPasswords();
        String xmlrpcPwd = (String)passwords.get(sp.getWsdl());
        // Sets refreshwsdl when a supplied username or password differs from the one XmlRpcService
        // holds for this WSDL; a missing value on either side never sets it.
        if ((((username != null) && (xmlrpcUser != null)) && (!xmlrpcUser.equals(username))) ||
             (((password != null) && (xmlrpcPwd != null)) && (!xmlrpcPwd.equals(password)))) {
            props.put("refreshwsdl", "true");
        }
        try {
            proxy = xmlrpcService.getWebServiceProxy(sp.getWsdl(), props);
        } catch (coldfusion.xml.rpc.BadWsdlXMLException bwe) {
            if (isMappedWS(sp.getAction(), SharepointConstants.KEY_SEARCH) && !(sp.getWsdl().contains(SharepointConstants.KEY_SPSEARCH))) {
                String wsdl = sp.getWsdl().replace(SharepointConstants.KEY_SEARCH, SharepointConstants.KEY_SPSEARCH);
                sp.setWsdl(wsdl);
                proxy = getProxy();
            } else {
                SharepointExceptions.throwUnimplementedActionException();
            }
        }

        return proxy;
    }

    private void populateMappedWSDL() {
        String wsdl = sp.getWsdl();
        if (wsdl == null) {
            SharepointConfigManager configManager = SharepointConfigManager.getInstance();

            String action = sp.getAction().toLowerCase();
            String wsName;
            if ((wsName = configManager.getBaseMetaData().get(action)) == null &&
                (wsName = configManager.getSPSMetaData().get(action)) == null) {
                SharepointExceptions.throwUnsupportedActionException(action);
            } else {
                wsdl = "http://" + sp.getDomain() + "/_vti_bin/" + wsName + "?wsdl";
            }

            sp.setWsdl(wsdl);
        }
    }

    /**
     * True only when the action is in the search table and mapped to wsName plus .asmx, so search
     * means search.asmx; any other action gives false.
     */
    private boolean isMappedWS(String action, String wsName) {
        SharepointConfigManager configManager = SharepointConfigManager.getInstance();

        String name;
        if ((name = configManager.getSPSMetaData().get(action.toLowerCase())) != null) {
            wsName = wsName + ".asmx";
            return (name.equals(wsName));
        }
        return false;
    }

    private void populateResults(String name, Object response) {
        Struct rs = null;

        // A null response stands for success without data.
        if (response == null) {
            rs = populateStatusResultSet();
        } else if (response instanceof String) {
            rs = parseString(response);
        } else if (response instanceof AnyContentType) {
            rs = parseAnyContentType(response);
        } else {
            SharepointExceptions.throwUnsupportedRespFormatException();
        }

        SharepointUtils utils = new SharepointUtils();
        utils.cleanUpStruct(rs);

        // A null struct, as from an AnyContentType with no elements, sets no attribute.
        if (rs != null) {
            pc.setAttribute(name, rs);
        }
    }

    private Struct populateStatusResultSet() {
        Struct rs = new Struct();
        rs.put(SharepointConstants.KEY_RESULTFLAG, SharepointConstants.KEY_SUCCESS);
        return rs;
    }

    /**
     * XML is parsed and the first child of the first parsed node becomes the struct root; its
     * name, read back under KEY_NODE_NAME and uppercased, decides the result flag.
     */
    private Struct parseString(Object response) {
        Struct rs = new Struct();
        String nodeName;
        if (XmlProcessor.IsXML((String)response)) {
            XmlNodeList nodeList = XmlProcessor.parse((String)response, true);
            Node node = nodeList.getFirstNode();

            Node childNode = null;
            if (node != null) {
                childNode = node.getFirstChild();
            } else {
                SharepointExceptions.throwUnsupportedRespFormatException();
            }

            if (childNode == null) {
                SharepointExceptions.throwUnsupportedRespFormatException();
            }
            SharepointUtils utils = new SharepointUtils(childNode);
            rs = utils.constructResultStruct();

            nodeName = ((String)rs.get(SharepointConstants.KEY_NODE_NAME)).toUpperCase();
        } else {
            // a response that is not XML is treated as a success
            nodeName = SharepointConstants.KEY_SUCCESS;
            rs.put(SharepointConstants.KEY_RESULT, response);
        }

        // an ERROR root node marks a failed request
        if (nodeName.equals(SharepointConstants.KEY_FAILURE)) {
            rs.put(SharepointConstants.KEY_RESULTFLAG, SharepointConstants.KEY_FAILURE);
        } else {
            rs.put(SharepointConstants.KEY_RESULTFLAG, SharepointConstants.KEY_SUCCESS);
        }
        return rs;
    }

    /**
     * Each element is converted to a normalized DOM and built into a struct, but rs is replaced on
     * every pass, so only the last element's struct is returned, always flagged SUCCESS.
     */
    private Struct parseAnyContentType(Object response) {
        AnyContentType result = (AnyContentType)response;
        MessageElement[] elements = result.get_any();
        Struct rs = null;
        for (MessageElement element : elements) {
            Document doc = null;
            try {
                doc = element.getAsDocument();
            } catch (Exception e) {
                SharepointExceptions.throwCorruptDocumentException(e.getMessage());
            }
            doc.normalize();
            Node rootNode = doc.getDocumentElement();
            SharepointUtils utils = new SharepointUtils(rootNode);
            rs = utils.constructResultStruct();
            
            rs.put(SharepointConstants.KEY_RESULTFLAG, SharepointConstants.KEY_SUCCESS);
        }
        return rs;
    }
}
