/*
 * An ApplicationException subtype with no members of its own, so only its type sets it apart from
 * its parent.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentSyntaxError extends ApplicationException {

}
