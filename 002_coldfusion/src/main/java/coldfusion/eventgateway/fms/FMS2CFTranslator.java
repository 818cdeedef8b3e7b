/*
 * Converts values read from a remote shared object back into ColdFusion types. Maps become a
 * Struct or an Array and dates become OleDateTime, recursing into map values; anything else is
 * returned unchanged.
 */
package coldfusion.eventgateway.fms;

import coldfusion.runtime.Array;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FMS2CFTranslator {
	

	public static Object translate(Object fmsObject){
		if(fmsObject instanceof Map){
			return translate((Map)fmsObject);
		}else if(fmsObject instanceof Date){
			return translate((Date)fmsObject);
		}else
			return fmsObject;

	}

	/**
	 * A null or empty map yields null, not an empty Struct or Array.
	 */
	private static Object translate(Map map){
		Object translatedObj = null;
		if(map == null || map.size()== 0){
			return translatedObj;
		}
		if(isConvertibleToArray(map)){
			translatedObj = new Array();
			// Keys are sorted as integers rather than strings, so "10" comes after "2" and the
			// array order follows the indexes.
			TreeMap tmap = new TreeMap(new Comparator(){
				public int compare(Object first, Object second){
					int firstInt = Integer.parseInt(String.valueOf(first));
					int secondInt= Integer.parseInt(String.valueOf(second));
					return (firstInt < secondInt ? -1 : (firstInt == secondInt ? 0 : 1));
				}
			});
			tmap.putAll(map);
			map = (Map)tmap;
		}
		else{
			translatedObj = new Struct();
		}
		Iterator itr = map.keySet().iterator();
		while(itr.hasNext()){
			Object key = itr.next();
			Object val = map.get(key);
			if(translatedObj instanceof Array){
				Object obj = translate(val);
				((Array)translatedObj).add(obj);
			}else{
				((Struct)translatedObj).put(key, translate(val));
			}
		}
		
		return translatedObj;
	}

	/**
	 * Null stays null; otherwise the millisecond time is carried into an OleDateTime.
	 */
	private static OleDateTime translate(Date date){
		if(date == null){
			return null;
		}
		long l = date.getTime();
		OleDateTime oleDate = new OleDateTime(l);
		return oleDate;
	}
	
	/**
	 * True only when every key parses as an int, the smallest is 0 and the largest is size-1. For
	 * example, keys 0,1,2 in a map of size 3 pass, while keys 1,2,3 fail because the minimum is
	 * not 0.
	 */
	private static boolean isConvertibleToArray(Map map){
		Iterator itr = map.keySet().iterator();
		int minValue = 0;
		int maxValue = -1;
		int current = 0;
		while(itr.hasNext()){
			Object key = itr.next();
			try{
				current = Integer.parseInt(String.valueOf(key));
				if(current > maxValue){
					maxValue = current;
				}
				if(current < minValue){
					minValue = current;
				}
			}catch(NumberFormatException nfe){
				return false;
			}

		}
		if(minValue == 0 && (maxValue - minValue) == (map.size() -1)){
			return true;
		}else
		return false;
	}

}
