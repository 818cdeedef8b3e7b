package coldfusion.pdf.core;

import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Merges bracketed, dot-separated form field names such as "a[1].b[0]" into nested Structs and
 * Arrays in outerMap. Each call adds one field, so fields that share a prefix end up in the same
 * branch.
 */
public class PDFFormFieldNamesConverter {

	private Struct outerMap;

	public PDFFormFieldNamesConverter() {
		outerMap = new Struct();
	}

	/**
	 * Extracts the prop & field values from the input.
	 * And creates a map with this information.
	 *
	 * @param complexFieldName - A field name that needs to be a part of a set of nested Maps.
	 * @param complexFieldValue - Acts as the value for the deepest map in the nested Maps.
	 */
	public boolean extractFieldDetail(String complexFieldName, String complexFieldValue) {
		try {
			FieldDetail fieldDetail = null;
			// Only names that contain '[' are converted; plain names return false and leave
			// outerMap unchanged.
			if (FieldDetail.checkIfFieldNeedsConversion(complexFieldName)) {
				fieldDetail = new FieldDetail(complexFieldName);
			}
			if(fieldDetail == null || !fieldDetail.translationSuccessful) {
				// We do not have any work to do.
				// Need not convert this field to a nested map before the form gets submitted.
				return false;
			}
			Struct currentMap = outerMap;
			int level = 0;
			int depth = fieldDetail.getFieldTokens().size();
			Iterator iter = fieldDetail.getFieldTokens().iterator();
			while(iter.hasNext()) {
				String[] aField = (String[]) iter.next();
				String fieldName = aField[0];
				// A non-numeric index throws here and is caught below as false. Entries already
				// created at earlier levels stay in outerMap.
				int fieldIndex = Integer.parseInt(aField[1]);
				Object value = currentMap.get(fieldName);
				// Field not present yet at this level
				if(value == null) {
					// Index 0 means a plain field at this level, not a list (see FieldDetail).
					if(fieldIndex > 0) {
						Array nestedFieldArray = new Array();
						fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
						if(depth-1 == level) {
							nestedFieldArray.set(fieldIndex, complexFieldValue);
						} else {
							nestedFieldArray.set(fieldIndex, new Struct());
						}
						currentMap.put(fieldName, nestedFieldArray);
					} else {
						if(depth-1 == level) {
							currentMap.put(fieldName, complexFieldValue);
						} else {
							currentMap.put(fieldName, new Struct());
						}

					}
				} else if (value instanceof List) {
					fillArrayListWithDummyValues((Array) value, fieldIndex);
					if(depth-1 == level) {
						((Array)value).set(fieldIndex, complexFieldValue);
					} else {
						if(((Array)value).get(fieldIndex) == null) {
							((Array)value).set(fieldIndex, new Struct());
						}
					}
				} else if (value instanceof Map) {
					// An existing Struct with index 0 is reused as is. A nonzero index wraps it as
					// the first element of a new Array.
					if(fieldIndex > 0) {
						Array nestedFieldArray = new Array();
						nestedFieldArray.add(value);
						fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
						if(depth-1 == level) {
							nestedFieldArray.set(fieldIndex, complexFieldValue);
						} else {
							nestedFieldArray.set(fieldIndex, new Struct());
						}
						currentMap.put(fieldName, nestedFieldArray);
					}
				} else if (value instanceof String) {
					// An earlier plain value is kept as the first element, and the new value is
					// placed at fieldIndex.
					Array nestedFieldArray = new Array();
					nestedFieldArray.add(value);
					fillArrayListWithDummyValues(nestedFieldArray, fieldIndex);
					nestedFieldArray.set(fieldIndex, complexFieldValue);
					currentMap.put(fieldName, nestedFieldArray);
				} else {
					fieldDetail.setTranslationSuccessful(false);
				}
				// Descend unless this was the last token. For a list, the Struct at fieldIndex
				// becomes the next level.
				if(depth-1 != level) {
					Object tempObject = currentMap.get(fieldName);
					if(tempObject  instanceof Struct) {
						currentMap = (Struct)tempObject;
					} else if (tempObject instanceof List) {
						currentMap = (Struct)((List)tempObject).get(fieldIndex);
					} else {
						fieldDetail.setTranslationSuccessful(false);
					}
				}
				level++;
			}
			if(!fieldDetail.translationSuccessful) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Appends nulls until size is index + 1, so set(index) is in range. Example: size 1, index 3
	 * adds three nulls, giving size 4. Returns at once when index is already below size.
	 */
	private void fillArrayListWithDummyValues(Array list, int index) {

		int size = list.size();

		if (size > index) {
			return;
		}

		for (int i = 0; i < index+1; i++) {
			if (i >= size) {
				list.add(i, null);
			}
		}
	}



	private static class FieldDetail {

		private ArrayList fieldTokens;
		private boolean translationSuccessful;

		public FieldDetail(String complexFieldName) {
			fieldTokens = new ArrayList();
			translationSuccessful = true;

			// Only the first '[' and first ']' of each token are used. "b[2]" gives {"b","2"}, "b"
			// gives {"b","0"}, and a missing ']' or a ']' before '[' fails the whole name.
			StringTokenizer st = new StringTokenizer(complexFieldName, ".");
			while(st.hasMoreTokens()) {
				String aFieldToken = st.nextToken();
				int startIndex = aFieldToken.indexOf('[');
				int endIndex = aFieldToken.indexOf(']');
				if((startIndex != -1) && (endIndex == -1)) {
					translationSuccessful = false;
					break;
				}
				if((startIndex != -1) && (endIndex < startIndex)) {
					translationSuccessful = false;
					break;
				}
				String fieldToken[] = new String[2];
				if(startIndex == -1) {
					fieldToken[0] = aFieldToken;
					// zero in 0 - [0].
					// Hence when constructing the map for [0]
					// we have to make sure we do not keep it as a list.
					// it has to be a simple field in the map.
					// Otherwise the form gets submitted with the name [0].
					fieldToken[1] = "0";
				} else {
					fieldToken[0] = aFieldToken.substring(0, startIndex);
					fieldToken[1] = aFieldToken.substring(startIndex+1, endIndex);
				}
				fieldTokens.add(fieldToken);
			}
		}

		/**
		 * A ']' without '[' does not count; such names are left unconverted.
		 */
		public static boolean checkIfFieldNeedsConversion(String complexFieldName) {
			if(complexFieldName.indexOf('[') != -1) {
				return true;
			}
			return false;
		}

		public ArrayList getFieldTokens() {
			return fieldTokens;
		}

		public void setTranslationSuccessful(boolean translationSuccessful) {
			this.translationSuccessful = translationSuccessful;
		}

	}

	public Struct getConvertedMap() {
		return this.outerMap;

	}

}
