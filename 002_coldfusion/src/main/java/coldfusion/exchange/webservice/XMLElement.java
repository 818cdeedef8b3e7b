/*
 * Holds an XML fragment either as raw text or as a start tag, an optional text value, ordered
 * children and an optional end tag, and renders it recursively through toString. A parent passed
 * to a constructor or to setParent gets this element appended to its child list, so the order of
 * construction fixes the order of output.
 */
package coldfusion.exchange.webservice;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple XML object to create XML fragments for http requests
 * 
 *
 */
public class XMLElement {
	private String elementStart = null;
	private String elementEnd = null;
	private String value = null;
	private String xmlStr = null;

	protected static final String newLine = "\n";

	private ArrayList childElements = new ArrayList();
	
	public XMLElement() {
		
	}
	
	public XMLElement(String xmlContent, XMLElement parent) {
		xmlStr = xmlContent;
		if (parent != null) parent.addChildElement(this);
	}
	
	public XMLElement(String startElement, String endElement, String value) {
		this.elementStart = startElement;
		this.elementEnd = endElement;
		this.value = value;
	}
	
	public XMLElement(String startElement, String endElement, String value, XMLElement parent) {
		this.elementStart = startElement;
		this.elementEnd = endElement;
		this.value = value;
		if (parent != null) parent.addChildElement(this);

	}
	
	public void setParent(XMLElement parentElm) {
		if (parentElm != null) parentElm.addChildElement(this);
	}

	public ArrayList getChildElements() {
		return childElements;
	}

	public void setChildElements(ArrayList childElements) {
		this.childElements = childElements;
	}
	
	public String getElementEnd() {
		return elementEnd;
	}

	public void setElementEnd(String elementEnd) {
		this.elementEnd = elementEnd;
	}

	public String getElementStart() {
		return elementStart;
	}

	public void setElementStart(String elementStart) {
		this.elementStart = elementStart;
	}
	/**
	 * Raw text set by the two-argument constructor or by setXML overrides every other field. With
	 * a value, for example Default between BaseShape tags, the output is the start tag, Default
	 * and the end tag on one line. Without a value, a newline follows the start tag and another
	 * follows the end tag. Each child is followed by a newline, and when the end tag is null only
	 * the start text and any children are written.
	 */
	public String toString() {
		if (xmlStr != null) return xmlStr;
		StringBuffer buf = new StringBuffer(this.elementStart);	
		if (value != null) {
			buf.append(this.value);
		} else {
			buf.append(newLine);			
		}
		Iterator it = this.childElements.iterator();
		XMLElement elm = null;
		while (it.hasNext()) {
			elm = (XMLElement)it.next();
			buf.append(elm.toString());
			buf.append(newLine);
		}
		if (this.elementEnd != null) {
			buf.append(this.elementEnd);
			if (value == null) buf.append(newLine);	
		}
		return buf.toString();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void addChildElement(XMLElement element) {
		this.childElements.add(element);
	}
	
	/**
	 * Returns null when the index is at or past the child count.
	 */
	public XMLElement getChildElement(int index) {
		if (this.childElements != null && this.childElements.size() > index) {
			return (XMLElement)this.childElements.get(index);
		}
		return null;
	}
	
	public int getChildrenCount() {
		return this.childElements.size();
	}

	public String getXML() {
		return xmlStr;
	}

	public void setXML(String xmlStr) {
		this.xmlStr = xmlStr;
	}
}
