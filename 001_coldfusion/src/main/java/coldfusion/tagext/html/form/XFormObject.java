package coldfusion.tagext.html.form;

import coldfusion.filter.FusionContext;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML form of a cfform with format="xml". The form and each of its controls are written as
 * an XForms document: the root "form" element carries the form's attributes and holds an
 * xf:model (the instance data, one element per named control holding its value, and the
 * submission) followed by the controls (xf:input, xf:secret, xf:select1, xf:textarea, xf:range,
 * xf:submit, xf:group ...). Every control has the field's name, label and value, the attributes
 * the page passed through, and its validation settings.
 * <p>
 * FormTag calls addForm once the body has run; the form's children each add themselves through
 * their generateXForm. toString() gives the XML, which FormTag stores in the variable named by
 * the form; compile() turns it into HTML with the form's XSL skin, the file
 * "&lt;scriptsrc&gt;xsl/&lt;skin&gt;.xsl" of the web application.
 */
public class XFormObject {

    public static final String XFORMS_NS = "http://www.w3.org/2002/xforms";

    private final Document doc;
    private Element form;
    private Element instance;

    public XFormObject() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required for createElementNS in xf() to put the "xf:"
            // elements in the XForms namespace.
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the form element with its model, then has each child control add itself.
     */
    public void addForm(FormTag tag) {
        form = doc.createElement("form");
        // Declaring the xf prefix on the root binds it once for every xf: element below.
        form.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xf", XFORMS_NS);
        doc.appendChild(form);
        set(form, "name", tag.name);
        set(form, "id", tag.idAttribute);
        set(form, "action", tag.action);
        set(form, "method", tag.method);
        set(form, "width", tag.width);
        set(form, "height", tag.height);
        set(form, "style", tag.style);
        set(form, "onsubmit", tag.onSubmit);
        set(form, "skin", tag.skin);
        set(form, "scriptsrc", tag.scriptSrc);
        setProps(form, tag.props);

        Element model = xf("model");
        model.setAttribute("id", modelId(tag));
        form.appendChild(model);
        Element inst = xf("instance");
        model.appendChild(inst);
        // The instance element must exist before any control is added, because setInstanceValue
        // does nothing while it is null.
        instance = doc.createElement("cf_data");
        inst.appendChild(instance);
        Element submission = xf("submission");
        // The submission shares the model's id, the form name or "CFForm" when the form has none.
        submission.setAttribute("id", modelId(tag));
        set(submission, "action", tag.action);
        set(submission, "method", tag.method);
        model.appendChild(submission);

        // Children go last so they follow the model in the document and can write their values
        // into the instance built above.
        addChildren(tag.children, form);
    }

    private static String modelId(FormTag tag) {
        return tag.name != null ? tag.name : "CFForm";
    }

    private void addChildren(List children, Element parent) {
        if (children == null) {
            return;
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
            // Children that cannot write themselves as XForms are skipped without output.
            if (child instanceof XFormElement) {
                ((XFormElement) child).generateXForm(this, parent);
            }
        }
    }

    // ---- inputs

    public Element addTextInput(InputTagData data, Element parent) {
        Element e = field("input", data, parent);
        set(e, "mask", data.mask);
        set(e, "tooltip", data.tooltip);
        set(e, "autosuggest", data.autosuggest);
        return e;
    }

    public Element addPassword(InputTagData data, Element parent) {
        return field("secret", data, parent);
    }

    public Element addHidden(InputTagData data, Element parent) {
        Element e = field("input", data, parent);
        e.setAttribute("appearance", "hidden");
        return e;
    }

    public Element addCheckBox(InputTagData data, Element parent) {
        // The earlier value is read before field() replaces it with this box's value. Checkboxes
        // sharing a name collect their checked values separated by spaces: boxes "a" and "b", both
        // checked, give "a b"; an unchecked box keeps what was there.
        String prev = data.name != null ? instanceValue(data.name) : null;
        Element e = field("select", data, parent);
        e.setAttribute("appearance", "full");
        item(e, data.label, data.value, isChecked(data.props));
        if (data.name != null) {
            String v = prev == null ? "" : prev;
            if (isChecked(data.props) && data.value != null) {
                v = v.length() > 0 ? v + " " + data.value : data.value;
            }
            setInstanceValue(data.name, v);
        }
        return e;
    }

