/*
 * Builds a new Breeze search XML from scratch. It has a document-metadata root with version 1.0,
 * one document-info block, and one section per slide carrying the title, text content and notes.
 * Slides are numbered in the order addSlide is called, and save writes the finished DOM to the
 * file given to the constructor.
 */
package coldfusion.document;

import coldfusion.util.XmlUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Class to build search XML needed by Macromedia Breeze
 */
public class BreezeSearchXmlBuilder {

    private Document document; // DOM Document
    private Element root; // DOM root element of search xml

    private static final String DOCUMENT_METADATA = "document-metadata";
    private static final String DOCUMENT_INFO = "document-info";
    private static final String SECTION = "section";
    /**
     * Running slide count. The pre-increment in addSlide makes the first section's position 1 and
     * the second's 2.
     */
    private int count = 0;
    private File file;

    public BreezeSearchXmlBuilder(File file) throws ParserConfigurationException {
        this.file = file;
        document = XmlUtils.createNewDocument();
        root = document.createElement(DOCUMENT_METADATA);
        document.appendChild(root);
        root.setAttribute("version", "1.0");
    }

    public void setDocumentInfo(String title, String summary, String keywords) {
        Element docInfo = XmlUtils.addNode(root, DOCUMENT_INFO);
        XmlUtils.addTextNode(docInfo, "title", title);

        // Summary and keywords default to empty text when null, while the title is passed through
        // unchanged.
        summary = (summary == null) ? "" : summary;
        XmlUtils.addTextNode(docInfo, "summary", summary);

        keywords = (keywords == null) ? "" : keywords;
        XmlUtils.addTextNode(docInfo, "keywords", keywords);

        Element vLink = XmlUtils.addNode(docInfo, "view-link");
        // The href is written literally with the {position} token, which has the same name as the
        // position attribute put on each section.
        vLink.setAttribute("href", "/Viewer.swf?slide={position}");
    }

    public void addSlide(SlideData slideData) {
        Element section = XmlUtils.addNode(root, SECTION);
        section.setAttribute("type", "slide");
        section.setAttribute("position", "" + (++count));

        XmlUtils.addTextNode(section, "title", slideData.getTitle());
        XmlUtils.addTextNode(section, "content", slideData.getTextContent());
        XmlUtils.addTextNode(section, "related-content", slideData.getNotes());
    }

    public void save() throws IOException {
        XmlUtils.saveDocument(document, file);
    }
}
