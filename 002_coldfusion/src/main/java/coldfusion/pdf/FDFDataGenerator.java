/*
 * Builds an FDF document from form values. Callers shape a tree: pushSubform adds a named subform
 * under the current one and enters it, addChildNode adds a field to the current subform, and
 * popSubform returns to the parent. createFormXMLData then walks the tree from the unnamed root,
 * appending field dictionaries and Kids arrays to mFdfContents. getFdfContent and getXML wrap that
 * text in the FDF header, catalog, fields array and trailer.
 */
package coldfusion.pdf;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FDFDataGenerator
    extends DataXMLGenerator
{

	/**
	 * Holds the field entries only; getFdfContent wraps them afresh on every call.
	 */
	private StringBuilder mFdfContents = null;
	/**
	 * Unnamed root whose list holds top-level fields and subforms in insertion order.
	 */
	private FDFSubForm subforms = new FDFSubForm(null);
	
	/**
	 * Where addChildNode and pushSubform write; popSubform moves it to the parent.
	 */
	FDFSubForm curSubForm=subforms;
	
    public FDFDataGenerator()
    {
        mFdfContents = new StringBuilder();
    }

    public void addChildNode(String nodeName, Object obj, int sequence)
    {
    	
    	if(sequence>1)
    		throw new PDFFormException(RB.getString(PDFFormException.class, "cfpdfform.indexNotValidInAcroform"));
    	
        if(curSubForm== null)
        	curSubForm=new FDFSubForm(null);
        
        // A List is stored as a list-box selection; any other value is cast to String.
        if(obj instanceof List)
        {
        	curSubForm.add( new FormParamDetail(nodeName, (List)obj, sequence));
        }else
        {
    	 	curSubForm.add(new FormParamDetail(nodeName, Cast._String(obj), sequence));
        }
    }

    public byte[] getXML()
    {
        // Encodes with the platform's default charset.
        return toString().getBytes();
    }

    public Object popSubform()
    {
    	// search returns null for the root, so popping at the top leaves no current subform.
    	curSubForm=search(subforms);
        return null;
    }
    
    /**
     * Depth-first search for the parent of curSubForm. With root, A, B nested and B current,
     * search(root) skips past A, recurses into A, finds B and returns A.
     */
    private FDFSubForm search(FDFSubForm form)
    {
    	Iterator ir=form.subforms.iterator();
    	while(ir.hasNext())
    	{
    		Object temp=ir.next();
    		if( temp instanceof FDFSubForm)
    		{
            
    			if(curSubForm==temp)
    				return form;
    			else
    			{
    				temp=search((FDFSubForm)temp );
    				if(temp!=null)
    					return (FDFSubForm)temp;
    			}
    		}
    	}
    	
    	return null;
    }

    public void pushSubform(String subformName, int index)
    {
    	if(index>1)
    		throw new PDFFormException(RB.getString(PDFFormException.class, "cfpdfform.indexNotValidInAcroform"));		


        FDFSubForm form=new FDFSubForm(subformName);
        curSubForm.add(form);
        curSubForm=form;
    }

	/**
	 * Top-level fields are written directly, and each subform becomes a dictionary with a Kids
	 * array. Output is appended to mFdfContents, so a second call writes every field again.
	 */
	public void createFormXMLData(boolean overwritedata) throws Exception
    {
		Iterator ir=subforms.subforms.iterator();
		while(ir.hasNext())
		{
			Object temp=ir.next();
			if(temp instanceof FDFSubForm)
			{
				addSubFormVal((FDFSubForm)temp);
			}
			else
			{
				addKeyValPair(((FormParamDetail)temp).getName(), ((FormParamDetail)temp).getValue());
			}
			
		}
	
    }
	
	private void addSubFormVal(FDFSubForm sub)
	{
		Iterator ir;
		// For example, subform s holding field f with value v produces <</Kids[<< /T (f) /V
		// (v)>>\n]/T(s)>>.
		mFdfContents.append("<</Kids[");
		ir=sub.subforms.iterator();
		while(ir.hasNext())
		{
			Object temp=ir.next();
			if(temp instanceof FDFSubForm)
			{
				addSubFormVal((FDFSubForm)temp);
			}
			else
			{
				addKeyValPair(((FormParamDetail)temp).getName(), ((FormParamDetail)temp).getValue());
			}
		}
		mFdfContents.append("]/T(");
		// String.valueOf writes a null name as the text null.
		mFdfContents.append(escapeLiteral(String.valueOf(sub.name)));
		mFdfContents.append(")>>");
	}

	
    private void addKeyValPair(Object key, Object value)
    {
        //mark the start of a pdf object represented by the key value pair: <<
        mFdfContents.append("<< /T (");
        mFdfContents.append(escapeLiteral(key.toString()));
        mFdfContents.append(")");
        mFdfContents.append(" /V ");
        if(value instanceof Boolean)
        {
            if(value == Boolean.TRUE)
                mFdfContents.append("/Yes");
            else
                mFdfContents.append("/Off");
        } else
        {
            mFdfContents.append("(");
            //replace all occurences of '\n' with '\r'
            mFdfContents.append(escapeLiteral(value.toString().replace('\n', '\r')));
            mFdfContents.append(")>>\n");
        }
    }

    /**
     * Backslash and both parentheses get a backslash before them, as PDF literal strings require,
     * so a(b) becomes a\(b\).
     */
    private static String escapeLiteral(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\\' || c == '(' || c == ')')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    public String toString()
    {
        return getFdfContent();
    }

    public String getFdfContent()
    {
        StringBuffer contents = new StringBuffer();
        contents.append("%FDF-1.2\n");
        // NOTE: the binary marker comment line must contain 4 high-ascii characters
        contents.append("%\u00E2\u00E3\u00CF\u00D3\n");

        // Object 1 is the catalog pointing to object 2, the Fields array built from mFdfContents;
        // the trailer's Root names object 1.
        contents.append("1 0 obj\n");
        contents.append("<< /FDF << /Fields 2 0 R >>\n");
        contents.append(">>\nendobj\n");
        contents.append("2 0 obj\n");
        contents.append("[\n");
        contents.append(mFdfContents.toString());
        contents.append("]\n");
        contents.append("endobj\ntrailer\n<<\n/Root 1 0 R\n>>\n%%EOF\n");
        return contents.toString();
    }
    
    /**
     * Tree node whose list mixes child FDFSubForm nodes and FormParamDetail fields in the order
     * they were added.
     */
    class FDFSubForm
    {
    	ArrayList subforms=null;
    	String name=null;
    	
    	public FDFSubForm(String name)
    	{
    		this.name=name;
    		subforms=new ArrayList();
    	}
    	
    	public void add(Object obj)
    	{
    		subforms.add(obj);
    	}
    	
    }
}
