/*
 * Fills the inherited methodMapping with two exception function names and their method names.
 */
package coldfusion.runtime.java;

public class ExceptionHandleMapper extends AbstractMethodHandleMapper {

	public void defineMethodMapping() {
		methodMapping.put("ExceptionKeyExists","keyExists");
	methodMapping.put("ExceptionCopy","copy");
	}
}
