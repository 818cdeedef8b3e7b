package coldfusion.pdf;

import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 
 * This class converts Field names from simple to nested Struct/Array format.
 * <br>
 * <b>Conditions to be met:</b> The fieldName should contain the '[' character. Otherwise it is 
 * not converted.
 * <br>
 * <b>Steps:</b>
 * <br>
 * The "extractFieldDetail" method takes <code>fieldName</code> and <code>fieldValue</code>
 * as inputs. The <code>fieldName</code> is tokenised based on '.' character. Each field name
 * token is further split at its '[' and ']' characters into a name and an index.<br>
 * <br>&nbsp;
 * Each token is one nested level in the resulting Struct. A token with an index
 * greater than 0 becomes an Array holding the next level at that index.<br>
 * eg:- <b>For a complex field name: "person[0].address[2]"</b><br>
 * "person" is mapped to a Struct in which "address" is mapped to an Array holding
 * the value at index 2.<br>
 * All the data are stored as Strings.
 * 
 */
public class PDFFormFieldNamesConverter 
{
	/*
	 * Map to hold the Nested maps. 
	 */
	private Struct outerMap = new Struct();

	/**
	 * Class which encapsulates field name and array index/set.<br>
	 * Also houses a verifier method and complex field extractor method.<br>
	 *
	 */
	private static class FieldDetail
	{
		private ArrayList fieldTokens = new ArrayList();
		//translationSuccessful - Flag to drop unnecessary translations
		private boolean translationSuccessful = false;
		
		/**
		 * This method used to tokenise the complex form field
		 * @param complexFieldName
		 */
		public FieldDetail(String complexFieldName)
		{
			// StringTokenizer skips empty tokens, so "a..b[1]" yields the same tokens as "a.b[1]".
			StringTokenizer st = new StringTokenizer(complexFieldName,".");
			setTranslationSuccessful(true);
			while(st.hasMoreTokens())
			{
				String aFieldToken = st.nextToken();
				/*
				 * Get the token indexs of [ and ]
				 */
				int startIndex = aFieldToken.indexOf('[');
				// Only the first '[' and first ']' of a token count. "b[1]x" gives name "b" and
				// index "1", and the trailing text is dropped.
				int endIndex = aFieldToken.indexOf(']');
				if(startIndex != -1 && endIndex == -1)
				{
					//Invalid since a [ is followed by no matching ].
					//Not an Array
					translationSuccessful = false;
					break;
				}
				// A token without '[' is kept whole with index 0, even if it contains ']'. A ']'
				// before '[' ends tokenising and the name is not converted.
				if(startIndex == -1 || endIndex >= startIndex)
				{
					//Seems to to be a valid Array
					/* The assigned value is 0 , for field names
					 *  which donot have [] set values
					 */
					String [] fieldToken = new String[2];
					if(startIndex == -1)
					{
						fieldToken[0] = aFieldToken;
						fieldToken[1] = "0";
					}
					else
					{
						fieldToken[0] = aFieldToken.substring(0, startIndex);
						// The index text is not checked here. An empty or non-numeric index such
						// as "a[]" fails later in parseInt.
						fieldToken[1] = aFieldToken.substring(startIndex + 1, endIndex);
					}
					fieldTokens.add(fieldToken);
				}
				else
				{
					//Not an Array.
					translationSuccessful = false;
					break;
				}
			} // while ends
			//The flag stays set only if every token was tokenised
		} // Constructor ends
		
		/**
		 * @param complexFieldName
		 * @return true if it needs conversion.
		 */
		public static boolean checkIfFieldNeedsConversion(String complexFieldName)
		{
			boolean returnValue = false;
			// Only names containing '[' are converted. A plain "a.b" returns false and is not
			// stored.
			if(complexFieldName.indexOf('[') != -1)
			{
				returnValue = true;
			}
			return returnValue;
		}
		
		/**
		 * @return the name/index pairs of the field
		 */
		public ArrayList getFieldTokens() {
			return fieldTokens;
		}

