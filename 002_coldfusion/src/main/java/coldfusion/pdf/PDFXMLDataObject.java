/*
 * Contract for building form XML data: callers add child nodes within pushed and popped subforms,
 * then take the result as bytes or text.
 */
package coldfusion.pdf;

import java.util.Vector;

public interface PDFXMLDataObject 
{
	public void addChildNode(String nodeTagName, Object nodeValue, int type);
	
	public byte[] getXML();
	
	public Object popSubform();
	
	public void pushSubform(String subFormName, int type);

	public void createFormXMLData(boolean isRemoteForm) throws Exception;

	public String toString();
	
	public void buildFormParamsListFromDataFileStruct( Object dataObject, Vector formParams );
}
