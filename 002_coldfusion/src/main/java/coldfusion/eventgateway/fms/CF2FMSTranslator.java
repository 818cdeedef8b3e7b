/*
 * Converts ColdFusion runtime values into plain Java structures before they are written to a
 * remote shared object. The public dispatcher picks a branch by runtime type and recurses. Nested
 * queries, lists, structs and component instances become arrays of maps, arrays and hash maps.
 * Scalars and object arrays pass through unchanged, and COM, CORBA, web service and unrecognized
 * types raise DataTypeUnsupportedException.
 */
package coldfusion.eventgateway.fms;

import coldfusion.cfc.CFCProxy;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.com.ComProxy;
import coldfusion.runtime.corba.CorbaProxy;
import coldfusion.sql.QueryTable;
import coldfusion.xml.rpc.ServiceProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class CF2FMSTranslator {

	/**
	 * Object arrays are returned as they are, without translating their elements. A null argument
	 * matches no branch, so callers such as the query branch skip null values before recursing.
	 */
	public static Object translate(Object cfmObject){
		
        if(cfmObject instanceof QueryTable){
			return translate((QueryTable)cfmObject);
		}else if(cfmObject instanceof List){
			return translate((List)cfmObject);
		}else if(cfmObject instanceof TemplateProxy){
			return translate((TemplateProxy)cfmObject);
		}else if(cfmObject instanceof CFCProxy){
			return translate(((CFCProxy)cfmObject).getThisScope());
		}else if(cfmObject instanceof ComProxy){
            //this type is not supported
            throw new DataTypeUnsupportedException (cfmObject.getClass().getName());
		}else if(cfmObject instanceof CorbaProxy){
            //this type is not supported
            throw new DataTypeUnsupportedException (cfmObject.getClass().getName());
		}else if(cfmObject instanceof Map){
			return translate((Map)cfmObject);
		}else if(cfmObject instanceof NodeList){
			return translate((NodeList)cfmObject);
		}else if(cfmObject instanceof ServiceProxy){
            //this type is not supported
            throw new DataTypeUnsupportedException (cfmObject.getClass().getName());
		}else if(cfmObject instanceof Number || cfmObject instanceof String || cfmObject instanceof Boolean || cfmObject instanceof Date){
			return cfmObject;
		}else if(cfmObject instanceof Object[]){
			return cfmObject;
		}
		else{
            //we are throwing exception for all the unusual objects
            throw new DataTypeUnsupportedException (cfmObject.getClass().getName());
        }
	}
	
	/**
	 * Each row becomes a HashMap keyed by column name. For example, a 2-row query with columns ID
	 * and NAME yields an array of two maps, each holding ID and NAME. A null or empty query gives
	 * an empty array.
	 */
	private  static Object[] translate(QueryTable query){

		int count = (query == null) ? 0 : query.getRowCount();
		if(count == 0){
			return new Object[0];
		}

		String cols[] = query.getColumnNames();
		ArrayList result = new ArrayList();
		
		while(query.next()){
			HashMap map = new HashMap();
			for(int i=0; i < cols.length; i++){
				// getObject is 1-based, hence i+1 against the 0-based column array. Null cells are
				// stored directly rather than passed to translate.
				Object cell = query.getObject(i+1);
				map.put(cols[i], cell == null ? null : translate(cell));
			}
			result.add(map);
		}

		return result.toArray(); 
	}

	/**
	 * Elements are translated one by one into a fixed-size array in iteration order. i starts at
	 * -1 so the first increment fills index 0.
	 */
	private static Object[] translate(List list){
		
		if(list == null || list.size()== 0){
			return new Object[0];
		}
		Object newArray[] = new Object[list.size()];
		Iterator itr = list.iterator();
		int i=-1;
		while(itr.hasNext()){
			i++;
			Object obj = itr.next();
			newArray[i]=translate(obj);
		}
	
		return newArray;
	}

	/**
	 * Keys are copied unchanged and only values are translated. A null or empty map gives a new
	 * empty HashMap.
	 */
	private static Map translate(Map map){

		HashMap newMap = new HashMap();
		if(map == null || map.size()== 0){
			return newMap;
		}
		Iterator itr = map.keySet().iterator();
		while(itr.hasNext()){
			Object key = itr.next();
			Object val = map.get(key);
			newMap.put(key, translate(val));
		}

		return newMap;
	}
    
    private static Map translate(TemplateProxy cfc){
        
        HashMap cfcInstanceMembers = new HashMap();
        Iterator itr = cfc.keySet().iterator();
        while(itr.hasNext()){
            Object key = itr.next();
            Object val = cfc.get(key);
            // Methods and null members are dropped, so only data members reach the shared object.
            if(val instanceof UDFMethod || val == null){
                continue;
            }
            cfcInstanceMembers.put(key, translate(val));
        }
        
        return cfcInstanceMembers;
    }
	
	/**
	 * XML is sent as the string form of the node list.
	 */
	private static Object translate(NodeList suppliedObject){
		
		//TODO figure out some meaningful transfer of XML !!!
		
		return suppliedObject.toString();
		
	}
	
	/**
	 * Its datatype field holds the class name of the object that could not be translated.
	 */
	public static class DataTypeUnsupportedException extends ApplicationException {

        public String datatype;
        
        /**
         * Constructs an instance of <code>DataTypeUnsupportedException</code>
         * for the given unsupported type.
         * @param datatype the class name of the unsupported object.
         */
        public DataTypeUnsupportedException(String datatype) {
            this.datatype = datatype;
        }
    }

}