    public Element addRadio(InputTagData data, Element parent) {
        // Read before field() overwrites it, so an unchecked radio puts back the value of an
        // earlier checked radio of the same name.
        String prev = data.name != null ? instanceValue(data.name) : null;
        Element e = field("select1", data, parent);
        e.setAttribute("appearance", "full");
        item(e, data.label, data.value, isChecked(data.props));
        if (data.name != null) {
            setInstanceValue(data.name, isChecked(data.props) ? data.value : prev);
        }
        return e;
    }

    public Element addButton(InputTagData data, Element parent) {
        return trigger("trigger", "button", data, parent);
    }

    public Element addSubmit(InputTagData data, Element parent) {
        Element e = trigger("submit", "submit", data, parent);
        // Points the submit at the submission, whose id matches the form name when one is set.
        e.setAttribute("submission", form != null ? form.getAttribute("name") : "CFForm");
        return e;
    }

    public Element addImageButton(InputTagData data, Element parent) {
        // The image button is a submit whose type "submit" is replaced by "image".
        Element e = addSubmit(data, parent);
        e.setAttribute("type", "image");
        return e;
    }

    public Element addReset(InputTagData data, Element parent) {
        return trigger("trigger", "reset", data, parent);
    }

    public Element addUpload(InputTagData data, Element parent) {
        return field("upload", data, parent);
    }

    // ---- other controls

    public Element addTextArea(TextareaTagData data, Element parent) {
        Element e = field("textarea", data, parent);
        if (data.richtext) {
            e.setAttribute("richtext", "true");
        }
        set(e, "tooltip", data.tooltip);
        return e;
    }

    public Element addList(SelectTagData data, Element parent) {
        Element e = field(data.multiple ? "select" : "select1", data, parent);
        e.setAttribute("appearance", "minimal");
        set(e, "tooltip", data.tooltip);
        // Selected option values are joined with spaces; the instance value is replaced only when
        // at least one option is selected, else field() leaves the field's own value.
        StringBuilder selected = new StringBuilder();
        addOptions(e, data.mergedOptions, selected);
        if (selected.length() > 0 && data.name != null) {
            setInstanceValue(data.name, selected.toString());
        }
        return e;
    }

    /**
     * Options are maps with "data", "label" and "selected"; a group is a map with "label" and a
     * Vector of options under "data".
     */
    private void addOptions(Element parent, List options, StringBuilder selected) {
        if (options == null) {
            return;
        }
        for (Iterator it = options.iterator(); it.hasNext();) {
            Object o = it.next();
            // Entries that are not maps are ignored.
            if (!(o instanceof Map)) {
                continue;
            }
            Map option = (Map) o;
            Object data = option.get("data");
            // A group becomes an xf:choices holding its options; selections in groups add to the
            // same list.
            if (data instanceof List) {
                Element choices = xf("choices");
                label(choices, str(option.get("label")));
                parent.appendChild(choices);
                addOptions(choices, (List) data, selected);
            } else {
                // Only the exact string "true" selects an option.
                boolean isSelected = "true".equals(str(option.get("selected")));
                item(parent, str(option.get("label")), str(data), isSelected);
                if (isSelected) {
                    if (selected.length() > 0) {
                        selected.append(' ');
                    }
                    selected.append(str(data));
                }
            }
        }
    }

    public Element addRange(SliderTagData data, Element parent) {
        Element e = field("range", data, parent);
        if (data.min != null) {
            e.setAttribute("start", String.valueOf(data.min));
        }
        if (data.max != null) {
            e.setAttribute("end", String.valueOf(data.max));
        }
        if (data.scale != null) {
            e.setAttribute("step", String.valueOf(data.scale));
        }
        if (data.vertical) {
            e.setAttribute("vertical", "true");
        }
        return e;
    }

    public Element addCalendar(CalendarTagData data, Element parent) {
        Element e = field("input", data, parent);
        e.setAttribute("type", "date");
        set(e, "mask", data.mask);
        set(e, "selecteddate", data.selectedDate);
        set(e, "daynames", data.dayNames);
        set(e, "monthnames", data.monthNames);
        set(e, "onchange", data.onChange);
        return e;
    }

