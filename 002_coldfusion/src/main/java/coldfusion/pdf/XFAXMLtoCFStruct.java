/*
 * Turns the XML data held under an xfa:data element into nested Struct and Array values.
 * parseXMLtoCF first narrows the string by hand: it keeps what lies inside the last xfa:data
 * wrapper, then only the first element through its matching closing tag. It parses that with JDOM,
 * with external entities and DTD loading turned off. visitNodes then walks the tree recursively,
 * mapping each element name to its text or to a map of its children. convertToMap merges sibling
 * maps and gathers repeated names into Arrays.
 */
package coldfusion.pdf;

import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

/**
 * This class provides a utlit method to parse the Acroform XML data node under &lt;xfa:data&gt and transform
 * it to a Map.
 */
public class XFAXMLtoCFStruct
{
	/**
	 * 
	 * @param xml A string containing the XML data under &lt;xfa:data&gt node
	 * @return A map corresponding to the data under &lt;xfa:data&gt node
	 * @throws PDFFormException
	 */
	public static Map parseXMLtoCF(String xml)
	{
		// The last xfa:data tag is used. The search for ">" starts 9 characters on, just past the
		// "<xfa:data" text, so it finds the end of the opening tag, attributes included.
		int i = xml.lastIndexOf("<xfa:data");
		if(i != -1)
        {
            int j = xml.indexOf(">", i + 9);
            xml = xml.substring(j + 1);
            i = xml.indexOf("</xfa:data>");
            // With an opening wrapper but no closing one, nothing is parsed and an empty map is
            // returned.
            if(i == -1)
                return new HashMap<String, Object>();
            xml = xml.substring(0, i);
        }
        int dataNodeStartLeftBracket = xml.indexOf("<");
        int dataNodeStartRightBracket = xml.indexOf(">");
        // The root name ends at the first space when that space comes before the first ">". For
        // example, "<form1 a='1'>" gives "form1" instead of "form1 a='1'".
        int dataNodeNameSpaceStartIndex = xml.indexOf(" ", dataNodeStartLeftBracket);
        if(dataNodeNameSpaceStartIndex != -1 && dataNodeNameSpaceStartIndex < dataNodeStartRightBracket)
            dataNodeStartRightBracket = dataNodeNameSpaceStartIndex;
        // A self-closing root, and a root whose closing tag is not found, keep the whole string
        // unchanged.
        if(dataNodeStartRightBracket == -1 || xml.charAt(dataNodeStartRightBracket - 1) != '/')
        {
            if(dataNodeStartRightBracket < dataNodeStartLeftBracket)
                throw new XFDFXMLtoCFStruct.InvalidDataXMLException();
            String rootDataNodeName = xml.substring(dataNodeStartLeftBracket + 1, dataNodeStartRightBracket);
            int dataNodeEndLeftBracket = xml.indexOf("</" + rootDataNodeName + ">");
            if(dataNodeEndLeftBracket != -1)
                xml = xml.substring(dataNodeStartLeftBracket, dataNodeEndLeftBracket + rootDataNodeName.length() + 3);
        }
        StringReader stringStream = new StringReader(xml);
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or DTDs from the document
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Object returnMap = null;
		try {
			Document doc = builder.build(stringStream);
			// On a Document, visitNodes returns the Struct built for its first element. The cast
			// below relies on that.
			returnMap = visitNodes(doc);
		} catch (JDOMException e) {
			// Parse errors are reported as the XFDF parser's InvalidDataXMLException. Read
			// failures are wrapped in PDFFormException.
			throw new XFDFXMLtoCFStruct.InvalidDataXMLException();
		} catch ( IOException ioex ) {
			throw new PDFFormException(ioex); 
		}
		return (Map)returnMap;
	}
	
