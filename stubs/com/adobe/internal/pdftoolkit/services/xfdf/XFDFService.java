// Stand-in for com.adobe.internal.pdftoolkit.services.xfdf.XFDFService of the PDF toolkit (com.adobe.*, not served by
// any registry): the AcroForm field values as XFDF, through PDFBox's PDAcroForm. Export writes compact XFDF (no
// whitespace between elements: XFDFDataXMLGenerator walks the elements as the only content), one field element per
// field with its partial name, nested as the fields are, and a value element per value (push buttons and signature
// fields have none). Import sets each field named in the XFDF (its dotted full name) that the form has.
package com.adobe.internal.pdftoolkit.services.xfdf;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidParameterException;
import com.adobe.internal.pdftoolkit.exceptions.PDFInvalidXMLException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;


public class XFDFService {

    private static final String XFDF_NS = "http://ns.adobe.com/xfdf/";

    private static PDAcroForm form(PDFDocument doc) {
        PDAcroForm form = doc.getPDDocument().getDocumentCatalog().getAcroForm();
        if (form == null)
            throw new PDFInvalidDocumentException("The document has no interactive form");
        return form;
    }

    public static void importFormData(PDFDocument a0, InputStream a1) {
        PDAcroForm form = form(a0);
        Document xml;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xml = factory.newDocumentBuilder().parse(a1);
        } catch (SAXException | ParserConfigurationException e) {
            throw new PDFInvalidXMLException(e.getMessage(), e);
        } catch (IOException e) {
            throw new PDFIOException(e.getMessage(), e);
        }
        for (Element fields : children(xml.getDocumentElement(), "fields"))
            for (Element field : children(fields, "field"))
                importField(form, null, field);
    }

    private static void importField(PDAcroForm form, String parentName, Element e) {
        String name = parentName == null ? e.getAttribute("name") : parentName + "." + e.getAttribute("name");
        for (Element kid : children(e, "field"))
            importField(form, name, kid);
        List<String> values = new ArrayList<String>();
        for (Element value : children(e, "value"))
            values.add(value.getTextContent());
        PDField field = form.getField(name);
        if (values.isEmpty() || field == null)
            return;
        try {
            if (field instanceof PDChoice && (values.size() > 1 || ((PDChoice) field).isMultiSelect()))
                ((PDChoice) field).setValue(values);
            else
                field.setValue(values.get(0));
        } catch (IOException e1) {
            throw new PDFIOException(e1.getMessage(), e1);
        } catch (IllegalArgumentException e1) {
            throw new PDFInvalidParameterException(name + ": " + e1.getMessage(), e1);
        }
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName()))
                found.add((Element) n);
        return found;
    }

    public static void exportFormData(PDFDocument a0, OutputStream a1) {
        PDAcroForm form = form(a0);
        try {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = xml.createElementNS(XFDF_NS, "xfdf");
            root.setAttributeNS(XMLConstants.XML_NS_URI, "xml:space", "preserve");
            xml.appendChild(root);
            Element fields = xml.createElementNS(XFDF_NS, "fields");
            root.appendChild(fields);
            for (PDField field : form.getFields())
                exportField(xml, fields, field);
            Transformer out = TransformerFactory.newInstance().newTransformer();
            out.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            out.setOutputProperty(OutputKeys.INDENT, "no");
            out.transform(new DOMSource(xml), new StreamResult(a1));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new PDFIOException(e.getMessage(), e);
        }
    }

    private static void exportField(Document xml, Element parent, PDField field) {
        if (field instanceof PDPushButton || field instanceof PDSignatureField)
            return;
        Element e = xml.createElementNS(XFDF_NS, "field");
        e.setAttribute("name", field.getPartialName());
        if (field instanceof PDNonTerminalField) {
            for (PDField kid : ((PDNonTerminalField) field).getChildren())
                exportField(xml, e, kid);
        } else {
            List<String> values = field instanceof PDChoice ? ((PDChoice) field).getValue()
                    : Collections.singletonList(field.getValueAsString());
            if (values.isEmpty())
                values = Collections.singletonList("");
            for (String v : values) {
                Element value = xml.createElementNS(XFDF_NS, "value");
                value.setTextContent(v);
                e.appendChild(value);
            }
        }
        parent.appendChild(e);
    }
}
