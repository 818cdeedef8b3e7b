package coldfusion.runtime;

public class FinalVariableValidator{

	// this method checks if the array index has support for one level of nesting or no nesting based on the indices.
	public static boolean finalValidator_hasOneLevelNesting(Object[] indices){

		// cases where indices length is empty or only one
		if(indices == null || indices.length == 0){
			return true;
		}
		// Any array of two or more indices counts as nested and returns false; null and empty
		// count as no nesting.
		if(indices != null && indices.length == 1){
			return true;
		}
		else{
			return false;
		}
	}
   
	/*
	 * checks whether the stem has scope prefix or not.
	 * @param stem
	 * @return boolean
	 */
	public static boolean finalValidator_hasScopePrefix(Object stem){
		// Only a Scope object counts as a prefix; a null stem fails instanceof and returns false.
		if(stem instanceof Scope){
			return true;	
		}
		return false;
		
	}

}
