package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.exceptions.PDFInvalidXMLException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.services.xfdf.XFDFService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class constructs the XFDF data XML for Acroform by parsing the XFDF template and adding the form field values
 * provided in the constructor.
 */
public class XFDFDataXMLGenerator extends DataXMLGenerator
{
	private org.jdom.Document doc = null;
	/**
	 * Stack of subform paths pushed by pushSubform; each addChildNode call takes a snapshot of it
	 * as the path prefix.
	 */
	private java.util.ArrayList subforms = new java.util.ArrayList();
	private PDFDocument PDFdoc  = null;
	private static final String FIELDS = "fields";
    private static final String FIELD = "field";
    private static final String NAME = "name";
    private static final String XFDF = "xfdf";
    private static final String VALUE = "value";
    public static final String XFDF_START_NODE = "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">";
    public static final String FIELDS_START_NODE = "<fields>";
    public static final String FIELDS_END_NODE = "</fields>";
    public static final String XFDF_END_NODE = "</xfdf>";
    public static final String XFDF_NAMESPACE = "http://ns.adobe.com/xfdf/";
 
	/**
	 * Constructor
	 * @param PDFdoc handle to the PDFDocument
	 */
	public XFDFDataXMLGenerator(PDFDocument PDFdoc)
	{
		this.PDFdoc = PDFdoc;
	}
    
	/**
	 * Called to create the Acroform DataXML
	 * @param overwritedata boolean indicating whether to overwrite in which case old data won't 
	 * be considered
	 * @throws PDFSecurityException,PDFInvalidDocumentException,PDFIOException,PDFInvalidXMLException
	 * 		   any PDF wrappers APIs may throw these exceptions 
	 */
	public void createFormXMLData(boolean overwritedata) throws
																					  	PDFSecurityException,
																					  	PDFInvalidDocumentException,
																						PDFIOException,
																						PDFInvalidXMLException
	{
		// fieldsNode stays null when not overwriting and the exported data is null; the search
		// loop below then starts from null.
		Element fieldsNode = null;
		if(overwritedata)
        {
            Element xfdf = new Element("xfdf");
			doc=new Document(xfdf);        
			fieldsNode=new Element("fields");
			xfdf.addContent(fieldsNode);
        } else
        {
        	// Existing field values are read from the PDF as XFDF so that new values are merged
        	// into them instead of replacing them.
        	String previousDataXML = getOldDataXML();
            if(previousDataXML != null)
            {
                StringReader stringStream = new StringReader(previousDataXML);
                SAXBuilder builder = new SAXBuilder();
                // Do not resolve external entities or DTDs from the document
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                try {
                	doc = builder.build(stringStream);
            		List nodes = doc.getContent();            		
					// The root is assumed to be the first content node. A leading comment or
					// processing instruction fails the cast before the name check runs.
					Element rootNode = (Element)nodes.get(0);
					boolean hasFieldsElement = false;
					if(!XFDF.equalsIgnoreCase(rootNode.getName()))
						throw new MissingXFDFInXMLException();
					List children=rootNode.getContent();
					for(int i=0;i<children.size();i++){						
						// Root children that are not elements, such as whitespace text, are
						// skipped. If no child is named fields, a new one is
						// appended; when no fields element is found, fieldsNode is first left
						// holding the last child visited and is then replaced.
						Object rootChild = children.get(i);
						if(!(rootChild instanceof Element))
							continue;
						fieldsNode = (Element)rootChild;
						if(FIELDS.equalsIgnoreCase(fieldsNode.getName())){
							hasFieldsElement = true;
							break;
						}							
					}
					if( !hasFieldsElement ){							
						fieldsNode=new Element("fields");
						rootNode.addContent(fieldsNode);
					}	
				} catch ( IOException ioex ) {
					throw new PDFFormException(ioex); 
				} catch (org.jdom.JDOMException jdomex) {
					throw new PDFFormException(jdomex);
				}            	
            }
        }
		for(int i = 0; i < this.formParams.size(); ++i)
        {
        	Object searchNodeDetail[] = (Object[])this.formParams.get(i);            
            MatchedNode node = searchNodes(fieldsNode,searchNodeDetail);
			// A depth of -1 means not even the first path step matched, so the new fields are
			// created under the fields element itself.
			if(node.getDepth()==-1){
			       node.setNode(fieldsNode);
			}			
			setNodeValues(node,searchNodeDetail);			
        }
	}

