package coldfusion.portlet.wsrp;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class provide a high level API to parse
 * the cf-wsrp-portlet.xml config file for WSRP Based
 * CFC portlets
 * 
 * The ColdFusion WSRP Producer can support an arbitrary
 * number of locally hosted ColdFusion portlets, which are
 * served up using a WSRP interface.
 * 
 * To configure these WSRP portlets, a configuration file
 * called cf-wsrp-portlet.xml is parsed in by the portlet pool.
 *
 */
public class PortletDescriptorParser {
	
	private PortletImpl tmpPortletImpl;
	private PortletImpl[] Portlets;
	private Document dom;
	private String configFilePath;
	
	
	/**
	 * The path is only stored here; the file is read on each call to getPortlets.
	 */
	public PortletDescriptorParser(String path) {
		configFilePath = path;
	}

	//parse xml file
	private void parseFile(String file) {
		//get the factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// External entities and DTDs are not resolved, so parsing reads nothing beyond the given
		// file.
		dom = null;
		try {
			//keep external entities and DTDs from being resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			
			//Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			//parse using builder to get DOM representation of the XML file
			dom = db.parse(file);

		}catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}catch(SAXException se) {
			se.printStackTrace();
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void parseDocument() {
		//get the root elememt
		Element docEle = dom.getDocumentElement();

		//get a nodelist of elements
		NodeList nl = docEle.getElementsByTagName("portlet");
		// The array is sized to every portlet element found anywhere under the root, nested ones
		// included, and each slot is filled in order.
		Portlets = new PortletImpl[nl.getLength()];
		if(nl != null && nl.getLength() > 0) {
			for(int i = 0 ; i < nl.getLength();i++) {
				//get the portlet element
				Element el = (Element)nl.item(i);
				//get a nodelist of child elements
				NodeList nodes = el.getChildNodes();
				// A fresh PortletImpl per element, so values from one portlet never carry into the
				// next.
				tmpPortletImpl = new PortletImpl();
				if(el.hasAttribute("id"))  {
					tmpPortletImpl.setPortletId(el.getAttribute("id"));
				}
				for(int j = 0; j < nodes.getLength(); j++) {
					Node n = nodes.item(j);
					String nodeName = n.getNodeName();
					//parse all the known nodes
					if(nodeName.equals("portlet-name")) {
						tmpPortletImpl.setPortletName(n.getTextContent());
					} else if(nodeName.equals("portlet-class")) {
						tmpPortletImpl.setPortletClass(n.getTextContent());
					} else if(nodeName.equals("display-name")) {
						NamedNodeMap attribs = n.getAttributes();
						// The first attribute is used as the map key, for example lang="en" keys
						// the text under "en"; an element with no attributes is skipped.
						if(attribs.getLength() > 0) {
							tmpPortletImpl.getDisplayName().put(attribs.item(0).getNodeValue(),n.getTextContent());
						}
					} else if(nodeName.equals("description")) {
						NamedNodeMap attribs = n.getAttributes();
						if(attribs.getLength() > 0) {
							tmpPortletImpl.getDescription().put(attribs.item(0).getNodeValue(),n.getTextContent());
						}
					} else if(nodeName.equals("supports")) {
						parseSupportsNode(tmpPortletImpl,n);
					} else if(nodeName.equals("portlet-info")) {
						NodeList subNodes = n.getChildNodes();
						for(int k = 0; k < subNodes.getLength(); k++) {
							Node subN = subNodes.item(k);
							String subNodeName = subN.getNodeName();
							if(subNodeName.equals("title")) {
								tmpPortletImpl.setTitle(subN.getTextContent());
							} else if(subNodeName.equals("short-title")) {
								tmpPortletImpl.setShortTitle(subN.getTextContent());
							} else if(subNodeName.equals("keywords")) {
								tmpPortletImpl.setKeywords(subN.getTextContent());
							}
						}
					} else if(nodeName.equals("supported-locale")) {
						//we don't handle this yet so just skip it
					} else if(nodeName.equals("init-param")) {
						parseInitParamsNode(tmpPortletImpl,n);
					} else if(nodeName.equals("expiration-cache")) {
						// Non-numeric text throws NumberFormatException, which stops the whole
						// parse.
						tmpPortletImpl.setExpirationCache(Integer.parseInt(n.getTextContent()));
					} else if(nodeName.equals("resource-bundle")) {
						tmpPortletImpl.setResourceBundlePath(n.getTextContent());
					}
				}
				Portlets[i] = tmpPortletImpl;
			}
		}
	}
	
	/**
	 * Only the first name and value inside init-param are read; a later init-param with the same
	 * name overwrites the earlier one.
	 */
	private void parseInitParamsNode(PortletImpl tmpPortletImpl, Node n) {
		Element el = (Element)n;
		NodeList nameNodes = el.getElementsByTagName("name");
		NodeList valueNodes = el.getElementsByTagName("value");
		String key = nameNodes.item(0).getTextContent();
		String value = valueNodes.item(0).getTextContent();
		tmpPortletImpl.getInitParams().put(key,value);
	}
	
	private void parseSupportsNode(PortletImpl tmpPortletImpl, Node n) {
		Element el = (Element)n;
		// Any mime-type or portlet-mode element replaces the defaults in PortletImpl, so an empty
		// supports block leaves empty arrays.
		NodeList mimeNodes = el.getElementsByTagName("mime-type");
		NodeList portletModeNodes = el.getElementsByTagName("portlet-mode");
		//set these on the Portlet object
		String[] tmpStrArray = new String[mimeNodes.getLength()];
		for(int i = 0 ; i < mimeNodes.getLength(); i++) {
			Node tmpNode = mimeNodes.item(i);
			tmpStrArray[i] = tmpNode.getTextContent();
		}
		tmpPortletImpl.setMimeType(tmpStrArray);
		tmpStrArray = new String[portletModeNodes.getLength()];
		for(int i = 0 ; i < portletModeNodes.getLength(); i++) {
			Node tmpNode = portletModeNodes.item(i);
			tmpStrArray[i] = tmpNode.getTextContent();
		}
		tmpPortletImpl.setPortletMode(tmpStrArray);
	}
	
	/**
	 * Reparses the file on every call and returns a new array; the dom must be set by parseFile
	 * before parseDocument runs.
	 */
	public PortletImpl[] getPortlets() {
		parseFile(this.configFilePath);
		if(dom == null) {
			Portlets = new PortletImpl[0];
			return this.Portlets;
		}
		parseDocument();
		return this.Portlets;
	}
}
