/*
 * Embeds XML documents and node lists as child markup and parses such markup back into a document
 * wrapped for the runtime. Serialization pretty-prints the node and drops any XML declaration so
 * it can sit inside the enclosing element; deserialization copies the current node's markup as a
 * string, moves the reader past it, then parses the copy.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;
import coldfusion.xml.XmlNodeList;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentHandler extends AbstractHandler {

	private static final String XML_PROLOGUE_START = "<?xml";
	/**
	 * One factory is shared; a new Transformer is made for each call.
	 */
	private static final TransformerFactory TARNSFORMER_FACTORY = TransformerFactory.newInstance();
	
	public DocumentHandler(Registry registry) {
		super(registry);
	}

	@Override
	public boolean canSerialize(Object obj) {
		return Document.class.isAssignableFrom(obj.getClass()) || (obj instanceof XmlNodeList);
	}

	@Override
	public void serialize(XMLGenerator generator, Object obj, boolean useCustomSerializer) throws SerializationException {
		Node node = null;
		if(obj instanceof Node) {
			node = (Node)obj;
		} else {
			// For a node list only its first node is written.
			node = ((XmlNodeList)obj).getFirstNode();
		}
		try {
			Transformer trans = TARNSFORMER_FACTORY.newTransformer();
			trans.setOutputProperty(OutputKeys.METHOD, "xml");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			// Indents nested elements by two spaces.
			trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(2));
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(node);
			trans.transform(source, result);
			String xmlString = sw.toString(); 
			// The declaration is cut through its closing ?>, so text starting <?xml ...?><a/> is
			// reduced to <a/>.
			boolean isStartingWithPrologue = xmlString.startsWith(XML_PROLOGUE_START);
			if(isStartingWithPrologue) {
				int prologueEndIndex = xmlString.indexOf("?>");
				xmlString = xmlString.substring(prologueEndIndex + 2); 
			}				
			
			generator.addChildElement(xmlString);
		} catch (Exception e) {
			throw new SerializationException(RB.getString(this, "DocumentHandler.InvalidValue"), e);
		} 
		
	}

	@Override
	public String getType(Object obj) {
		return "DOCUMENT";
	}

	@Override
	public boolean canDeSerialize(String type) {
		return "DOCUMENT".equalsIgnoreCase(type.trim());
	}

	@Override
	public Object deserialize(XMLReader reader, Class type, boolean useCustomeSerializer) throws XMLParseException {
                String xml = reader.getCurrentNodeStr();
                // The reader is advanced before parsing, so it has already moved past this node
                // even if the parse below fails.
                updateReaderPos(reader, xml);
		Document returnObject = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities and external DTD loading are turned off for
			// this parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			returnObject = builder.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			// Each failure kind is reported with the offending XML text in the message.
			throw new XMLParseException(RB.getString(this, "DocumentHandler.ExceptionParsingXML", new Object[] { xml }), e);
		} catch (SAXException e) {
			throw new XMLParseException(RB.getString(this, "DocumentHandler.ExceptionParsingXML", new Object[] { xml }), e);
		} catch (IOException e) {
			throw new XMLParseException(RB.getString(this, "DocumentHandler.ExceptionParsingXML", new Object[] { xml }), e);
		}
		return Cast._Xml(returnObject);
	}
}