	/**
     * Called to prepare navigation path to a value node in Acroform data XML
	 * @param nodeName Name of the field
	 * @param obj Value of the field
	 * @param sequence Sucessive occurence of this field
	 */
	public void addChildNode(String nodeName, Object obj, int sequence)
    {
        // Acroform fields have no repeated instances, so only sequence 1 (or lower) is accepted
        // here and in pushSubform.
        if(sequence > 1)
            throw new PDFFormException(RB.getString(coldfusion.pdf.PDFFormException.class, "cfpdfform.indexNotValidInAcroform"));
        // The path holds each pushed subform in order, with the field itself as the last entry.
        Object navigationPath[] = new Object[this.subforms.size() + 1];
        for(int i = 0; i < subforms.size(); ++i)
        {
            FormParamDetail detail = (FormParamDetail)this.peekSubform(i);
            navigationPath[i] = detail;
        }
        if(obj instanceof List)
            navigationPath[subforms.size()] = new FormParamDetail(nodeName, (List)obj, sequence);
        else
            navigationPath[subforms.size()] = new FormParamDetail(nodeName, Cast._String(obj), sequence);
        formParams.add(navigationPath);
    }

    /**
     * Called to prepare navigation path to a value node in Acroform data XML
     * @param nodeName Name of the field
     * @param text Value of the field
     *
     */
    public void addChildNode(String nodeName, String text)
    {
        addChildNode(nodeName, ((Object) (text)), 1);
    }
    
    /**
     * @return String representing the whole XML
     */
    public String toString()
    {
    	byte DOMBytes[] = getXML();       
    	return new String(DOMBytes);
    }

    /**
     * To be called to assume relative postion in the XML for setting values
     * @param subformName
     * @param sequence
     */
    public void pushSubform(String subformName, int sequence)
    {
        if(sequence > 1)
            throw new PDFFormException(RB.getString(coldfusion.pdf.PDFFormException.class, "cfpdfform.indexNotValidInAcroform"));
        FormParamDetail detail = new FormParamDetail(subformName, sequence);
        subforms.add(detail);
    }

    /**
     * To be called to revert from a relative postion in the XML to the original postion
     * @return 
     */
    public Object popSubform()
    {
        // Throws IndexOutOfBoundsException when there is no pushed subform.
        return (FormParamDetail)subforms.remove(subforms.size() - 1);
    }

    private Object peekSubform(int i)
    {
        return (FormParamDetail)subforms.get(i);
    }

