/*
 * Holds field-mapping event data that init sets after construction. The use-default flag lives in
 * element 0 of a caller-supplied array, so setUseDefault writes through to that array.
 * getUseDefault and setUseDefault throw NullPointerException if init has not run or was given
 * null.
 */
package coldfusion.crystal10;

public class IReportEventFieldMappingEvent extends java.util.EventObject
{
	java.lang.Object  reportFieldArray;
	java.lang.Object  databaseFieldArray;
	boolean [] useDefault;

	public IReportEventFieldMappingEvent(java.lang.Object source)
	{
		super(source);
	}

	public void init (java.lang.Object  reportFieldArray, java.lang.Object  databaseFieldArray, boolean [] useDefault)
	{
		this.reportFieldArray = reportFieldArray;
		this.databaseFieldArray = databaseFieldArray;
		this.useDefault = useDefault;
	}

	public final java.lang.Object getReportFieldArray()
	{
		return this.reportFieldArray;
	}

	public final void setReportFieldArray(java.lang.Object  reportFieldArray)
	{
		this.reportFieldArray = reportFieldArray;
	}

	public final java.lang.Object getDatabaseFieldArray()
	{
		return this.databaseFieldArray;
	}

	public final boolean getUseDefault()
	{
		return this.useDefault[0];
	}

	public final void setUseDefault(boolean useDefault)
	{
		this.useDefault[0] = useDefault;
	}

} // class