    public Element addTree(TreeTagData data, Element parent) {
        Element e = field("select1", data, parent);
        e.setAttribute("appearance", "tree");
        set(e, "delimiter", data.delimiter);
        return e;
    }

    public Element addGrid(GridTagData data, Element parent) {
        Element e = field("group", data, parent);
        e.setAttribute("appearance", "grid");
        set(e, "onchange", data.onChange);
        set(e, "href", data.href);
        set(e, "target", data.target);
        return e;
    }

    // ---- groups and text

    /**
     * A cfformgroup: an xf:group whose appearance is the group's type (horizontal, vertical,
     * panel, tabnavigator ...), holding its children.
     */
    public Element addGroup(FormGroupData data, Element parent) {
        Element e = group(data.type, data.label, parent);
        set(e, "width", data.width);
        set(e, "height", data.height);
        addChildren(data.children, e);
        return e;
    }

    /**
     * A cfformitem other than text or html (hrule, vrule, spacer ...): an empty xf:group whose
     * appearance is the item's type.
     */
    public Element addGroup(FormItemData data, Element parent) {
        Element e = group(data.type, data.label, parent);
        set(e, "width", data.width);
        set(e, "height", data.height);
        setProps(e, data.props);
        addChildren(data.children, e);
        return e;
    }

    /**
     * A text or html cfformitem: an xf:output holding the item's body, as text when escape is
     * true, else as a CDATA section that the skin copies as markup.
     */
    public Element addText(FormItemData data, Element parent, boolean escape) {
        Element e = xf("output");
        // Escaped bodies become a text node; unescaped ones a CDATA section the skin copies as
        // markup.
        e.setAttribute("appearance", escape ? "text" : "html");
        setProps(e, data.props);
        String body = data.body == null ? "" : data.body;
        e.appendChild(escape ? doc.createTextNode(body) : doc.createCDATASection(body));
        parent(parent).appendChild(e);
        return e;
    }

    // ---- output

    /**
     * Turns the XML into HTML with the form's skin, the XSL file "xsl/&lt;skin&gt;.xsl" under the
     * form's script source directory of the web application.
     *
     * @throws IOException when the skin cannot be read or applied
     */
    public String compile(FormTag tag) throws IOException {
        // Builds the skin path: scriptsrc "/s" and skin "blue" give "/s/xsl/blue.xsl"; without
        // scriptsrc the path starts at "/".
        String dir = tag.scriptSrc == null ? "/" : tag.scriptSrc;
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        String skinPath = dir + "xsl/" + tag.skin + ".xsl";
        String real = null;
        FusionContext fc = FusionContext.getCurrent();
        // getRealPath gives null when the path cannot be mapped to a file, and then the path is
        // tried as a plain file path.
        if (fc != null && fc.getServletContext() != null) {
            real = fc.getServletContext().getRealPath(skinPath);
        }
        File skinFile = new File(real != null ? real : skinPath);
        if (!skinFile.isFile()) {
            throw new IOException(skinPath);
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(skinFile));
            StringWriter out = new StringWriter();
            // The skin is applied to the serialized text of the document.
            t.transform(new StreamSource(new StringReader(toString())), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IOException(skinPath, e);
        }
    }

    /** The XForms document as XML text; empty before addForm. */
    public String toString() {
        // Before addForm there is no root element to write.
        if (form == null) {
            return "";
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // No XML declaration, so the text can be embedded in a page or handed to the skin.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private Element xf(String name) {
        return doc.createElementNS(XFORMS_NS, "xf:" + name);
    }

    /**
     * A null parent means the root form element.
     */
    private Element parent(Element parent) {
        return parent != null ? parent : form;
    }

    /** A control bound to the instance value of a form field. */
    private Element field(String control, FormFieldData data, Element parent) {
        Element e = xf(control);
        // Only named fields get an id, a ref and an instance value; the ref uses the same
        // converted name as the instance element.
        if (data.name != null) {
            e.setAttribute("id", data.name);
            e.setAttribute("ref", "/cf_data/" + instanceName(data.name));
            setInstanceValue(data.name, data.value);
        }
        label(e, data.label);
        set(e, "value", data.value);
        set(e, "bind", data.bind);
        set(e, "width", data.width);
        set(e, "height", data.height);
        if (data.required) {
            e.setAttribute("required", "true");
        }
        set(e, "message", data.message);
        // A max length of zero or below is not written.
        if (data.maxLength > 0) {
            e.setAttribute("maxlength", String.valueOf(data.maxLength));
        }
        set(e, "pattern", data.pattern);
        // Validation types are joined with commas: ["email", "required"] gives "email,required".
        if (data.validate != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.validate.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(str(data.validate.get(i)));
            }
            set(e, "validate", sb.toString());
        }
        set(e, "onvalidate", data.onValidate);
        set(e, "validateat", data.validateAt);
        // Passed-through attributes come after the tag's own, and setProps never replaces an
        // attribute already set.
        setProps(e, data.props);
        parent(parent).appendChild(e);
        return e;
    }