    /**
     * XFDFService writes the form data as bytes, which are decoded as UTF-8.
     */
    private String getOldDataXML() throws PDFSecurityException, PDFInvalidDocumentException, PDFIOException, PDFInvalidXMLException {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		XFDFService.exportFormData(PDFdoc,out);
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PDFFormException(e);
		}
	}
        
    private void setNodeValues(MatchedNode node,Object searchNodeDetail[]){            
            FormParamDetail pdfformParamDetail = (FormParamDetail)searchNodeDetail[searchNodeDetail.length - 1];
            String value = pdfformParamDetail.getValue();
            boolean listBox = pdfformParamDetail.isListBox();            
            List listBoxSelection = pdfformParamDetail.getListBoxSelection();
            if(value == null && listBoxSelection == null)
            {
                throw new PDFFormException(RB.getString(coldfusion.pdf.PDFFormException.class, "cfpdfform.invalidUseofpdfformtags"));
            }
            Element currentNode = (Element)node.getNode();
            // Creates a nested field element for each path step past the deepest match, named
            // after that step, so the last one created is the field that takes the value.
            if(node.getDepth() != searchNodeDetail.length - 1)
            {
                for(int j = node.getDepth() + 1; j < searchNodeDetail.length; j++)
                {
                    FormParamDetail formParamDetail = (FormParamDetail)searchNodeDetail[j];
                    Element newNode = new Element("field");
                    Attribute fieldName = new Attribute("name", formParamDetail.getName());
                    newNode.setAttribute(fieldName);
                    currentNode.addContent(newNode);
                    currentNode = newNode;
                }
            }
            if(value != null || listBoxSelection != null)
            {
                Element valueNode = null;
                List children = currentNode.getContent(); 
                if( children != null ) {
                	for(int j = 0; j < children.size(); j++) {
                		// Content nodes that are not elements, such as whitespace or field
                		// text written directly, are skipped.
                		Object content = children.get(j);
                		if(!(content instanceof Element))
                			continue;
                		Element child = (Element)content;
                		if( VALUE.equalsIgnoreCase(child.getName()) ) {
                			valueNode = child;
                			break;
                		}
                	}
                }
                if(valueNode != null)
                {
                    // A list-box selection replaces all of the field's content with one value
                    // element per selected option. Because everything is removed, nested fields
                    // under it are lost too.
                    if(listBox)
                    {
                        currentNode.removeContent();
                        setText(currentNode,listBoxSelection);
                    } else
                    {
                        valueNode.setText(value);
                    }
                } else
                {
                    if(listBox)
                        setText(currentNode, listBoxSelection);
                    else
                        currentNode.addContent(new Element("value").setText(value));
                }
            }
        }

    /**
     * Returns the deepest element matched along the path and its index: -1 if nothing matched, up
     * to length-1 for a full match. Matching on names ignores case.
     */
    private MatchedNode searchNodes(Object node,Object searchDetail[]){
            if(searchDetail == null)
                throw new PDFFormException();
            int depth = searchDetail.length;
            for(int i = 0; i < depth; i++){
                List children = null;                
                boolean matched = false;
                if(node instanceof Parent) 
                     children = ((Parent)node).getContent();                        
                if(children == null)
                	return new MatchedNode(node,i-1);
                Iterator iterator = children.iterator();    
                while ( iterator.hasNext()){
                    Object child = iterator.next();
                    if(!(child instanceof Element)) 
                        continue;
                    Element childElem = (Element)child;
                    String nodeName = childElem.getName();
                    String fieldName = childElem.getAttributeValue(NAME);
                    FormParamDetail formParamDetail = (FormParamDetail)searchDetail[i];
                    // A field element with no name attribute gives null here, and calling
                    // equalsIgnoreCase on it throws NullPointerException.
                    if(nodeName.equalsIgnoreCase(FIELD) &&  fieldName.equalsIgnoreCase(formParamDetail.getName())){
                        node = childElem;
                        matched = true;
                        break;
                    }
                }
                if(!matched)
                	return new MatchedNode(node,i-1);
                if(i == depth-1)
					return new MatchedNode(node,i);
            }
            // Reached only when the path is empty.
            throw new PDFFormException();
        }
  
    /**
     * Called to get the DataXML of the Acroform Documents
     * @return byte array containing the DataXML
     */
    public byte[] getXML(){
    	ByteArrayOutputStream out = new ByteArrayOutputStream();	
        XMLOutputter outputter = new XMLOutputter();
        try {
        	outputter.output(doc,out);
		} catch (IOException ioe) {
			// The exception is created but not thrown, so a write failure returns whatever bytes
			// were already written.
			new PDFFormException(ioe);
		}
		return out.toByteArray();
    }
    
    private void setText(Element elem, List listBoxSelection) {
        if(listBoxSelection == null)
            return;
        String selectedOption = null;
        for(Iterator iter = listBoxSelection.iterator(); iter.hasNext();) {
            try {
                // Every selected option must be a String, otherwise a ListBoxValueException is
                // thrown.
                selectedOption = (String)iter.next();
            }
            catch(ClassCastException classcastex) {
                throw new DataXMLGenerator.ListBoxValueException(classcastex);
            }
            Element newChild = new Element("value");
            newChild.setText(selectedOption);
            elem.addContent(newChild);
        }
    }
    
    public static class MissingXFDFInXMLException extends ApplicationException {}    
    
}
