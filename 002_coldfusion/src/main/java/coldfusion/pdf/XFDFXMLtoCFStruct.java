/*
 * Turns an XFDF document into a Struct mapping field names to values. parseXMLtoCF parses the
 * whole string with JDOM, with external entities and DTD loading off, then calls visitNodes.
 * visitNodes recurses through the tree. It renames each value element's entry to its enclosing
 * field's name and unwraps the fields and xfdf containers. Nested fields become nested Structs.
 * convertToMap merges sibling maps with putAll, so a repeated field name keeps only its last
 * value.
 */
package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

/**
 * This class provides a util method to parse the XDDF data node under &lt;xfdf&gt and transform
 * it to a Map.
 */
public class XFDFXMLtoCFStruct
{
	private static final String FIELDS = "fields";
    private static final String XFDF = "xfdf";
    private static final String FIELD = "field";
    private static final String VALUE = "value";
    private static final String NAME = "name";

	/**
	 * 
	 * @param xml A string containing the XML data under &lt;xfdf&gt node
	 * @return A map corresponding to the data under &lt;xfdf&gt node
	 * @throws PDFFormException
	 */
	public static Map parseXMLtoCF(String xml)
	{
        StringReader stringStream = new StringReader(xml);
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or DTDs from the document
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Object returnMap = null;
        try {
			Document doc = builder.build(stringStream);
			returnMap = visitNodes(doc);
		} catch (JDOMException e) {
			// Malformed XML is reported as the InvalidDataXMLException declared at the end of this
			// class.
			throw new InvalidDataXMLException();
		} catch ( IOException ioex ) {
			throw new PDFFormException(ioex); 
		}
		return (Map)returnMap;
	}
	
    /**
     * 
     * @param node Object represting the XML data node w/in xfdf:data
     * @return A map/string representing the DOM tree of the document
     */
	public static Object visitNodes(Object node) {
		if(node instanceof Element) {			
			Struct nodeValueMap = new Struct(5);
			Element element = (Element) node;
			String fieldName = null;
			// Only field elements get a fieldName, taken from their name attribute. Other elements
			// leave it null.
			if ( element.getName().equalsIgnoreCase(FIELD) ) {
				fieldName = element.getAttribute(NAME).getValue();
			}
			List children = element.getContent();
			Iterator iterator = children.iterator();
			List translatedChildrenList = new Array(1);
			int i = 0;
			boolean valueNode = false;
			boolean hasValueChild = false;
			int mapChildren = 0;
			while ( iterator.hasNext() )
			{
				valueNode = false;
				Object child = iterator.next();
				Object transformeChild = visitNodes(child);
				if(transformeChild != null && transformeChild instanceof Map) {
					if(((Map)transformeChild).size() != 0) {
						// A child built from "<value>1</value>" arrives as {value:"1"} and is
						// re-keyed to the field name. Inside field "a", that gives {a:"1"}.
						String valueText = (String)((Map)transformeChild).get(VALUE); 
						if( valueText != null ) {							
							((Map)transformeChild).remove(VALUE);							
							((Map)transformeChild).put(fieldName, valueText);
							valueNode = true;
							hasValueChild = true;
						}
						translatedChildrenList.add(transformeChild);
						++mapChildren;
					} 
				}
				else if(transformeChild instanceof String) {
					if(transformeChild != null && !("".equals(transformeChild))) {
						translatedChildrenList.add(transformeChild);
					}					
				}
				++i;
			}
			if(i > 1) {
				Map allChildren = convertToMap(translatedChildrenList);
				// The fields and xfdf containers return their merged children directly, with no
				// wrapper key. So a document with fields a and b yields {a:"1",b:"2"}.
				if ( FIELDS.equalsIgnoreCase(element.getName()) || XFDF.equalsIgnoreCase(element.getName()) ) {
					return allChildren;
				}
				// A lone value child among whitespace text flattens the same way as compact input.
				if ( hasValueChild && mapChildren == 1 ) {
					return allChildren;
				}
				// Any other multi-child element, such as a parent field, is kept under its name
				// attribute only when its merged children are not empty.
				if(allChildren == null || allChildren.size() == 0)
					; // Drop
				else
					nodeValueMap.put(element.getAttribute(NAME).getValue(), allChildren);
			}
			else if(i == 1) {
				if(translatedChildrenList.size() != 0 ) {
					Object firstElement = translatedChildrenList.get(0);
					if ( element.getName().equalsIgnoreCase(VALUE) ) {
						nodeValueMap.put(VALUE, firstElement);
					} else {
						// A field with only its value child returns the re-keyed map itself, for
						// example {a:"1"}. A parent field instead wraps its lone child under its
						// own name, giving {p:{c:"x"}}.
						if ( firstElement instanceof Map && valueNode ) {
							return firstElement;
						} else {
							if ( FIELDS.equalsIgnoreCase(element.getName()) || XFDF.equalsIgnoreCase(element.getName()) ) {
								return firstElement;
							} else {							
								nodeValueMap.put(fieldName, firstElement);
							}
						}
					}
				}
			}
			else if(i == 0){
				// An empty field maps its name to "". An empty value element gives {value:""},
				// which the parent field then re-keys. Any other empty element yields an empty
				// map, which the caller drops.
				if ( fieldName == null || "".equalsIgnoreCase( fieldName ) ) {
					if ( VALUE.equalsIgnoreCase( element.getName() ) ) {
						nodeValueMap.put(VALUE, "");
					}						
				} else {
					nodeValueMap.put(fieldName, "");	
				}				
			}
			return nodeValueMap;
		}
		else if (node instanceof Document){		
			Document doc = (Document)node;
		    List children = doc.getContent();
		    Iterator iterator = children.iterator();
			while ( iterator.hasNext()) {
				Object child = iterator.next();
				if(child instanceof Element)
	                return visitNodes(child);
			}
	    }
		else if (node instanceof Text){
			Text textNode = (Text) node;		
			return textNode.getText();
		}
		return "";		
	}
	
	/**
	 * Merges all map entries into one Struct in list order, ignoring strings. When two maps share
	 * a key, the later value wins.
	 */
	private static Map convertToMap(List elements)
	{
		Map transformed = new Struct();
		Iterator iter = elements.iterator();
		while ( iter.hasNext() ) {
			Object element = iter.next();
			if ( element instanceof Map ) {
				transformed.putAll((Map)element);
			}
		}		
		return transformed;
	}
	
	/**
	 * Exception thrown when the xml string passed in is not valid XFDF XML
	 */	
	public static class InvalidDataXMLException extends ApplicationException {}

}
