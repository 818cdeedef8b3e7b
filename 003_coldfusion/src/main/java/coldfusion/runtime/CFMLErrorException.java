/*
 * NeoException subtype with a one-String constructor and no members of its own.
 */
package coldfusion.runtime;

public class CFMLErrorException extends NeoException{

	public CFMLErrorException(String msg) {
	}

}
