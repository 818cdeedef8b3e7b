/*
 * Thrown by GridTag when a grid has row data but no columns defined.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ApplicationException;

public class GridNoColumnException extends  ApplicationException
{

}
