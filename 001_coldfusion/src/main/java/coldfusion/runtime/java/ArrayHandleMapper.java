/*
 * Supplies the array member-function table. Each CFML array function name maps to the member name
 * under which AbstractMethodHandleMapper stores its CFPage method handles. Keys are lower-cased
 * before they are matched against CFPage methods.
 */
package coldfusion.runtime.java;

public class ArrayHandleMapper extends AbstractMethodHandleMapper {
	@Override
	public void defineMethodMapping() {
		// Underscore-prefixed keys must still match a CFPage method name once lower-cased. A key
		// with no match is only logged and skipped.
		methodMapping.put("_arrayAppend","append");
		methodMapping.put("ArrayAvg","avg");
		methodMapping.put("_arrayClear","clear");
		methodMapping.put("_arrayDeleteAt","deleteAt");
		methodMapping.put("_arrayInsertAt","insertAt");
		methodMapping.put("ArrayContains","contains");
		methodMapping.put("ArrayContainsNoCase","containsNoCase");
		methodMapping.put("ArrayEach","each");
		methodMapping.put("ArraySlice","slice");
		methodMapping.put("ArrayIsEmpty","isEmpty");
		methodMapping.put("ArrayLen","len");
		methodMapping.put("ArrayMax","max");
		methodMapping.put("ArrayMin","min");
		methodMapping.put("_arrayDelete","delete");
		methodMapping.put("ArrayFilter","filter");
		methodMapping.put("ArrayFindAllNoCase","findAllNoCase");
		methodMapping.put("_arrayPrepend","prepend");
		methodMapping.put("_arrayResize","resize");
		methodMapping.put("_arraySetVal","set");
		methodMapping.put("_arraySort","sort");
		methodMapping.put("ArrayFind","find");
		methodMapping.put("ArrayFindAll","findAll");
		methodMapping.put("ArraySum","sum");
		methodMapping.put("_arraySwap","swap");
		methodMapping.put("ArrayToList","toList");
		methodMapping.put("ArrayFindNoCase","findNoCase");
		methodMapping.put("ArrayIsDefined","isDefined");
		methodMapping.put("ArrayMap","map");
		methodMapping.put("ArrayReduce","reduce");
		methodMapping.put("_arrayDeleteNoCase","deleteNoCase");
		//metadata functions
		methodMapping.put("ArraySetMetaData","setMetaData");
		methodMapping.put("ArrayGetMetaData","getMetaData");
		//javaScript related function
		methodMapping.put("ArrayFirst","first");
		methodMapping.put("ArrayLast","last");
		methodMapping.put("ArraySome","some");
		methodMapping.put("ArrayEvery","every");
		methodMapping.put("ArraySplice","splice");
		methodMapping.put("ArrayReduceRight","reduceRight");
		methodMapping.put("ArrayShift","shift");
		// "ArrayUnshift" and "ArrayPush" lower-case to the keys that also hold the varadic CFPage
		// variants. That gives "unshift" and "push" several handles, which getMethodHandler's
		// fallback chooses between.
		methodMapping.put("ArrayUnshift","unshift");
		methodMapping.put("ArrayPush","push");
		methodMapping.put("ArrayPop","pop");
	}

}
