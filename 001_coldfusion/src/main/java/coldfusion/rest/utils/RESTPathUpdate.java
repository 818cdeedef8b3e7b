/*
 * Reads and rewrites the REST servlet URL pattern in a web.xml file. Both updateWebXml and
 * getRESTURLPattern parse the file with DTD lookups sent to a web-app_2_3.dtd beside it, then find
 * the element with ID "coldfusion_mapping_rest" and its url-pattern child. updateWebXml normalises
 * the new pattern, sets it only when the mapping's servlet-name is CFRestServlet, saves through
 * writeXmlFile, which first copies the old file to web.xml.bak, and can push an "updaterestpath"
 * action through CentralConfigClientUtil. getRESTURLPattern strips slashes and asterisks from the
 * stored pattern and falls back to "rest".
 */
package coldfusion.rest.utils;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.log.CFLogs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * Class used for updating or fetching REST path from web.xml
 *
 */
public class RESTPathUpdate {

	/**
	 * Updates REST URL pattern and broadcasts change to CCS
	 */
	public static void updateWebXml(String webxmlPath, String restUrlPatten) {
		// Defaults broadcast to true.
		updateWebXml(webxmlPath, restUrlPatten, true);
	}

	/**
	 * Updates REST URL pattern to given path and, if broadcast is set,
	 * pushes the change to CCS
	 */
	public static void updateWebXml(String webxmlPath, String restUrlPatten, boolean broadcast) {
		String restUrlPattenMod = restUrlPatten;		
		if (restUrlPatten.charAt(0) != '/') {
			restUrlPattenMod = "/" + restUrlPatten;
		}
		if(restUrlPatten.endsWith("/") && !restUrlPatten.endsWith("/*")) {
			restUrlPattenMod = restUrlPattenMod + "*";
		}
		
		if(!restUrlPatten.endsWith("/") && !restUrlPatten.endsWith("/*")) {
			restUrlPattenMod = restUrlPattenMod + "/*"; 
		}
		Properties dtdProps = new Properties();
		try {
			// "web.xml/../web-app_2_3.dtd" canonicalises to the directory holding web.xml, e.g.
			// /x/WEB-INF/web.xml gives /x/WEB-INF/web-app_2_3.dtd. Both the public ID and the bare
			// file name map to that file so the resolver can read the DTD from disk.
			dtdProps.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
					new File(webxmlPath + "/../web-app_2_3.dtd").getCanonicalPath());
			dtdProps.setProperty("web-app_2_3.dtd",
					new File(webxmlPath + "/../web-app_2_3.dtd").getCanonicalPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File webxmlFile = new File(webxmlPath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setValidating(false);

		InputStream fis = null;
		BufferedInputStream bis = null;
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			dBuilder.setEntityResolver(new coldfusion.util.WebEntityResolver(dtdProps));
			fis = new FileInputStream(webxmlFile);
			bis = new BufferedInputStream(fis);
			Document document = dBuilder.parse(bis);

			// Looks up each servlet-mapping node based on ID, then looks for
			// url-pattern node and updates it.
			String[] servletMappingIds = { "coldfusion_mapping_rest" };
			boolean update = false;
			for (int i = 0; i < servletMappingIds.length; i++) {
				// Returns null when no element carries this ID, and then nothing is changed or
				// written.
				Element servletMappingExt = document.getElementById(servletMappingIds[i]);
				if (servletMappingExt != null) {
					Node urlNode = null;
					NodeList nodeList = servletMappingExt.getChildNodes();
					// Child nodes include whitespace text nodes; matching by node name means only
					// the url-pattern and servlet-name elements count.
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						String nodeName = chNode.getNodeName();
						if (nodeName.equals("url-pattern")) {
							urlNode = chNode;
						}
						if(nodeName.equals("servlet-name") && chNode.getTextContent().equalsIgnoreCase("CFRestServlet")){
							update =  true;
						}
					}
					if(update){
						urlNode.setTextContent(restUrlPattenMod);
					}
				}
			}
			// The file is rewritten only when the mapping belongs to CFRestServlet; otherwise
			// web.xml is left as it was.
			if(update){
				writeXmlFile(document, webxmlPath);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the buffered stream also closes fis, so the second close has nothing
				// left to do.
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {

			}
		}
		// The broadcast sends the original, unnormalised argument, and runs even if parsing failed
		// or nothing was written.
		if(broadcast) {
			try {
				CentralConfigClientUtil.pushActionToCCS("updaterestpath",restUrlPatten);
			} catch (Exception e) {
				CFLogs.SERVER_LOG.error(e);
			}					
		}
	}

	/**
	 * Fetches REST URL pattern from web.xml
	 *
	 * @param webxmlPath
	 *            path to web.xml on disk
	 * @return REST url pattern
	 */
	public static String getRESTURLPattern(String webxmlPath) {

		Properties dtdProps = new Properties();
		try {
			dtdProps.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
					new File(webxmlPath + "/../web-app_2_3.dtd").getCanonicalPath());
			dtdProps.setProperty("web-app_2_3.dtd",
					new File(webxmlPath + "/../web-app_2_3.dtd").getCanonicalPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File webxmlFile = new File(webxmlPath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setValidating(false);

		InputStream fis = null;
		BufferedInputStream bis = null;
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			dBuilder.setEntityResolver(new coldfusion.util.WebEntityResolver(dtdProps));
			fis = new FileInputStream(webxmlFile);
			bis = new BufferedInputStream(fis);
			Document document = dBuilder.parse(bis);

			// Looks up each servlet-mapping node based on ID, then looks for
			// url-pattern node and extracts it.
			String[] servletMappingIds = { "coldfusion_mapping_rest" };
			boolean update = false;
			for (int i = 0; i < servletMappingIds.length; i++) {
				Element servletMappingExt = document.getElementById(servletMappingIds[i]);
				if (servletMappingExt != null) {
					Node urlNode = null;
					NodeList nodeList = servletMappingExt.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						Node chNode = nodeList.item(j);
						String nodeName = chNode.getNodeName();
						if (nodeName.equals("url-pattern")) {
							urlNode = chNode;
							// remove / and * from url-pattern
							String path = urlNode.getTextContent();
							path = path.replace("/", "").replace("*", "");
							// Returns the first url-pattern found, without checking the
							// servlet-name as updateWebXml does.
							return path;							
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		// Reached when the file cannot be read or parsed, or when the mapping or its url-pattern
		// is absent.
		return "rest";
	}

	/**
	 * Writes to web.xml
	 * @param doc
	 * @param filename
	 */
	public static void writeXmlFile(Document doc, String filename) {
		try {
			try {
				// Backs up to web.xml.bak in the same directory; a failed copy is ignored and the
				// write still goes ahead.
				Files.copy(new File(filename).toPath(), new File(filename +"/../web.xml.bak").toPath(),StandardCopyOption.REPLACE_EXISTING);	
			} catch (IOException e) {
			}

			Source source = new DOMSource(doc);
			File file = new File(filename);
			Result result = new StreamResult(file);
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Copies the DOCTYPE ids into the output properties so the rewritten file keeps its
			// DOCTYPE declaration.
			DocumentType doctype = doc.getDoctype();
			if (doctype != null) {
				xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
				xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
			}
			// Transformer errors are swallowed, so callers get no sign that the write failed.
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
		} catch (TransformerException e) {
		}
	}
}
