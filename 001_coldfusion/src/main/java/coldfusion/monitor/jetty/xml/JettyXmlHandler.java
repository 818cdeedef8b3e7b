/*
 * Reads and rewrites the port and protocol of the connector in a Jetty XML configuration file. The
 * file is parsed into a DOM once, when the single shared instance is created, and all later reads
 * and updates work on that in-memory document. The connector is the first New element whose class
 * attribute ends with "connector", ignoring case; its Set element named port holds the port text.
 * updatePort edits the DOM and then writes the whole document back over the same file, keeping its
 * DOCTYPE system id. The write runs as a privileged action when a security manager is installed.
 */
package coldfusion.monitor.jetty.xml;

import coldfusion.runtime.ApplicationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JettyXmlHandler
{
  private static JettyXmlHandler instance;
  private Document doc;
  private File jettyFile;

  private JettyXmlHandler(File file)
  {
    this.jettyFile = file;
    loadXMLinDOM();
  }

  /**
   * The file argument is used only by the first successful call; later calls return the existing
   * handler whatever file they pass. If loading throws, instance stays null, so the next call
   * tries again.
   */
  public static JettyXmlHandler getInstance(File file) {
    if (instance == null)
      instance = new JettyXmlHandler(file);
    return instance;
  }

  /**
   * Writes the current DOM, including any earlier port change, back to the file.
   */
  public void saveConfigurations() {
    serializeXml();
  }

  public void updatePort(final String port) {
    setNewPortValue(port);
    serializeXml();
  }

  private void loadXMLinDOM()
    throws JettyXMLException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // keep the DOCTYPE but never resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      if ((this.jettyFile != null) && (this.jettyFile.exists()))
        this.doc = builder.parse(this.jettyFile);
      else
        throw new JettyXMLException(new FileNotFoundException());
    }
    catch (ParserConfigurationException e) {
      throw new JettyXMLException(e);
    } catch (SAXException e) {
      throw new JettyXMLException(e);
    } catch (IOException e) {
      throw new JettyXMLException(e);
    }
  }

  private Node getPortValueNode() {
    // getElementsByTagName("*") returns every element in document order, so the first matching
    // connector wins. For example, a New element with class "a.b.SslSocketConnector" matches
    // because its lowercased value ends with "connector".
    NodeList list = this.doc.getElementsByTagName("*");
    for (int i = 0; i < list.getLength(); i++) {
      Element element = (Element)list.item(i);
      if ((element != null) && 
        (element.getNodeName().equalsIgnoreCase("New"))) {
        String classValue = element.getAttribute("class");
        if ((classValue != null) && (classValue.toLowerCase().endsWith("connector")))
        {
          // Searches all descendant Set elements of the connector; if none is named port, the
          // outer loop moves on to the next connector.
          NodeList childNodes = element.getElementsByTagName("Set");
          if (childNodes != null) {
            int len = childNodes.getLength();
            for (int j = 0; j < len; j++) {
              Element childElement = (Element)childNodes.item(j);
              if ((childElement != null) && 
                (childElement.getAttribute("name").equalsIgnoreCase("port"))) {
                // Returns the Set element's first child, which holds the port text; callers read
                // or replace its text content.
                return childElement.getFirstChild();
              }
            }
          }
        }
      }
    }
    return null;
  }

  private String getConnectorClassString() {
    NodeList list = this.doc.getElementsByTagName("*");
    for (int i = 0; i < list.getLength(); i++) {
      Element element = (Element)list.item(i);
      if ((element != null) && 
        (element.getNodeName().equalsIgnoreCase("New"))) {
        String classValue = element.getAttribute("class");
        if ((classValue != null) && (classValue.toLowerCase().endsWith("connector")))
        {
          // The value is lowercased so getProtocol can test for "ssl" regardless of case.
          return classValue.toLowerCase();
        }
      }
    }
    return null;
  }

  public String getPortValue()
  {
    Node portValueNode = getPortValueNode();
    if (portValueNode != null)
    {
      return portValueNode.getTextContent();
    }
    // If no connector has a port setting, the failure is reported as a JettyXMLException wrapping
    // a NullPointerException.
    throw new JettyXMLException(new NullPointerException());
  }

  public String getProtocol()
  {
    String protocol = "http";

    String connectorClass = getConnectorClassString();

    // For example, the class "a.b.SslSocketConnector" lowercases to a value containing "ssl" and
    // yields https; with no connector at all the result falls back to http.
    if ((connectorClass != null) && (connectorClass.contains("ssl"))) {
      protocol = "https";
    }
    return protocol;
  }

  private void setNewPortValue(final String newPortValue)
  {
    Node portValueNode = getPortValueNode();
    if (portValueNode != null)
    {
      // Only the DOM changes here; updatePort writes it to disk afterwards.
      portValueNode.setTextContent(newPortValue);
      return;
    }

    throw new JettyXMLException(new NullPointerException());
  }

  private void serializeXml()
  {
    // Without a security manager the write runs directly. With one, it runs inside doPrivileged,
    // so the file write uses this code's own permissions rather than those of its callers.
    if (System.getSecurityManager() == null)
    {
      _serializeXml();
    } else
      AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          JettyXmlHandler.this._serializeXml();
          return null;
        }
      });
  }

  private void _serializeXml()
    throws JettyXMLException
  {
    try
    {
      TransformerFactory tranFactory = TransformerFactory.newInstance();
      Transformer aTransformer = tranFactory.newTransformer();

      Source src = new DOMSource(this.doc);

      // The file must already exist because it is not created here; a missing file becomes a
      // JettyXMLException wrapping FileNotFoundException.
      if ((this.jettyFile != null) && (this.jettyFile.exists()))
      {
        // Opening the stream truncates the file, so its old content is gone even if the transform
        // below then fails.
        FileOutputStream out = new FileOutputStream(this.jettyFile);
        try
        {
          Result dest = new StreamResult(out);

          // Setting doctype-system makes the output keep the DOCTYPE declaration, which a
          // DOMSource transform does not write on its own.
          aTransformer.setOutputProperty("doctype-system", this.doc.getDoctype().getSystemId());

          aTransformer.transform(src, dest);
        } finally {
          // Close failures are ignored so they cannot replace a transform exception that is
          // already being thrown.
          try {
            out.close();
          } catch (IOException ignored) {
          }
        }
      } else { throw new JettyXMLException(new FileNotFoundException());
      }
    }
    catch (TransformerConfigurationException e) {
      throw new JettyXMLException(e);
    } catch (FileNotFoundException e) {
      throw new JettyXMLException(e);
    } catch (TransformerException e) {
      throw new JettyXMLException(e);
    }
  }

  /**
   * This is a non-static inner class, so each instance belongs to a handler; every parse,
   * transform and file failure in this class is wrapped in it as the cause.
   */
  public class JettyXMLException extends ApplicationException
  {
    private static final long serialVersionUID = 1L;

    public JettyXMLException()
    {
    }

    public JettyXMLException(Throwable e)
    {
      super(e);
    }
  }
}