    private Element trigger(String control, String type, InputTagData data, Element parent) {
        Element e = xf(control);
        e.setAttribute("type", type);
        set(e, "id", data.name);
        // The button text is the value when it is non-empty, else the label.
        label(e, data.value != null && data.value.length() > 0 ? data.value : data.label);
        setProps(e, data.props);
        parent(parent).appendChild(e);
        return e;
    }

    private Element group(String type, String label, Element parent) {
        Element e = xf("group");
        set(e, "appearance", type == null ? null : type.toLowerCase());
        label(e, label);
        parent(parent).appendChild(e);
        return e;
    }

    private void item(Element parent, String label, String value, boolean selected) {
        Element item = xf("item");
        label(item, label);
        Element v = xf("value");
        v.appendChild(doc.createTextNode(value == null ? "" : value));
        item.appendChild(v);
        if (selected) {
            item.setAttribute("selected", "true");
        }
        parent.appendChild(item);
    }

    private void label(Element e, String label) {
        if (label != null) {
            Element l = xf("label");
            l.appendChild(doc.createTextNode(label));
            e.appendChild(l);
        }
    }

    private void setInstanceValue(String name, String value) {
        if (instance == null) {
            return;
        }
        Element v = instanceElement(name);
        if (v == null) {
            v = doc.createElement(instanceName(name));
            instance.appendChild(v);
        }
        // Replaces any earlier value; null is stored as an empty element.
        v.setTextContent(value == null ? "" : value);
    }

    private String instanceValue(String name) {
        Element v = instance == null ? null : instanceElement(name);
        return v == null ? null : v.getTextContent();
    }

    /** The instance element that holds the field's value, or null when there is none yet. */
    private Element instanceElement(String name) {
        String tag = instanceName(name);
        // Names that convert to the same element name, such as "a b" and "a_b", share one instance
        // value.
        for (org.w3c.dom.Node n = instance.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The field name as an XML element name: characters a name cannot hold become '_'. */
    private static String instanceName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // A first character that is not a letter or '_', and any later character outside
            // letters, digits, '_', '-' and '.', becomes '_': "1st name" gives "_st_name"; an
            // empty name gives "_".
            boolean ok = i == 0 ? (Character.isLetter(c) || c == '_') : (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.');
            sb.append(ok ? c : '_');
        }
        return sb.length() == 0 ? "_" : sb.toString();
    }

    private static boolean isChecked(Map props) {
        // A "checked" key counts unless its value is "false" in any case, so an empty value means
        // checked.
        return props != null && props.containsKey("checked") && !"false".equalsIgnoreCase(str(props.get("checked")));
    }

    /** The attributes a tag passed through unchanged (style, class, onclick ...). */
    private static void setProps(Element e, Map props) {
        if (props == null) {
            return;
        }
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry en = (Map.Entry) it.next();
            // Keys are lowercased; empty keys, keys that are not XML names, and null values are
            // skipped.
            String name = str(en.getKey()).toLowerCase();
            if (name.length() > 0 && isXmlName(name) && en.getValue() != null && !e.hasAttribute(name)) {
                e.setAttribute(name, str(en.getValue()));
            }
        }
    }

    private static boolean isXmlName(String s) {
        // Callers pass only non-empty strings; charAt(0) fails on an empty one.
        if (!(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_')) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    private static void set(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }
}
