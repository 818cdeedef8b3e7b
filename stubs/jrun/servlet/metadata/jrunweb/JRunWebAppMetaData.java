// Stand-in for jrun.servlet.metadata.jrunweb.JRunWebAppMetaData of the maker's app server,
// served by no registry: the app server's own descriptor of a web application, WEB-INF/jrun-web.xml
// (<jrun-web-app><context-root>/ctx</context-root>...</jrun-web-app>). Only the members the program calls.
package jrun.servlet.metadata.jrunweb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jrunx.xml.MetaDataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JRunWebAppMetaData {

    private Document document;
    private File source;

    public JRunWebAppMetaData() throws MetaDataException {
        try {
            document = newFactory().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("jrun-web-app"));
        } catch (Exception e) {
            throw new MetaDataException("Could not create a jrun-web.xml document", e);
        }
    }

    private static DocumentBuilderFactory newFactory() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f;
    }

    /** Reads the descriptor at the URL, replacing what this object held. */
    public void importXML(URL url) throws IOException, MetaDataException {
        try (InputStream in = url.openStream()) {
            document = newFactory().newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MetaDataException("Could not read " + url, e);
        }
    }

    public void setContextRoot(String contextRoot) {
        Element root = document.getDocumentElement();
        NodeList l = root.getElementsByTagName("context-root");
        Element ctx;
        if (l.getLength() > 0) {
            ctx = (Element) l.item(0);
        } else {
            ctx = document.createElement("context-root");
            root.appendChild(ctx);
        }
        ctx.setTextContent(contextRoot);
    }

    public void setMetaDataSource(File file) {
        source = file;
    }

    /** Writes the descriptor to its source file. */
    public void exportDocument() throws IOException, MetaDataException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(source));
        } catch (Exception e) {
            throw new MetaDataException("Could not write " + source, e);
        }
    }
}
