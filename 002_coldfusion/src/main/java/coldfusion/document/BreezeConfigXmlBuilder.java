/*
 * Edits an existing Breeze configuration XML in place. The constructor parses the file into a DOM,
 * each setter finds one element by tag and name attribute and rewrites its value attribute, and
 * save writes the DOM back to the same file. Visibility setters target uishow entries under the
 * first layout element, and color setters target uicolor entries under the first colors element.
 * Nothing is written to disk until save is called. An expected element that is missing surfaces as
 * a NullPointerException; it is not created.
 */
package coldfusion.document;

import coldfusion.util.XmlUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *  Class to build config XML needed by Macromedia Breeze
 */
public class BreezeConfigXmlBuilder {
    private File configFile;
    private Document document; // DOM Document
    private Element root; // DOM root element of config xml

    // uishow constants
    private static final String LAYOUT = "layout";
   	private static final String UI_SHOW = "uishow";

    public BreezeConfigXmlBuilder(File configFile) throws ParserConfigurationException, IOException, SAXException {
        this.configFile = configFile;
        document = XmlUtils.getDocument(configFile);
        root = document.getDocumentElement();
    }

    public void setOutlineVisible(boolean visible) {
        setUIShowElement("outline", visible);
    }

    public void setSearchVisible(boolean visible) {
       	setUIShowElement("search", visible);
    }

    public void setNotesVisible(boolean visible) {
        setUIShowElement("notes", visible);
    }

    public void setControl(String type) {
        // The comparison is case-sensitive, unlike setControlLocation. Any value other than
        // exactly "normal", such as "Normal", writes false, and a null type throws.
        setUIShowElement("initialdisplaymodeisnormal", type.equals("normal"));
    }

    public void setControlLocation(String location) {
        // Any location other than "right" in any case, including "left", sets sidebaronright to
        // false.
        setUIShowElement("sidebaronright", location.equalsIgnoreCase("right"));
    }

    public void setInitialTab(String initialTab) {
        // <uireplace name="initialtab" value="dashboard"/>
        Element layoutElem = (Element) root.getElementsByTagName(LAYOUT).item(0);
        // Only the first layout element is searched. initialtab is a uireplace element rather than
        // uishow, so it is looked up here instead of through setUIShowElement.
        Element element = getElementWithAttribute(layoutElem, "uireplace", "name", "initialtab");
        element.setAttribute("value", initialTab);
    }

    public void setPrimaryColor(String hexColor) {
        setColor("primary", hexColor);
    }

    public void setBackgroundColor(String hexColor) {
        setColor("background", hexColor);
    }

    public void setTextColor(String hexColor) {
        setColor("text", hexColor);
    }

    public void setLightColor(String hexColor) {
        setColor("light", hexColor);
    }

    public void setShadowColor(String hexColor) {
        setColor("shadow", hexColor);
    }

    public void setGlowColor(String hexColor) {
        setColor("glow", hexColor);
    }

    // Set color using hex value (type is primary, background, text, light, shadow or glow)
    private void setColor(String type, String color) {
        Element colorsElem = (Element) root.getElementsByTagName("colors").item(0);
        Element element = getElementWithAttribute(colorsElem, "uicolor",  "name", type);
        element.setAttribute("value", color);
    }

    // Set the element under "uishow" with "name" attribute = attrName to boolean value (true or false)
    private void setUIShowElement(String attrName, boolean visible) {
        // <uishow name="search" value="true"></uishow>
        Element layoutElem = (Element) root.getElementsByTagName(LAYOUT).item(0);
        Element element = getElementWithAttribute(layoutElem, UI_SHOW, "name", attrName);
        // String concatenation turns the boolean into the text true or false.
        element.setAttribute("value", "" + visible);
    }

    // Get the first element with given tagName and "attributeName" = value (returns null if element not found)
    private Element getElementWithAttribute(Element parent, String tagName, String attributeName, String value) {
        // getElementsByTagName matches descendants at any depth, not just direct children. The
        // loop returns the first match in document order and skips elements that lack the
        // attribute.
        NodeList nodeList = parent.getElementsByTagName(tagName);
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Element node = (Element )nodeList.item(i);
            Attr attr = node.getAttributeNode(attributeName);
            if (attr != null && attr.getValue().equals(value)) {
                return node;
            }
        }
        return null;
    }

    public void save() throws IOException {
        XmlUtils.saveDocument(document, configFile);
    }
}