    /**
     * 
     * @param node Object represting the XML data node w/in xfa:data
     * @return A map/string representing the DOM tree of the document
     */
	public static Object visitNodes(Object node) {
		if(node instanceof Element) {			
			// Each element yields a Struct whose only key is the element's own name.
			Struct nodeValueMap = new Struct(5);
			Element element = (Element) node;
			List children = element.getContent();
			Iterator iterator = children.iterator();
			List translatedChildrenList = new Array(1);
			// i counts every raw content node, including whitespace text and comments. So the
			// branch below is chosen by markup layout, not by how many children survive
			// translation.
			int i = 0;
			while ( iterator.hasNext() )
			{
				Object child = iterator.next();
				Object transformeChild = visitNodes(child);
				// Empty maps come from elements whose single content node translated to nothing,
				// and they are dropped. Whitespace strings are kept here, but convertToMap ignores
				// them.
				if(transformeChild != null && transformeChild instanceof Map) {
					if(((Map)transformeChild).size() != 0) {
						translatedChildrenList.add(transformeChild);
					}
				}
				else if(transformeChild instanceof String) {
					if(transformeChild != null && !("".equals(transformeChild))) {
						translatedChildrenList.add(transformeChild);
					}					
				}
				++i;
			}
			// For example, "<a><b>1</b><c>2</c></a>" gives {a:{b:"1",c:"2"}}. "<a> <b>1</b> </a>"
			// also lands here, with i = 3.
			if(i > 1) {
				Map allChildren = convertToMap(translatedChildrenList);
				nodeValueMap.put(element.getName(), allChildren);
			}
			else if(i == 1) {
				// For example, "<a>1</a>" gives {a:"1"}. If the lone child translated to "", the
				// Struct stays empty and the parent drops it.
				if(translatedChildrenList.size() != 0 ) {
					Object firstElement = translatedChildrenList.get(0);					
					nodeValueMap.put(element.getName(), firstElement);
				}
			}
			else if(i == 0){
				// An element with no content, such as "<a/>", maps its name to "".
				nodeValueMap.put(element.getName(), "");
			}
			return nodeValueMap;
		}
		else if (node instanceof Document){		
			Document doc = (Document)node;
		    List children = doc.getContent();
		    Iterator iterator = children.iterator();
			// Only the first element of the document is visited, so a leading comment or
			// processing instruction is passed over until the root element is reached.
			while ( iterator.hasNext()) {
				Object child = iterator.next();
				if(child instanceof Element)
	                return visitNodes(child);
			}
	    }
		else if (node instanceof Text){
			Text textNode = (Text) node;		
			// Text is returned unchanged, whitespace included.
			return textNode.getText();
		}
		// Comments, processing instructions and other non-element, non-text content come back as
		// "", which callers discard.
		return "";		
	}
	
	/**
	 * Builds one Struct from a list of single-key child maps. Names that repeat become Arrays, so
	 * {b:"1"},{c:"2"},{b:"3"} becomes {b:["1","3"],c:"2"}.
	 */
	private static Map convertToMap(List elements)
	{
		Map transformed = new Struct();
		List list = (Array)elements;
		// Sorting by each map's key makes same-named siblings adjacent. Collections.sort is
		// stable, so repeated names keep their document order.
		Collections.sort(list, new Comparator() {

			public int compare(Object a, Object b)

            {
                // Non-map entries sort ahead of maps and equal to each other; they are skipped
                // later anyway.
                if(!(a instanceof Map) || !(b instanceof Map))
                    return (a instanceof Map ? 1 : 0) - (b instanceof Map ? 1 : 0);
                // A child map from visitNodes has a single key, the element name, so its first key
                // is what is compared.
                String string1 = null;
                for(Iterator iterator = ((Map) a).keySet().iterator(); iterator.hasNext();)
                {
                    string1 = (String)iterator.next();
                    break;
                }

                String string2 = null;
                for(Iterator iterator1 = ((Map) b).keySet().iterator(); iterator1.hasNext();)
                {
                    string2 = (String)iterator1.next();
                    break;
                }

                if(string1 != null && string2 != null)
                    return string1.compareTo(string2);
                else
                    return 0;
            }
		});
		String previouskey = null;
		Object previousvalue = null;
		String key = null;
		Object value = null;
		Object oldValue;
		Iterator iter = ((Array)list).iterator();
		while ( iter.hasNext() ) {
			Object element = iter.next();
	        if(!(element instanceof Map))
                continue;
            Map map = (Map)element;
			for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
            {
                key = (String)iterator.next();
                break;
            }
			if(key != null)
            {
                value = map.get(key);
                // After the sort, duplicates can only be consecutive, so comparing with the
                // previous key is enough to detect them.
                if(key.equals(previouskey))
                {
                    oldValue = transformed.get(key);
                    // The first repeat replaces the single value with a two-item Array. Each later
                    // repeat is appended to that Array.
                    if(oldValue != null && (oldValue instanceof List))
                    {
                        List arraylist = (List)oldValue;
                        arraylist.add(value);
                    } else
                    {
                        List valueList = new Array();
                        valueList.add(oldValue);
                        valueList.add(value);
                        transformed.remove(key);
                        transformed.put(key, valueList);
                    }
                } else
                {
                    transformed.put(key, value);
                }
                previouskey = key;
                previousvalue = value;
            }
		}
		return transformed;
	}
}
