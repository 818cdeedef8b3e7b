/*
 * Builds the XFA data XML that fills a PDF form, and also writes the same values into the PDF's
 * interactive form fields. Callers record each value with addChildNode, while pushSubform and
 * popSubform bracket nested subforms, so every entry in formParams is a path of FormParamDetail
 * steps ending in the value. createFormXMLData then either starts a fresh JDOM tree or parses the
 * document's current dataset, finds each path with searchNodes and creates or fills elements with
 * setNodeValues. getXML wraps the tree in xfa:datasets and xfa:data. Separately,
 * storeInFormParamsMap flattens the paths into dotted keys that setAllPDFFieldAppearance matches
 * against field names, so it must run first.
 */
package coldfusion.pdf;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import com.adobe.internal.pdftoolkit.core.cos.CosArray;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.exceptions.PDFInvalidXMLException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFField;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldButton;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldChoice;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldList;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldNode;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.services.xfa.XFAService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Parent;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XFADataXMLGenerator
  extends DataXMLGenerator
{
  private static final String XFANS = "http://www.xfa.org/schema/xfa-data/1.0/";
  private static final String FORM1 = "form1";
  private static final String VALUE = "value";
  /**
   * JDOM tree of data elements. It is set by createFormXMLData and replaced by searchNodes when
   * the first path step does not match the existing root.
   */
  private Document doc = null;
  /**
   * Open subforms in push order; addChildNode copies them as the leading steps of each new path.
   */
  private ArrayList subforms = new ArrayList();
  
  private PDFDocument PDFdoc = null;
  
  boolean isCfsubformTagPresent = false;
  
  /**
   * Maps a dotted key such as form1[0].sub[0].name[0] to a String value, or maps keys ending in
   * .value[j] to one selected item each. storeInFormParamsMap fills it and setPDFFieldAppearance
   * reads it.
   */
  private HashMap formParamsMap = new HashMap();
  
  public XFADataXMLGenerator(PDFDocument PDFdoc)
  {
    this.PDFdoc = PDFdoc;
  }
  
  /*
   * It creates  xml data for filling PDF Form using pdfform tags in a cfpdfform body. 
   *
   */
  
  public void createFormXMLData(boolean overwritedata)
    throws PDFSecurityException, PDFInvalidDocumentException, PDFIOException, PDFInvalidXMLException 
  { 
    // When overwriting, data already in the PDF is ignored and a root named after the first path's
    // first step is created; with no recorded values nothing is built.
    if (overwritedata)
    {
      if (!createFormRootElement()) {
        return;
      }
    }
    else
    {
      // Otherwise the existing dataset is exported and only the markup between the xfa:data start
      // tag and its closing tag is kept, so the parsed root is the form's top data element.
      String previousDataXML = getOldDataXML();
      
      int index = previousDataXML.lastIndexOf("<xfa:data");
      if (index != -1)
      {
        // 9 is the length of "<xfa:data", so the search starts after the tag name and skips any
        // attributes up to the closing ">".
        int index2 = previousDataXML.indexOf(">", index + 9);
        previousDataXML = previousDataXML.substring(index2 + 1);
        index = previousDataXML.indexOf("</xfa:data>");
        // A missing closing tag yields null, which falls back to a fresh root below.
        previousDataXML = (index != -1) ? previousDataXML.substring(0, index) : null;
      }
      
      if (previousDataXML != null)
      {
           StringReader stringStream = new StringReader(previousDataXML);
           SAXBuilder builder = new SAXBuilder();
           // External general and parameter entities and external DTD loading are turned off, so
           // parsing reads only the exported string itself.
           builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
           builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           try
           {
             doc = builder.build(stringStream);
           }
           catch (IOException ioex)
           {
             throw new PDFFormException(ioex);
           }
           catch (JDOMException jdomex)
           {
             throw new PDFFormException(jdomex);
           }  
      }
      else if (!createFormRootElement()) {
        return;
      }
    }
      
    // Paths are applied in recording order; later paths see the elements earlier ones created, so
    // sequence counts build up across entries.
    for (int i = 0; i < formParams.size(); i++)
    {
      Object[] searchNodeDetail = (Object[])formParams.get(i);
      MatchedNode node = searchNodes(doc, searchNodeDetail);
      // Depth -1 means not even the first step could be descended into, so creation starts from
      // the document itself.
      if (node.getDepth() == -1) {
        node.setNode(doc);
      }
      setNodeValues(node, searchNodeDetail);
    }
  }
    
  /* (non-Javadoc)
   * @see coldfusion.pdf.DataXMLGenerator#addChildNode(java.lang.String, java.lang.Object, int)
   */
  public void addChildNode(String nodeName, Object obj, int sequence) 
  {
    // The path is one step longer than the open-subform stack: the subform steps come first, then
    // the leaf.
    Object[] navigationPath = new Object[subforms.size() + 1];
    for (int i = 0; i < subforms.size(); i++)
    {
      FormParamDetail detail = (FormParamDetail)peekSubform(i);
      navigationPath[i] = detail;
    }
    
    // A List marks a list-box selection; any other value is converted to a String with
    // Cast._String.
    if (obj instanceof List) {
      navigationPath[subforms.size()] = new FormParamDetail(nodeName, (List)obj,sequence);
    } else {
      navigationPath[subforms.size()] = new FormParamDetail(nodeName, Cast._String(obj), sequence);
    }
    formParams.add(navigationPath);
  }
  
  public String toString()
  {
    // The bytes are decoded with the platform default charset.
    byte[] DOMBytes = getXML();
    return new String(DOMBytes);
  }
  
  public void pushSubform(String subformName, int sequence)
  {
    FormParamDetail detail = new FormParamDetail(subformName, sequence);
    subforms.add(detail);
  }
  
  public Object popSubform()
  {
    // Removes the most recently pushed subform; with nothing pushed, ArrayList.remove(-1) throws
    // IndexOutOfBoundsException.
    return (FormParamDetail)subforms.remove(subforms.size() - 1);
  }
  
  private Object peekSubform(int i)
  {
    return (FormParamDetail)subforms.get(i);
  }
  
  String getOldDataXML()
    throws PDFSecurityException, PDFInvalidDocumentException, PDFIOException, PDFInvalidXMLException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The dataset is written to memory and decoded as UTF-8 so that createFormXMLData can cut out
    // the data section as text.
    XFAService.exportDataset(PDFdoc, out);
    String oldDataXML = null;
    try
    {
      oldDataXML = out.toString("UTF-8");
    }
    catch (UnsupportedEncodingException ueex)
    {
      throw new PDFFormException(ueex);
    }
    return oldDataXML;
  }
  
  private int getNumOfSameElementWithinNode(Parent node, String elementName)
  {
    // For a Document the children of its root element are counted, which matches how setNodeValues
    // appends under the root when the matched node is the document.
    Object o = node;
    if ((o instanceof Document)) {
      o = ((Document)o).getRootElement();
    }
    List children = ((Parent)o).getContent();
    Iterator iterator = children.iterator();
    int xmlElementCount = 0;
    while (iterator.hasNext())
    {
      Object child = iterator.next();
      if ((child instanceof Element))
      {
        Element childElem = (Element)child;
        // Names compare ignoring case, the same rule searchNodes uses when counting sequences.
        if (childElem.getName().equalsIgnoreCase(elementName)) {
          xmlElementCount++;
        }
      }
    }
    return xmlElementCount;
  }
  
  private void setNodeValues(MatchedNode node, Object[] searchNodeDetail)
  {
    FormParamDetail pdfformParamDetail = (FormParamDetail)searchNodeDetail[(searchNodeDetail.length - 1)];
    String value = pdfformParamDetail.getValue();
    List listBoxSelection = pdfformParamDetail.getListBoxSelection();
    int sequence = pdfformParamDetail.getSequence();
    
    // A leaf with neither a value nor a selection is rejected before any element is created.
    if ((value == null) && (listBoxSelection == null)) {
      throw new PDFFormException(RB.getString(PDFFormException.class, "cfpdfform.invalidUseofpdfformtags"));
    }
    // The whole path matched, so the target element already exists.
    if (node.getDepth() == searchNodeDetail.length - 1)
    {
      // For a sequence above 1, the siblings under the matched element's parent that carry the
      // leaf name are counted again, stopping at the sequence-th one.
      if (sequence != 1)
      {
        Parent parent = ((Parent)node.getNode()).getParent();
        
        List contentList = parent.getContent();
        Iterator iterator = contentList.iterator();
        Element element = null;
        int count = 0;
        for (;iterator.hasNext();)
        {
          Object child = iterator.next();
          if ((child instanceof Element))
          {
            Element childElem = (Element)child;
            FormParamDetail formParamDetail = (FormParamDetail)searchNodeDetail[(searchNodeDetail.length - 1)];
            if (childElem.getName().equalsIgnoreCase(formParamDetail.getName()))
            {
              element = childElem;
              if (sequence == ++count) {
                break;
              }
            }
          }
        }
        // Reaching the sequence means the element exists, so only its text is set.
        if (count == sequence)
        {
          if ((value == null) && (listBoxSelection == null)) {
            return;
          }
          setText(element, pdfformParamDetail);
          return;
        }
        // Otherwise the missing siblings are appended and only the last one gets the value. For
        // example, sequence 3 with one existing sibling appends two elements and fills the second.
        for (int i = 0; i < sequence - count; i++)
        {
          FormParamDetail formParamDetail = (FormParamDetail)searchNodeDetail[(searchNodeDetail.length - 1)];
          Element newChild = new Element(formParamDetail.getName());
          if ((i == sequence - count - 1) && 
          	((value != null) || (listBoxSelection != null))) {
            setText(newChild, pdfformParamDetail);
          }
          if ((parent instanceof Document)) {
            ((Document)parent).getRootElement().addContent(newChild);
          } else if ((parent instanceof Element)) {
            ((Element)parent).addContent(newChild);
          }
        }
        return;
      }
      // With sequence 1, the matched element itself takes the value.
      Element elem = (Element)node.getNode();
      if ((value != null) || (listBoxSelection != null)) {
        setText(elem, pdfformParamDetail);
      }
      return;
    }
    // Partial match: the step just below the deepest matched node is the first one that must be
    // created.
    FormParamDetail formParamDetail = (FormParamDetail)searchNodeDetail[(node.getDepth() + 1)];
    
    Element currentNode = null;
    if ((node.getNode() instanceof Document)) {
      currentNode = ((Document)node.getNode()).getRootElement();
    } else {
      currentNode = (Element)node.getNode();
    }
    // Only enough elements are appended to reach its sequence; for example, sequence 2 with one
    // existing same-named child appends one. currentNode ends on the last appended element.
    int sameChildElementCount = getNumOfSameElementWithinNode((Parent)node.getNode(), 
      formParamDetail.getName());
    for (int j = 1; j <= formParamDetail.getSequence() - sameChildElementCount; j++)
    {
      currentNode = new Element(formParamDetail.getName());
      if ((node.getNode() instanceof Document))
      {
        Document docNode = (Document)node.getNode();
        docNode.getRootElement().addContent(currentNode);
      }
      else if ((node.getNode() instanceof Element))
      {
        Element currentElem = (Element)node.getNode();
        currentElem.addContent(currentNode);
      }
    }
    // Deeper steps have no existing elements, so each step appends its full sequence count of
    // same-named elements into the current one and descends into the last. For a.b[2].c[1] with
    // only a present, two b elements are added, then one c under the second b.
    for (int i = node.getDepth() + 2; i < searchNodeDetail.length; i++)
    {
      formParamDetail = (FormParamDetail)searchNodeDetail[i];
      Element newNode = null;
      for (int j = 1; j <= formParamDetail.getSequence(); j++)
      {
        newNode = new Element(formParamDetail.getName());
        currentNode.addContent(newNode);
      }
      currentNode = newNode;
    }
    // The value or selection goes on the deepest element, whether it was found or created.
    if ((value != null) || (listBoxSelection != null)) {
      setText(currentNode, pdfformParamDetail);
    }
  }
  
  private MatchedNode searchNodes(Object o, Object[] searchDetail)
  {
    if (searchDetail == null) {
      throw new PDFFormException();
    }
    // Steps down one level per path element, matching the sequence-th child element with that
    // name, ignoring case. The result is the deepest matched node and its index in the path.
    int depth = searchDetail.length;
    for (int i = 0; i < depth; i++)
    {
      List children = null;
      boolean matched = false;
      if ((o instanceof Parent)) {
        children = ((Parent)o).getContent();
      }
      // A node without a content list cannot be descended, so the previous level is reported; at
      // the first step this gives depth -1.
      if (children == null) {
        return new MatchedNode(null, i - 1);
      }
      Iterator iterator = children.iterator();
      int xmlElementCount = 0;
      while (iterator.hasNext())
      {
        Object child = iterator.next();
        if ((child instanceof Element))
        {
          Element childElem = (Element)child;
          FormParamDetail formParamDetail = (FormParamDetail)searchDetail[i];
          if (childElem.getName().equalsIgnoreCase(formParamDetail.getName()))
          {
            xmlElementCount++;
            if (xmlElementCount == formParamDetail.getSequence())
            {
              o = childElem;
              matched = true;
              break;
            }
          }
        }
      }
      if (!matched)
      {
        // If the first step does not match the document's root, the tree is replaced by a new
        // document rooted at that name, so existing data is dropped, and depth 0 is returned.
        if (i == 0)
        {
          Element e = new Element(((FormParamDetail)searchDetail[0]).getName());
          doc = new Document(e);
          return new MatchedNode(e, 0);
        }
        // Otherwise o is still the last matched element, and its depth is i - 1.
        return new MatchedNode(o, i - 1);
      }
      if (i == depth - 1) {
        return new MatchedNode(o, i);
      }
    }
    // Reached only for an empty path, where the loop never runs.
    throw new PDFFormException();
  }
  
  public byte[] getXML()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLOutputter outputter = new XMLOutputter();
    try
    {
      // With no tree, only the empty wrapper is produced.
      if (doc != null) {
        // Only the root element is written, without an XML declaration, so it can sit inside the
        // wrapper.
        outputter.output(doc.getRootElement(), out);
      }
    }
    catch (IOException ioe)
    {
      new PDFFormException(ioe);
    }
    // The wrapper uses the XFA data namespace; its start, the tree and its end are copied back to
    // back into one array.
    byte[] preBytes = "<xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\"><xfa:data>".getBytes();
    
    byte[] postBytes = "</xfa:data></xfa:datasets>".getBytes();
    byte[] pdfDocBytes = out.toByteArray();
    
    byte[] resultBytes = new byte[preBytes.length + postBytes.length + pdfDocBytes.length];
    
    System.arraycopy(preBytes, 0, resultBytes, 0, preBytes.length);
    System.arraycopy(pdfDocBytes, 0, resultBytes, preBytes.length, pdfDocBytes.length);
    System.arraycopy(postBytes, 0, resultBytes, preBytes.length + pdfDocBytes.length, postBytes.length);
    return resultBytes;
  }
  
  private boolean createFormRootElement()
  {
    // The root is named after the first step of the first recorded path. With no paths, or if the
    // element cannot be built, false tells the caller to stop without data.
    if (formParams.size() > 0) {
      try
      {
        Object[] searchNodeDetail = (Object[])formParams.get(0);
        String pdfformparam = ((FormParamDetail)searchNodeDetail[0]).getName();
        Element e = new Element(pdfformparam);
        doc = new Document(e);
        return true;
      }
      catch (Exception ex)
      {
        CFLogs.SERVER_LOG.info("Pdforms - Data xml root element cannot be created", ex);
        return false;
      }
    }
    return false;
  }
  
  private void convertFormParam2String (Object[] searchNodeDetail)
  {
    StringBuffer name = new StringBuffer();
    String separator = "";
    FormParamDetail formParamDetail = null;
    
    // Each step becomes name[sequence-1], which turns 1-based sequences into the 0-based indexes
    // used in qualified field names, joined with dots.
    for (int i = 0; i < searchNodeDetail.length; i++) {
      formParamDetail = (FormParamDetail) searchNodeDetail[i];
      
      name.append(separator);
      
      name.append(formParamDetail.getName())
          .append("[").append(formParamDetail.getSequence() - 1).append("]");
      
      separator = ".";
    }
    
    // A list-box leaf gives one key per selected item with a .value[j] suffix, while a plain value
    // uses the path key itself. A later path with the same key overwrites an earlier one.
    if (formParamDetail.isListBox()) {
      List selection = formParamDetail.getListBoxSelection();
      for (int j = 0; j < selection.size(); j++) {
        formParamsMap.put(name.toString() + ".value[" + j + "]", selection.get(j));
      }
    } else {
      formParamsMap.put(name.toString(), formParamDetail.getValue());
    }
  }
  
  /* 
  *
  * This method is called to set PDF Form appearance
  *
  */
  void setAllPDFFieldAppearance() 
  {
    try 
    {
      // Appearances come from formParamsMap, so storeInFormParamsMap must have run first; any
      // exception is logged rather than passed on.
      PDFInteractiveForm pdfinteractiveform = PDFdoc.getInteractiveForm();
      
      PDFFieldList fieldList = null;
      
      // With no interactive form, a null list is passed and nothing is done.
      if (pdfinteractiveform != null) {
        fieldList = pdfinteractiveform.getChildren();
      }
      
      setPDFFieldAppearance(fieldList);
    }
    catch(Exception ex) {
      CFLogs.SERVER_LOG.info("Pdfforms - PDF Form Field Appearance could not be filled : ", ex);
    }
  }
  
  private void setPDFFieldAppearance (PDFFieldList fieldList) throws Exception {
    
    PDFFieldNode field = null;
    
    if (fieldList != null) {
      Iterator iterator = fieldList.iterator();
      while (iterator.hasNext()) {
    	field = (PDFFieldNode)iterator.next();
    	if (field != null)
    	{
    	  // Nodes with children are descended into; only leaf nodes are filled.
    	  PDFFieldList childFieldList = field.getChildren();
          if (childFieldList != null) {
            setPDFFieldAppearance(childFieldList);
          }
          else {
        	try
        	{
        	  // Segments beginning with "#" are dropped before matching; for example,
        	  // a[0].#b[0].c[0] becomes a[0].c[0].
        	  String qualifiedFieldName = normalizeFieldname(field.getQualifiedName());
              boolean comboOrListBox = field instanceof PDFFieldChoice;
              
              String strInMap = null;
              Iterator formKeys = formParamsMap.keySet().iterator();
              String tempStr = null;
              
              // Qualifiedname lookup
              while(formKeys.hasNext()){
                tempStr = (String)formKeys.next();
                if (comboOrListBox) {
                  // For choice fields the value-index segment is stripped from each key, so the
                  // keys of a multi-selection reduce to the field's path.
                  tempStr = tempStr.replaceAll(".(?i)value\\[[0-9]++\\]", "");
                }
                // First lookup: the qualified name must end with the key, ignoring case, and the
                // shortest such key is kept.
                if ((qualifiedFieldName.toUpperCase().endsWith(tempStr.toUpperCase()))
                			     && (strInMap == null || strInMap.length() > tempStr.length()))
                {
                  strInMap = tempStr;
                }  
              }
              
              // Name lookup after stripping off the (?)Header, (?)Footer
              if (strInMap == null) {
                // Second lookup: body, header, footer, p, i, b and span segments with an index are
                // removed from the name, and the first key the result ends with is taken.
                String remQFieldName1 = qualifiedFieldName.replaceAll("(?i)body\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)header\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)footer\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)p\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)i\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)b\\[[0-9]++\\].", "");
                remQFieldName1 = remQFieldName1.replaceAll("(?i)span\\[[0-9]++\\].", "");
                
                formKeys = formParamsMap.keySet().iterator();
                tempStr = null;
                while(formKeys.hasNext()){
                  tempStr = (String)formKeys.next();
                  if (comboOrListBox) {
                    tempStr = tempStr.replaceAll(".(?i)value\\[[0-9]++\\]", "");
                  }
                  if ((remQFieldName1.toUpperCase().endsWith(tempStr.toUpperCase()))
           			     && (strInMap == null || strInMap.length() > tempStr.length()))
                  {
                    strInMap = tempStr;
                    break;
                  }  
                }
              }
              
              if (strInMap == null) {
            	formKeys = formParamsMap.keySet().iterator();
            	tempStr = null;
            	
            	int maxLengthStr = 0;
            	while(formKeys.hasNext()){
            	  tempStr = (String)formKeys.next();
            	  if (comboOrListBox) {
                    tempStr = tempStr.replaceAll(".(?i)value\\[[0-9]++\\]", "");
                  }
            	  // Third lookup: the key's tokens are popped leaf first and matched by prefix
            	  // against partial names while climbing the field's parents.
            	  StringTokenizer st = new StringTokenizer(tempStr,".");
            	  Stack<String> stack = new Stack<String>();
            	  
            	  while (st.hasMoreTokens()) {
                    stack.push(st.nextToken());
                  }
            	  PDFFieldNode tempField = field;
            	  boolean success = true;
            	  nameTokenLoop: while (!stack.isEmpty()&& tempField != null) {
            		String tkn = stack.pop();
            		boolean doBreak = false;
            		do
            		{
            		  // A PDFField or the form itself must match the current token, or the key is
            		  // rejected. The continue, with doBreak set, leaves the do-while and moves to
            		  // the next token.
            		  if ((tempField instanceof PDFField)
            		      || (tempField instanceof PDFInteractiveForm)) {
            		    if (tempField.getPartialName().startsWith(tkn)){
            		      tempField = tempField.getParent();
            		      doBreak = true;
            		      continue;
            		    }
            		    success = false;
            		    break nameTokenLoop;
            		  }
            		  // Any other node either consumes the token or is skipped by climbing to its
            		  // parent; running out of parents rejects the key.
            		  if (tempField.getPartialName().startsWith(tkn)) {
            		    tempField = tempField.getParent();
            		    doBreak = true;
            		  }
            		  else {
            		    tempField = tempField.getParent();
            		    if (tempField == null) {
            		      success = false;
            		      break nameTokenLoop;
            		    }
            		  }
            		} while (!doBreak);
            	  }
            	  // A key matches only if all its tokens were consumed, and the longest such key
            	  // wins.
            	  if (success && stack.isEmpty() && (tempStr.length() > maxLengthStr)){
            	    strInMap = tempStr;
            		maxLengthStr = tempStr.length();
                  }
            	}
            	
              }
              
              if (strInMap != null) {
              	
            	// Only a String value is written directly. A list-box selection is stored under
            	// .value[j] keys, so the stripped key finds nothing here.
            	Object obj = formParamsMap.get(strInMap);
            	if (obj != null && obj instanceof String) {
            	  field.setStringValue((String)formParamsMap.get(strInMap));
            	}
            	if (comboOrListBox) {
                  PDFFieldChoice choiceField = (PDFFieldChoice)field;
                  // Multi-select lists rebuild the keys .value[0], .value[1] and so on until one
                  // is missing, then set all of those items as the list value.
                  if (choiceField.isMultipleSelectionAllowed()) {
                	Object option = null;
                	List optionList = new ArrayList(5);
                	
                	for (int j = 0; (option = formParamsMap.get(new StringBuffer(strInMap).append(".value[").append(j).append("]").toString())) != null ; j++) {
                	   optionList.add(option);
                	}
                	choiceField.setListValue(optionList);
                  }
                  choiceField.setOptIndex();
                }
                else if (field instanceof PDFFieldButton) 
                {
                  PDFFieldButton pdfField = (PDFFieldButton)field;
                  // A check box takes the value as its name value; a non-String value raises
                  // ClassCastException, which is turned into ListBoxValueException below.
                  if (pdfField.isCheckBox()) {
                    field.setNameValue(ASName.create((String)formParamsMap.get(strInMap)));
                  } else if (pdfField.isRadioButton()) {
                    // A radio button's value is looked up in its parent's /Opt array. When it is
                    // found, /V is set to the index as a string, for example "2" for the third
                    // option.
                    int index = setRadiButtonAppearance(field.getParent(), (String) formParamsMap.get(strInMap));
                    if (index != -1) {
                    	field.setDictionaryNameValue(ASName.k_V, String.valueOf(index));
                    }
                  }
                  // The button state is refreshed from the value just written.
                  pdfField.setStateFromValue();
                }
              }
              
              
        	} catch (ClassCastException ccex) {
        		throw new ListBoxValueException(ccex);
        	}
          }
        }
      } 
    }
  }
  
  void storeInFormParamsMap() 
  {
    // Converts every recorded path into formParamsMap; this must run before
    // setAllPDFFieldAppearance.
    for (int i = 0; i < formParams.size(); i++){
      Object[] searchNodeDetail = (Object[]) formParams.get(i);
      convertFormParam2String(searchNodeDetail);
    }
  }
    
  private String normalizeFieldname (String qualifiedfieldName) 
  {
    String separator = "";
    StringBuffer sb = new StringBuffer();
    // StringTokenizer skips empty segments, so consecutive dots collapse.
    StringTokenizer st = new StringTokenizer(qualifiedfieldName, ".");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (!token.startsWith("#")) {
        sb.append(separator);
        sb.append(token);
        separator = ".";
      }
    }
    return sb.toString();
  }
  
  private int setRadiButtonAppearance(PDFFieldNode field, String suppliedValue)
      throws PDFException
  {
    // Options come from the /Opt entry of the given node, which is the radio field's parent when
    // called from setPDFFieldAppearance. Without that entry, -1 is returned.
    CosArray array = (CosArray)field.getCosDictionary().get(ASName.k_Opt);
    if (array != null) {
      return array.findString(new ASString(suppliedValue));
    }
    return -1;
  }
  
  private void setText(Element elem, FormParamDetail pdfformParamDetail)
  {
    boolean listBox = pdfformParamDetail.isListBox();
    if (listBox)
    {
      List listBoxSelection = pdfformParamDetail.getListBoxSelection();
      
      String selectedOption = null;
      
      Iterator iter = listBoxSelection.iterator();
      // Each selected item becomes a "value" child appended after any existing content; a
      // non-String item raises ListBoxValueException.
      while (iter.hasNext()) {
        try
        {
          selectedOption = (String)iter.next();
        } catch(ClassCastException classcastex) {
          throw new ListBoxValueException(classcastex);
        }
        Element newChild = new Element("value");
        
        newChild.setText(selectedOption);
        elem.addContent(newChild);
      }
    }
    else
    {
      String text = pdfformParamDetail.getValue();
      // A plain value replaces all content of the element with the text.
      elem.setText(text);
    }
  }
}
