/*
 * Parse exception for a page encoding that disagrees with the encoding the page was read with; a
 * null input encoding is stored as a readable placeholder.
 */
package coldfusion.compiler;

public class ConflictingEncodingSpecificationException extends ParseException {

	// Extra information
	public String desiredEncoding;
	public String inputEncoding;

  public ConflictingEncodingSpecificationException(String desiredEncoding,
      String inputEncoding) {
	  super();
    this.desiredEncoding = desiredEncoding;
    if (inputEncoding != null) {
      this.inputEncoding = inputEncoding; 
    }
    else {
      this.inputEncoding = "-system default-";
    }
  }

}
