/*
 * Tracks where a streaming parse stands by building a positional XPath such as /a[1]/b[2] from
 * start and end element events. It then uses that path to pull the matching node out of a DOM
 * parsed from the same XML. The caller must report every start and end element in document order,
 * and call setText when the cursor is on text, so the stack mirrors the open elements.
 * getCurrentNodeStr then returns either the text at that path or the serialized element.
 */
package coldfusion.runtime.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XPathExprGenerator
{

    /**
     * One entry per open element, root at the bottom.
     */
    private Stack<XPathElementIdentifier> xPathStack = new Stack<XPathElementIdentifier>();

    private final String xml;

    private Document document;
    private boolean isText;

    /**
     * The element closed most recently with no start since; null right after a start element.
     */
    private XPathElementIdentifier lastPoppedElt;

    public XPathExprGenerator(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        this.xml = xml;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // no DOCTYPE, so no external entities
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The whole document is parsed once up front, so the path can be evaluated at any later
        // point.
        this.document = builder.parse(new InputSource(new StringReader(this.xml)));
    }

    /**
     * Example for <a><b/><b/></a>: a gives /a[1] and the first b gives /a[1]/b[1]. Closing that b
     * stores it, and the second b reuses it with count 2, giving /a[1]/b[2].
     */
    public void addStartElement(String localname)
    {
        XPathElementIdentifier xPathElt = null;
        // check if we have a previous elt
        if (null != lastPoppedElt && lastPoppedElt.localName.equals(localname))
        {
            // same name as the sibling just closed: move to its next position
            lastPoppedElt.count++;
            xPathElt = lastPoppedElt;
        }
        else
        {
            // A fresh entry starts at position 1, since XPath positions count from 1.
            xPathElt = new XPathElementIdentifier(localname);
        }

        xPathStack.push(xPathElt);
        lastPoppedElt = null;// we have not popped any elt
        isText = false;// we are within an element not a text
    }

    public void addEndElement(String localName)
    {
        // localName is not checked; the top entry is popped whatever its name.
        lastPoppedElt = xPathStack.pop();
    }

    public String getCurrentNodeStr() throws XPathExpressionException, TransformerFactoryConfigurationError, TransformerException
    {
        final String currentXPath = getCurrentXPath();
        String xmlValue = currentXPath;
        if (isText)
        {
            // In text mode the path selects the element's text nodes, e.g. /a[1]/text(). STRING
            // evaluation returns the string value of the first of them.
            xmlValue += "/text()";
        }
        // create xpath objects
        XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression expr = xPath.compile(xmlValue);

        Object result = null;
        if (isText)
        {
            return (String) expr.evaluate(document, XPathConstants.STRING);
        }
        else
        {
            result = expr.evaluate(document, XPathConstants.NODE);
        }

        Node node = null;

        node = (Node) result;

        Transformer transformer = TransformerFactory.newInstance().newTransformer();

        // Without this the transformer would prefix the fragment with an XML declaration.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    public String getCurrentXPath()
    {
        StringBuilder xpath = new StringBuilder();
        final int size = xPathStack.size();
        // Stack.get walks from the bottom, so entries are joined root first.
        for (int i = 0; i < size; i++)
        {
            final XPathElementIdentifier xPathElementIdentifier = xPathStack.get(i);
            xpath.append(xPathElementIdentifier.getElementIdentifier());
        }
        if (xpath.length() == 0)
        {
            // With no open element, the path is the document root.
            return "/";
        }
        return xpath.toString();
    }

    private static class XPathElementIdentifier
    {
        private String localName;
        private int count = 1;

        public XPathElementIdentifier(String localName)
        {
            this.localName = localName;
        }

        public String getElementIdentifier()
        {
            StringBuilder str = new StringBuilder();
            str.append("/");
            str.append(localName);
            str.append("[");
            str.append(count);
            str.append("]");

            return str.toString();
        }
    }

    /**
     * Cleared again by the next addStartElement.
     */
    public void setText()
    {
        this.isText = true;

    }

}
