/*
 * Carries the given unit and exposes "in" and "cm" as final fields; DocumentExporter reads any
 * unit other than cm as inches.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidUnitException extends ApplicationException
{
	public String unit = "";
  public final String inchunit = "in";
	public final String cmunit = "cm";
	public DocumentInvalidUnitException(String unit)
	{
		this.unit = unit;
	}
}
