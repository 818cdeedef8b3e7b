/*
 * Flattens nested form data into formParams, adding one FormParamDetail array for each string
 * leaf. Each array gives the path from the root to that value. The recursion passes the path down
 * in a Vector. Each step clones both the vector and the detail it changes, so sibling branches
 * never see each other's edits.
 */
package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class DataXMLGenerator implements PDFXMLDataObject
{
	
	protected ArrayList formParams;
	
	public DataXMLGenerator() {
		formParams = new ArrayList();
	}

	
	public static class ListBoxValueException extends ApplicationException
    {

        public ListBoxValueException()
        {
        }

        public ListBoxValueException(Throwable th)
        {
            super(th);
        }
    }
	 
	
    /**
     * For example, {a: [{b:"x"}, {b:"y"}]} with an empty vector yields two arrays: [a seq 1, b
     * value x] and [a seq 2, b value y].
     */
    public void buildFormParamsListFromDataFileStruct(Object obj, Vector dataHolder) {
		
    	// Values that are neither Map, List nor String add nothing.
    	if(obj instanceof Map) {
    		Map mapObj = (Map) obj;
    		Iterator iter = mapObj.entrySet().iterator();
    		while(iter.hasNext()) {
    			Map.Entry entry = (Map.Entry)iter.next();
    			Object value = entry.getValue();
    			FormParamDetail formParamDetail = new FormParamDetail((String)entry.getKey(), null);
    			Vector clonedDataHolder = (Vector)dataHolder.clone(); 
    			clonedDataHolder.add(formParamDetail);
    			buildFormParamsListFromDataFileStruct(value,clonedDataHolder);    			
    		}
    	} else if(obj instanceof List) {
    		List list = (List) obj;
    		for(int i=0 ; i < list.size(); i++){
    		    Vector clonedDataHolder = (Vector)dataHolder.clone();
    			// A list numbers the last path element, so it must follow a map key in the path.
    			FormParamDetail formParamDetail = (FormParamDetail) clonedDataHolder.get(clonedDataHolder.size()-1);
    			formParamDetail = (FormParamDetail)formParamDetail.clone();
    			// Sequences are 1-based, in list order.
    			formParamDetail.setSequence(i+1);
    			clonedDataHolder.set(clonedDataHolder.size()-1, formParamDetail);
    			buildFormParamsListFromDataFileStruct(list.get(i),clonedDataHolder);
    		}
    	} else if(obj instanceof String) {
    	  	// With a null holder, a bare string is dropped.
    	  	if(dataHolder != null) {
	    		Vector clonedDataHolder = (Vector)dataHolder.clone();
    			FormParamDetail formParamDetail = (FormParamDetail) clonedDataHolder.get(dataHolder.size()-1);
    			formParamDetail = (FormParamDetail)formParamDetail.clone();
    			formParamDetail.setValue((String)obj);
    			clonedDataHolder.set(clonedDataHolder.size()-1, formParamDetail);
    			Object[] formParamDetailArray = clonedDataHolder.toArray(new FormParamDetail[0]);
	    		formParams.add(formParamDetailArray);
    		}

    	}
    }
    
}
