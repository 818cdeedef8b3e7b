/*
 * Groups the printing module's error types as static nested classes, each a CFPrintException
 * subclass that records the offending input in public String fields for whoever catches it. Only
 * two constructors pass a cause to the parent; the rest use the no-argument parent constructor and
 * carry their details only in fields.
 */
package coldfusion.print.core;

/**
 * This is the static list of possible exception that are thrown from printing module
 * 
 */
public class PrintExceptions
{
	/*
	 * For Incorrect or invalid values for the attributes 
	 */
	public static class CFPrintInvalidValueException extends CFPrintException
	{
		public String attrName=null;
		public String attrValue = null;
		public String valueList =null;

		/**
		 * The arguments are stored unchanged except valueReceived, which becomes the literal text
		 * "<unspecified>" when null, so attrValue is never null after construction.
		 */
		public CFPrintInvalidValueException(String attrName, String valueReceived, String validList)
		{
			super();
			this.attrName = attrName;
			this.attrValue = (valueReceived == null ? "<unspecified>" : valueReceived);
			this.valueList = validList;
		}

	}

	/*
	 * For type conversion errors of attribute values
	 */
	public static class CFPrintTypeConversionException extends CFPrintException
	{
		public String attrName=null;

		/**
		 * The conversion failure is passed to the parent as the cause; only the attribute name is
		 * kept as a field.
		 */
		public CFPrintTypeConversionException(String attrName, Exception e)
		{
			super(e);
			this.attrName=attrName;
		}

	}

	/*
	 * For invalid attribute values
	 */
	public static class CFPrintInvalidAttributeException extends CFPrintException
	{
		public String attrName=null;
		public String attrValue = null;
		public String valueList =null;
		
		public CFPrintInvalidAttributeException(String attrName, String valueReceived, String validList)
		{
			super();
			this.attrName = attrName;
			// Unlike CFPrintInvalidValueException, a null valueReceived is stored here as null.
			this.attrValue = valueReceived;
			this.valueList = validList;
		}
	}

	/*
	 * For empty attributes
	 */
	public static class CFPrintEmptyAttributeException extends CFPrintException
	{
		public String attrName=null;

		public CFPrintEmptyAttributeException(String attrName)
		{
			super();
			this.attrName = attrName;
		}
	}
	
	/*
	 * For general PDF Exception 
	 */
	 public static class CFPrintPDFException extends CFPrintException
	{
		 /**
		  * Starts as an empty string and is replaced only when the wrapped exception has a
		  * non-null message, so detail is never null.
		  */
		 public String detail = "";
		 
		 public CFPrintPDFException(Exception e)
		 {
			 super(e);
			 if(e.getMessage() != null)
			 {
				 detail = e.getMessage();
			 }
		 }
	 }
	 
	 /*
	  * For PDF LandScape exception
	  */
	public static class CFPrintPDFLandscapeException extends CFPrintException {
		public String orientation;

		public CFPrintPDFLandscapeException(String orientation) {
			super();
			this.orientation = orientation;
		}
	}

	/*
	 * For PDF Security Authorization
	 */
	
	public static class CFPrintSecurityAuthorizationException extends CFPrintException {
		public String permission;
		/**
		 * There is no explicit super() call, but Java still runs the parent's no-argument
		 * constructor, the same as the other types here.
		 */
		public CFPrintSecurityAuthorizationException(String permission) {
			this.permission = permission;
		}
		
	}
	

	/*
	 * For having invalid page numbers in the range
	 */
	public static class CFPrintInvalidPageRangeException extends CFPrintException
	{
		public String range;
		public String total;
		/**
		 * Both the requested range and the page total are kept as text, not as parsed numbers.
		 */
		public CFPrintInvalidPageRangeException(String range, String total)
		{
			super();
			this.range = range;
			this.total = total;
		}
	}

	/*
	 * For having invalid page numbers
	 */
	public static class CFPrintInvalidPageNumberException extends CFPrintException
	{
		public String page;
		public String total;
		public CFPrintInvalidPageNumberException(String page, String total)
		{
			super();
			this.page = page;
			this.total = total;
		}
	}

	/**
	 * Records a request attribute name together with the name of the printer it concerns.
	 */
	public static class CFPrintRequestAttributeException extends CFPrintException {
		public String attr;
		public String printer;
		public CFPrintRequestAttributeException(String attr, String printer)
		{
			super();
			this.attr = attr;
			this.printer = printer;
		}
	}
	
	/*
	 * For having invalid media
	 */
	public static class CFPrintInvalidMediaException extends CFPrintException
	{
		public String printer;
		public String invalidMedia;
		public String validMediaStrings;

		/**
		 * The accepted media names arrive as one string rather than as a collection.
		 */
		public CFPrintInvalidMediaException(String printer, String invalidMedia, String validMediaStrings)
		{
			super();
			this.printer = printer;
			this.invalidMedia = invalidMedia;
			this.validMediaStrings = validMediaStrings;
		}
	}
	
	/*
	 * For an unavailable printer
	 */
	public static class PrinterUnavailableException extends CFPrintException
	{
		public String printer;
		public String printerList;
		public PrinterUnavailableException(String printer, String list)
		{
			super();
			this.printer = printer;
			this.printerList = list;
		}
	}
	
	/**
	 * Has no fields; the type alone identifies the failure.
	 */
	public static class NoDefaultPrinterException extends CFPrintException { }
	
}