		/**
		 * @param translationSuccessful
		 */
		public void setTranslationSuccessful(boolean translationSuccessful) {
			this.translationSuccessful = translationSuccessful;
		}

	} // FieldDetails Class ends 
		
	
	/**
	 * This method adds the provided complex field to the nested Struct.
	 * It tokenises the complex variable name using "." as the delimiter,
	 * extracts the field names and the indexes of arrays, and adds
	 * each of them to the Struct created so far for <code>outerMap</code>.
	 * 
	 * @param complexFieldName  - Complex Form Field Name (eq:- "a.b[0].c")
	 * @param complexFieldValue                - Value
	 * @return true - If the recived name is a required nexted format. 
	 * <br>false - If not.
	 */
	public boolean extractFieldDetail(String complexFieldName, String complexFieldValue) 
	{

		try
		{
			boolean returnValue = true;
			FieldDetail fieldDetail = null;
			
			//First - Verify if the complexFieldName holds complex data
			if(FieldDetail.checkIfFieldNeedsConversion(complexFieldName))
			{
				fieldDetail = new FieldDetail(complexFieldName);
			}

			if(fieldDetail == null || !fieldDetail.translationSuccessful) //No complexies
			{
				returnValue = false;
				return returnValue;
			}
			
			/* For each token, look up its entry in the current level.<br>
			 * - If missing - create a Struct (index 0) or an Array filled with dummy
			 * values up to the index; the last token gets the value, others a new Struct.<br>
			 * - If it exists - depending on whether it is an Array, a Struct or a String,
			 * extend it to an Array as needed and put the value or a new Struct at the index.
			 */

			Struct currentMap = outerMap;
			int level = 0;
			Object value = null;
			int fieldIndex = 0;
			String fieldName = null;
			int depth = fieldDetail.getFieldTokens().size();
			for(Iterator iter = fieldDetail.getFieldTokens().iterator(); iter.hasNext(); )
			{
				String[] aField = (String[])iter.next();
				fieldName = aField[0];
				// Tokens before a failing index have already been written, so outerMap keeps those
				// levels even though the call returns false. Example: "person[0].address[2]" with
				// "x" gives person -> Struct, address -> Array [null, null, "x"].
				fieldIndex = Integer.parseInt(aField[1]);
				value = currentMap.get(fieldName);
								
				if(value == null)
				{
					// Index 0 creates a Struct, not an Array, so "a[0].b" and "a.b" build the same
					// shape.
					if(fieldIndex > 0)
					{
						/* Create an ArrayList and put dummy values from 0 to index */
						Array nestedFieldArray = new Array();
						fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
						/*
						 * If this is the last entry, put the value
						 *  - else put a Map.
						 */
						if((depth - 1) == level)
						{
							nestedFieldArray.set(fieldIndex, complexFieldValue);
						}
						else
						{
							nestedFieldArray.set(fieldIndex, new Struct());
						}
						currentMap.put(fieldName, nestedFieldArray);
					}
					else
					{
						/* Field is a MAP - put a map with name and value */
						/*
						 * If this is the last entry, put the value
						 *  - else put a Map.
						 */
						if((depth - 1) == level)
						{
							currentMap.put(fieldName, complexFieldValue);
						}
						else
						{
							currentMap.put(fieldName, new Struct());
						}
					}
				}
				else if( value instanceof List )
				{
					fillArrayListWithDummyValues((Array)value, fieldIndex);
					/*
					 * If this is the last entry, put the value
					 *  - else put a Map if there is no Map at that particular index.
					 */
					if((depth - 1) == level)
					{
						((Array)value).set(fieldIndex, complexFieldValue);
					}
					else if(((Array)value).get(fieldIndex) == null)
					{
						/*
						 * It is one level lesser
						 */
						((Array)value).set(fieldIndex, new Struct());
					}
					
				}
				else if(value instanceof Map)
				{
					// An existing Struct with index 0 is reused as it is. With a higher index it
					// becomes element 0 of a new Array: "a[0].b" then "a[1].c" gives a = [{b},
					// {c}].
					if(fieldIndex > 0)
					{
						/* Create an ArrayList and put dummy values from 0 to index */
						Array nestedFieldArray = new Array();
						nestedFieldArray.add(value);
						fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
						/*
						 * If this is the last entry, put the value
						 *  - else put a Map.
						 */
						if((depth - 1) == level)
						{
							nestedFieldArray.set(fieldIndex, complexFieldValue);
						}
						else
						{
							nestedFieldArray.set(fieldIndex, new Struct());
						}
						currentMap.put(fieldName, nestedFieldArray);
					}
				}
				else if(value instanceof String)
				{
					/*
					 * Create an array list, move the current value inside it
					 * and put the new value at the index.
					 */
					Array nestedFieldArray = new Array();
					nestedFieldArray.add(value);
					fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
					nestedFieldArray.set(fieldIndex, complexFieldValue);
					currentMap.put(fieldName, nestedFieldArray);
				}
				else // Any other data type
				{
					// The loop keeps going after this, so the remaining tokens are still processed
					// before false is returned.
					fieldDetail.setTranslationSuccessful(false);
				}
				
				/* Get the map at the same positon to be used as the key
				 * value for the next iteration.<br>
				 * When we need to get the MAP from the previous map -
				 * check if it is a MAP, then just assign it. If it is a ArrayList,
				 * check that index and assign the object if it is an map.
				 */
				if((depth - 1) != level)
				{
					Object tempObject = currentMap.get(fieldName);
					if(tempObject instanceof Struct)
					{
						currentMap = (Struct)tempObject;
					}
					else if(tempObject instanceof List)
					{
						currentMap = (Struct)((List)tempObject).get(fieldIndex);
					}	
					else // Any other data type
					{
						// currentMap is left unchanged, so the remaining tokens are written at the
						// current level.
						fieldDetail.setTranslationSuccessful(false);
					}
				}//inner if ends
				level++;
			}//for  loop ends 

			
			if(fieldDetail.translationSuccessful)
			{
				//Do nothing...it is successful
			}
			else
			{
				returnValue = false;
			}
			
			return returnValue;
		}//try ends
		catch(Exception e)
		{
			// Any exception, including NumberFormatException from an index, is printed and
			// reported as false.
			e.printStackTrace();
			return false;
		}
	} // extractFieldDetail method ends 
	
	/**
	 * This method fills the ArrayList with dummy "null" values, so that the inputIndex
	 * of the inputList is accessible. Also the size is increase to index + 1. 
	 * @param list - Instance of ArrayList
	 * @param index - index till which dummy values should be filled.
	 */
	private void fillArrayListWithDummyValues(Array list, int index)
	{
		
		int size;
		
		size = list.size();
		
		// Grows the list to index + 1 entries so that set(index, ...) is in range. Example: size 1
		// and index 3 adds nulls at 1, 2 and 3, giving size 4.
		if(size > index){
			return;
		}
		else{
			
			for(int i=0; i< index+1 ; i++){
				
				if(i >= size){
					list.add(i, null);
				}
				
			}
			return;
		}
	} 
	
	/**
	 * Getter for the Converted Map
	 * @return - Map - Converted Map
	 */
	public Struct getConvertedMap()
	{
		// This is the live Struct, which collects entries across every extractFieldDetail call on
		// this converter.
		return outerMap;
	}
	
	
	
	
	
}
