/*
 * Extracts a title and body text from an HTML file for search indexing, using NekoHTML twice. The
 * constructor parses the file into a filtered document fragment that scan walks to collect text.
 * It also parses the file into a full DOM that getTitle searches for the first title element. Any
 * exception resets both title and text to empty strings.
 */
package coldfusion.tagext.search;

import coldfusion.server.RuntimeService;

import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.cyberneko.html.filters.ElementRemover;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 *  Information Scanner with NekoHTML
 */
public class HTMLParser {

    /**
     * Both start empty and change only during the constructor; scan appends to text.
     */
    private String title = "";
    private String text = "";
    private static final String DEFAULT_ENCODING = "http://cyberneko.org/html/properties/default-encoding";

    /*
     *  Constructor
     */
    public HTMLParser(String filename) {
        try {
            DOMFragmentParser parser = new DOMFragmentParser();
            // set NekoHTML features
            parser.setFeature("http://cyberneko.org/html/features/scanner/script/strip-comment-delims", true);
            parser.setFeature("http://cyberneko.org/html/features/balance-tags/document-fragment", true);

            // NekoHTML applies this filter during the fragment parse, so stripped script content
            // never reaches scan.
            XMLDocumentFilter[] filters = {
                getRemover()
            };

            parser.setProperty("http://cyberneko.org/html/properties/filters", filters);
            // a file without a charset of its own is read in the server's file charset
            parser.setProperty(DEFAULT_ENCODING, RuntimeService.defaultFileCharset);

            InputSource inSource = null;
                FileInputStream fin = new FileInputStream(new File(filename));
                inSource = new InputSource(fin);

            CoreDocumentImpl codeDoc = new CoreDocumentImpl();
            DocumentFragment doc = codeDoc.createDocumentFragment();

            // parse input
            parser.parse(inSource, doc);

            DOMParser domparser = new DOMParser();
            domparser.setProperty(DEFAULT_ENCODING, RuntimeService.defaultFileCharset);
            // The file is read a second time as a complete document; the title is looked up in
            // this DOM, not in the fragment.
            domparser.parse(new File(filename).toURI().toString());
            Document d = domparser.getDocument();

            if (!getTitle(d)) title = "";

            // scan document
            scan(doc);
        } catch (Exception e) {
            title = "";
            text  = "";
        }
    }

    /**
     * Depth-first search for the first node named title, in any case, that has a child; that
     * child's value becomes the title. A childless title element does not end the search, so a
     * later one can still match.
     */
    private boolean getTitle(Node node) {
        String name = node.getNodeName();

        if ( name.equalsIgnoreCase("title")) {
            Node child = node.getFirstChild();
            if (child != null) {
                title = child.getNodeValue();
                return true;
            }
        }

        NodeList children = node.getChildNodes();
        if (children != null) {
            int len ;
            len = children.getLength ();
            for ( int i = 0; i < len; i++) {
                if (getTitle(children.item(i)))
                    return true;
            }
        }
        return false;
    }


    /**
     * Keeps a, link and img with only the listed attribute, and drops script together with its
     * content; ElementRemover drops other element tags but keeps their text.
     */
    private ElementRemover getRemover() {
        ElementRemover remover  = new ElementRemover();
        remover.acceptElement("a",    new String[] { "href" });
        remover.acceptElement("link", new String[] { "href" });
        remover.acceptElement("img", new String[] { "src" });

        remover.removeElement("script");
        return remover;
    }

    private void scan(Node node) {
        boolean getnext = true;

        String name = node.getNodeName();

        // A node named #title sets the title, and its children are not scanned, so its text is not
        // added to text.
        if ( name.equalsIgnoreCase("#title")) {
            Node child = node.getFirstChild();
            if (child != null) {
                title = child.getNodeValue();
            }
            getnext = false;

        } else if ( name.equalsIgnoreCase("#text")) {
            // Each text node adds a space and its trimmed value, so text begins with a space:
            // nodes "Hi " and "there" give " Hi there".
            text = text + " " + node.getNodeValue().trim();
        }

        Node child = null;
        if (getnext) {
            child = node.getFirstChild();
        }


        for ( ; child != null; child = child.getNextSibling()) {
            scan(child);
        }
    }

    /*
     * Accessors
     */
    public String getTitle() {
        return  title;
    }
    public String getText() {
        return  text;
    }

    /**
     * At most the first 300 characters, including scan's leading space; shorter text is returned
     * whole.
     */
    public String getSummary() {
        int summarylength = Math.min(text.length(), 300);
        return text.substring(0, summarylength);
    }

}
