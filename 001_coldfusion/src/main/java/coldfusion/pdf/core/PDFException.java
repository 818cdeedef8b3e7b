/*
 * Groups the exception types used by the PDF code as static nested classes of a holder class that
 * cannot itself be thrown. Each nested type extends either PDFDocException or
 * ApplicationException. Most add only public fields naming the attribute, action, page, file or
 * value involved, and their constructors just fill those fields. Some constructors also pass a
 * document object, a cause, or both, to the PDFDocException constructor. Apart from the
 * serialVersionUID constants, every field belongs to a single instance, so nothing is shared
 * between exceptions.
 */
package coldfusion.pdf.core;

import coldfusion.runtime.ApplicationException;

import java.io.File;

/**
 * A holder only: it extends nothing, so it is not a Throwable, and its no-argument constructor
 * does no work; the exceptions themselves are the nested types, written as PDFException.Name.
 */
public class PDFException
{

	public PDFException()
	{
	}

	/**
	 * Takes no arguments, so every instance reports the same attribute and action pair, "pages"
	 * with "optimize".
	 */
	public static class IllegalPageException extends PDFDocException
	{

		public String attrName;
		public String actionName;

		public IllegalPageException()
		{
			attrName = "pages";
			actionName = "optimize";
		}
	}

	public static class InvalidSourceAttributeException extends PDFDocException
	{

		public String attrName;
		public String actionName;

		/**
		 * The null assignments are overwritten at once, so both fields end up holding exactly the
		 * arguments, null included.
		 */
		public InvalidSourceAttributeException(String attrName, String actionName)
		{
			this.attrName = null;
			this.actionName = null;
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public static class PDFAttributeCombDelException extends PDFDocException
	{

		public String Action;

		/**
		 * The constructor has package access, so only code in coldfusion.pdf.core can create this
		 * exception; Action keeps the argument as given.
		 */
		PDFAttributeCombDelException(String Action)
		{
			this.Action = Action;
		}
	}

	public static class InvalidActionAttributeException extends PDFDocException
	{

		public String attrName;
		public String actionName;

		/**
		 * Same shape as InvalidSourceAttributeException: an attribute name paired with the action
		 * it was rejected for.
		 */
		public InvalidActionAttributeException(String attrName, String actionName)
		{
			this.attrName = null;
			this.actionName = null;
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public static class PDFEmptyStructException extends PDFDocException
	{

		public String attrdest;

		public PDFEmptyStructException(String attrdest)
		{
			this.attrdest = null;
			this.attrdest = attrdest;
		}
	}

	public static class EmptyAttributeException extends PDFDocException
	{

		public String attrName;
		public String tagname;

		/**
		 * When only the attribute is named, tagname stays at its "pdf" default.
		 */
		public EmptyAttributeException(String attrName)
		{
			this.attrName = null;
			tagname = "pdf";
			this.attrName = attrName;
		}

		/**
		 * Here "pdf" is only a preset: the tagname argument replaces it, so passing null gives a
		 * null tagname rather than "pdf".
		 */
		public EmptyAttributeException(String attrName, String tagname)
		{
			this.attrName = null;
			this.tagname = "pdf";
			this.attrName = attrName;
			this.tagname = tagname;
		}
	}

	public static class PDFSubformTagEmptyAttributeException extends PDFDocException
	{

		public String attrName;
		public String tagname;

		/**
		 * Like the one-argument EmptyAttributeException, except that the tag name is fixed to
		 * "cfpdfsubform".
		 */
		public PDFSubformTagEmptyAttributeException(String attrName)
		{
			this.attrName = null;
			tagname = "cfpdfsubform";
			this.attrName = attrName;
		}
	}

	public static class EmptyAttributeException2 extends PDFDocException
	{

		public String attrName;
		public String tagname;

		/**
		 * Same as the one-argument EmptyAttributeException but with the tag fixed to upper-case
		 * "CFPDF".
		 */
		public EmptyAttributeException2(String attrName)
		{
			this.attrName = null;
			tagname = "CFPDF";
			this.attrName = attrName;
		}
	}

	public static class InvalidValueException extends PDFDocException
	{

		public String attrName;
		public String attrValue;
		public String valueList;

		/**
		 * Keeps the rejected value next to the attribute name, and valueList as the one string the
		 * caller supplies for the accepted values.
		 */
		public InvalidValueException(final String arg_attrName, final String arg_attrValue, final String arg_valueList)
		{
			attrName = null;
			attrValue = null;
			valueList = null;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
			valueList = arg_valueList;
		}
	}

	public static class InvalidVersionException extends PDFDocException
	{

		public String attrName;
		public double attrValue;

		/**
		 * The version is stored as a double; the 0.0 preset is replaced by arg_attrValue, so the
		 * field holds whatever number the caller passes.
		 */
		public InvalidVersionException(String arg_attrName, double arg_attrValue)
		{
			attrName = null;
			attrValue = 0.0D;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFSourceNameException extends PDFDocException
	{

		public String attrsrc;
		public String srcPdfFile;

		/**
		 * attrsrc is fixed to "source". srcPdfFile takes the string File.getPath returns, or stays
		 * the empty string when the File is null, so it is never null.
		 */
		public PDFSourceNameException(final File arg_attrsrc)
		{
			attrsrc = "source";
			srcPdfFile = "";
			if (arg_attrsrc != null)
				srcPdfFile = arg_attrsrc.getPath();
		}
	}

	/**
	 * Adds no fields or constructors, so only the implicit no-argument constructor exists and all
	 * state comes from PDFDocException.
	 */
	public static class PDFDestNameException extends PDFDocException
	{
	}

	public static class PDFInvalidPageException extends PDFDocException
	{

		public String attrName;
		public String attrValue;

		public PDFInvalidPageException(final String arg_attrName, final String arg_attrValue)
		{
			attrName = null;
			attrValue = null;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFInvalidPageException2 extends PDFDocException
	{
	}

	public static class PDFDeleteInvalidPageException extends PDFDocException
	{

		public String Page;
		public String Action;

		/**
		 * Java requires the document object to reach the PDFDocException constructor first; the
		 * chained assignment then clears both fields before they take the action and page
		 * arguments.
		 */
		public PDFDeleteInvalidPageException(String action, String page, Object pdfDocument1)
		{
			super(pdfDocument1);
			Action = Page = null;
			Action = action;
			Page = page;
		}
	}

	public static class PDFInvalidPageNumberException extends PDFDocException
	{

		public String attr;
		public String Page;
		public String Action;

		/**
		 * attr is "page" in both overloads. This one leaves Action null and passes no document
		 * object up, since the superclass's no-argument constructor runs.
		 */
		public PDFInvalidPageNumberException(String Page)
		{
			attr = "page";
			this.Page = null;
			this.Page = Page;
		}

		/**
		 * Passes the document to PDFDocException, then records both the action and the page
		 * string.
		 */
		public PDFInvalidPageNumberException(String Action1, String Page, Object pdfDocument1)
		{
			super(pdfDocument1);
			attr = "page";
			this.Action = this.Page = null;
			Action = Action1;
			this.Page = Page;
		}
	}

	public static class PDFInvalidPageFromToException extends PDFDocException
	{

		public String attrName;
		public String attrValue;

		public PDFInvalidPageFromToException(String arg_attrName, String arg_attrValue)
		{
			attrName = null;
			attrValue = null;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFInvalidPageDuplicatesException extends PDFDocException
	{

		public String attrName;
		public String attrValue;
		public int intA;

		/**
		 * The -1 preset for intA is replaced by arg_intA, so the field carries whatever number the
		 * caller passes, -1 included.
		 */
		public PDFInvalidPageDuplicatesException(String arg_attrName, String arg_attrValue, int arg_intA)
		{
			attrName = null;
			attrValue = null;
			intA = -1;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
			intA = arg_intA;
		}
	}

	public static class RemoveInvalidPageException extends PDFDocException
	{

		public String page;

		/**
		 * Keeps the page as a string together with the document object handed to PDFDocException.
		 */
		public RemoveInvalidPageException(String page1, Object pdfDocument1)
		{
			super(pdfDocument1);
			page = null;
			page = page1;
		}
	}

	public static class DirFileIsReadOnlyException extends PDFDocException
	{

		public String file;
		public String action;
		public String method;

		/**
		 * Records the file together with the action and method strings supplied by the caller.
		 */
		public DirFileIsReadOnlyException(String arg_file, String arg_action, String arg_method)
		{
			file = null;
			action = null;
			method = null;
			file = arg_file;
			action = arg_action;
			method = arg_method;
		}
	}

	public static class CouldNotDeleteFileException extends PDFDocException
	{

		public String file;

		public CouldNotDeleteFileException(String arg_file)
		{
			file = null;
			file = arg_file;
		}
	}

	public static class PDFPageZeroException extends PDFDocException
	{

		public String attrdest;
		public String attrVal;

		/**
		 * attrdest is fixed to "pages"; only the offending value, attrVal, varies between
		 * instances.
		 */
		public PDFPageZeroException(String arg_attrVal)
		{
			attrdest = "pages";
			attrVal = null;
			attrVal = arg_attrVal;
		}
	}

	public static class PDFNoDirectoryException extends PDFDocException
	{

		public String file;

		public PDFNoDirectoryException(String arg_file)
		{
			file = null;
			file = arg_file;
		}
	}

	public static class PDFNoDirectoryException2 extends PDFDocException
	{

		public String attrName;
		public String actionName;

		/**
		 * Unlike PDFNoDirectoryException, which holds a file, this variant records an attribute
		 * and an action name.
		 */
		public PDFNoDirectoryException2(String arg_attrName, String arg_actionName)
		{
			attrName = null;
			actionName = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
		}
	}

	public static class PDFExportImageException extends PDFDocException
	{

		public File src;


		/**
		 * Keeps the File object itself rather than its path, so src is null when the caller passes
		 * null; the explicit super() is the same no-argument call Java would insert.
		 */
		public PDFExportImageException(File file)
		{
			super();
			src = null;
			src = file;
		}
	}

	/**
	 * This and the two classes after it declare nothing of their own; they differ from each other
	 * only by type.
	 */
	public static class PDFMergeSourceDiretoryException extends PDFDocException
	{
	}

	public static class PDFAddStampSourceDirectoryException extends PDFDocException
	{
	}

	public static class PDFRedactSourceDirectoryException extends PDFDocException
	{
	}

	public static class PDFDirNotFoundException extends PDFDocException
	{

		public String attrName;
		public String attrValue;
		public String tagName;

		/**
		 * tagName is fixed to "pdf"; with no null presets, the other two fields take the arguments
		 * directly.
		 */
		public PDFDirNotFoundException(String arg_attrName, String arg_attrValue)
		{
			tagName = "pdf";
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFDirExistsException extends PDFDocException
	{

		public String attrName;
		public String attrValue;
		public String tagName;

		/**
		 * Same fields and the same "pdf" tag preset as PDFDirNotFoundException.
		 */
		public PDFDirExistsException(String arg_attrName, String arg_attrValue)
		{
			tagName = "pdf";
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFDirCreateException extends PDFDocException
	{

		public String attrName;
		public String attrValue;
		public String tagName;

		/**
		 * Same fields and the same "pdf" tag preset as PDFDirNotFoundException.
		 */
		public PDFDirCreateException(String arg_attrName, String arg_attrValue)
		{
			tagName = "pdf";
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFFormatSpecificException extends PDFDocException
	{

		public String attrName;
		public String format;

		/**
		 * Pairs an attribute name with the format string it depends on.
		 */
		public PDFFormatSpecificException(String attr, String format1)
		{
			attrName = null;
			format = null;
			attrName = attr;
			format = format1;
		}
	}

	public static class KeyStoreNotFoundException extends PDFDocException
	{

		public String filename;

		public KeyStoreNotFoundException(String filename)
		{
			this.filename = null;
			this.filename = filename;
		}
	}

	public static class InvalidPageValueException extends PDFDocException
	{
	}

	public static class PDFInvalidSourceException extends PDFDocException
	{

		public String cause;

		/**
		 * The public field cause is a separate string. Because no Throwable reaches a superclass
		 * constructor here, it has no link to getCause().
		 */
		public PDFInvalidSourceException(String cause)
		{
			this.cause = null;
			this.cause = cause;
		}
	}

	public static class PDFInvalidPassword extends PDFDocException
	{
	}

	public static class NoPageException extends PDFDocException
	{

		public String actionName;

		/**
		 * Records only the action name; there is no attribute or page field.
		 */
		public NoPageException(String actionName)
		{
			this.actionName = null;
			this.actionName = actionName;
		}
	}

	public static class PDFActionValidateException extends PDFDocException
	{

		public String attrName;
		public String actionName;

		public PDFActionValidateException(final String arg_attrName, final String arg_actionName)
		{
			attrName = null;
			actionName = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
		}
	}

	public static class PDFWriteFlattenException extends PDFDocException
	{

		public String attrName;
		public String actionName;

		/**
		 * Same two-field shape as PDFActionValidateException: attribute name and action name.
		 */
		public PDFWriteFlattenException(final String arg_attrName, final String arg_actionName)
		{
			attrName = null;
			actionName = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
		}
	}

	public static class PDFCopyFromNoPageException extends PDFDocException
	{

		public String attrName;
		public String actionName;
		public String attrValue;

		/**
		 * Adds attrValue to the attribute and action pair, so the offending value can be shown as
		 * well.
		 */
		public PDFCopyFromNoPageException(final String arg_attrName, final String arg_actionName, final String arg_attrValue)
		{
			attrName = null;
			actionName = null;
			attrValue = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFIncorrectPasswordException extends PDFDocException
	{

		public String Action;

		/**
		 * Hands the underlying Throwable to PDFDocException and keeps the action name.
		 */
		public PDFIncorrectPasswordException(String Action1, Throwable ex)
		{
			super(ex);
			Action = null;
			Action = Action1;
		}
	}

	public static class PDFInvallidDocumentException extends PDFDocException
	{

		public String Action;

		/**
		 * The three overloads differ only in what reaches PDFDocException: a document, a cause, or
		 * both. Action is set the same way in each.
		 */
		public PDFInvallidDocumentException(String Action1, Object pdfDocument)
		{
			super(pdfDocument);
			Action = null;
			Action = Action1;
		}

		public PDFInvallidDocumentException(String Action1, Throwable ex)
		{
			super(ex);
			Action = null;
			Action = Action1;
		}

		public PDFInvallidDocumentException(String Action1, Throwable ex, Object pdfDocument)
		{
			super(ex, pdfDocument);
			Action = null;
			Action = Action1;
		}
	}

	public static class PDFInvallidDocumentNameException extends PDFDocException
	{

		public String Action;
		public String file;

		/**
		 * Same as the overload below, but the document object is also passed to PDFDocException.
		 */
		public PDFInvallidDocumentNameException(String Action1, Throwable ex, String file1, Object pdfDocument)
		{
			super(ex, pdfDocument);
			Action = null;
			file = null;
			Action = Action1;
			file = file1;
		}

		public PDFInvallidDocumentNameException(String Action1, Throwable ex, String file1)
		{
			super(ex);
			Action = null;
			file = null;
			Action = Action1;
			file = file1;
		}
	}

	public static class PDFOperationException extends PDFDocException
	{

		public String Action;
		public String Cause;

		/**
		 * Cause is read from ex.getLocalizedMessage(), so ex must be non-null or a
		 * NullPointerException is thrown while this exception is being built; Cause is null when
		 * ex has no message.
		 */
		public PDFOperationException(String Action1, Throwable ex, Object pdfDocument)
		{
			super(ex, pdfDocument);
			Action = null;
			Cause = null;
			Action = Action1;
			Cause = ex.getLocalizedMessage();
		}

		/**
		 * This overload keeps only the message of ex. ex is not passed to a superclass
		 * constructor, so the no-argument PDFDocException constructor runs.
		 */
		public PDFOperationException(String Action1, Throwable ex)
		{
			Action = null;
			Cause = null;
			Action = Action1;
			Cause = ex.getLocalizedMessage();
		}
	}

	public static class PDFNoSourceException extends PDFDocException
	{

		public String Action;

		public PDFNoSourceException(String Action1)
		{
			Action = null;
			Action = Action1;
		}
	}

	/**
	 * Unlike PDFNoSourceException, which keeps only an action, this variant also names the
	 * attribute.
	 */
	public static class PDFNoSourceException2 extends PDFDocException
	{

		public String attrName;
		public String actionName;

		public PDFNoSourceException2(String arg_attrName, String arg_actionName)
		{
			attrName = null;
			actionName = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
		}
	}

	public static class PDFSetInfoInvalidModException extends PDFDocException
	{

		public String Action;

		/**
		 * The only constructor requires both a cause and a document; Action holds the action name.
		 */
		public PDFSetInfoInvalidModException(String Action1, Throwable ex, Object pdfDocument)
		{
			super(ex, pdfDocument);
			Action = null;
			Action = Action1;
		}
	}

	public static class PDFUnAuthorisedOperationException extends PDFDocException
	{

		public String Action;

		/**
		 * The four overloads cover every combination of passing a cause and a document to
		 * PDFDocException; Action is set the same way in all of them.
		 */
		public PDFUnAuthorisedOperationException(String Action1)
		{
			Action = null;
			Action = Action1;
		}

		public PDFUnAuthorisedOperationException(String Action1, Object pdfDocument)
		{
			super(pdfDocument);
			Action = null;
			Action = Action1;
		}

		public PDFUnAuthorisedOperationException(String Action1, Throwable ex)
		{
			super(ex);
			Action = null;
			Action = Action1;
		}

		public PDFUnAuthorisedOperationException(String Action1, Throwable ex, Object pdfDocument)
		{
			super(ex, pdfDocument);
			Action = null;
			Action = Action1;
		}
	}

	public static class PDFStandardException extends PDFDocException
	{
	}

	public static class PDFInvalidXSDException extends PDFDocException
	{
	}

	/**
	 * Based directly on ApplicationException rather than PDFDocException; it records both the
	 * empty attribute and the tag it belongs to.
	 */
	public static class EmptyAttributeForTagException extends ApplicationException
	{

		public String attrName;
		public String tag;

		public EmptyAttributeForTagException(String attrName, String tag)
		{
			this.attrName = null;
			this.tag = null;
			this.attrName = attrName;
			this.tag = tag;
		}
	}

	public static class EmptyAttributeException3 extends ApplicationException
	{

		public String attrName;

		/**
		 * Unlike the other empty-attribute variants, this one records no tag name, only the
		 * attribute.
		 */
		public EmptyAttributeException3(String attrName)
		{
			this.attrName = null;
			this.attrName = attrName;
		}
	}

	/**
	 * This class and the next declare nothing beyond their ApplicationException base.
	 */
	public static class InvalidActionAttributeException2 extends ApplicationException
	{
	}

	public static class InvalidAttributeValueException2 extends ApplicationException
	{
	}

	public static class MissingAttributeException extends PDFDocException
	{

		public String attrName;
		public String tagname;
		public String action;

		/**
		 * The "CFPDF" preset for tagname is replaced by arg_tagname, so a null argument gives a
		 * null tagname.
		 */
		public MissingAttributeException(String arg_attrName, String arg_tagname, String action1)
		{
			attrName = null;
			tagname = "CFPDF";
			action = null;
			attrName = arg_attrName;
			tagname = arg_tagname;
			action = action1;
		}
	}

	public static class PDFMissingParentTagException extends PDFDocException
	{

		public String action;

		/**
		 * action is fixed to "merge"; the constructor takes no arguments.
		 */
		public PDFMissingParentTagException()
		{
			action = "merge";
		}
	}

	public static class PDFMissingSourceAttribute extends PDFDocException
	{

		public String attrName;
		public String actionName;

		public PDFMissingSourceAttribute(String arg_attrName, String arg_actionName)
		{
			attrName = null;
			actionName = null;
			attrName = arg_attrName;
			actionName = arg_actionName;
		}
	}

	public static class PDFEmptyDirectoryException extends PDFDocException
	{

		public String attrName;
		public String actionName;
		public String attrValue;

		/**
		 * attrName and actionName are fixed to "directory" and "merge"; only the directory value
		 * passed in varies.
		 */
		public PDFEmptyDirectoryException(String arg_attrValue)
		{
			attrName = "directory";
			actionName = "merge";
			attrValue = null;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFNameDestinationException extends PDFDocException
	{

		public String attrName1;
		public String attrName2;
		public String actionName;

		/**
		 * Names two attributes and the action they were given to.
		 */
		public PDFNameDestinationException(String arg_attrName1, String arg_attrName2, String arg_actionName)
		{
			attrName1 = null;
			attrName2 = null;
			actionName = null;
			attrName1 = arg_attrName1;
			attrName2 = arg_attrName2;
			actionName = arg_actionName;
		}
	}

	public static class PDFCoordinateException extends PDFDocException
	{
	}

	public static class IconNameException extends PDFDocException
	{
	}

	public static class PDFInvalidArgException extends PDFDocException
	{
	}

	public static class PDFSanitizeException extends PDFDocException
	{

		public String error;

		/**
		 * Maps the argument, ignoring case, to a phrase: "collections" stays "collections", "xfa"
		 * becomes "XFA content" and "digital" becomes "digitally signed". Any other string leaves
		 * error null. A null argument throws NullPointerException from equalsIgnoreCase. At most
		 * one check can match, so their order does not matter.
		 */
		public PDFSanitizeException(String error1)
		{
			error = null;
			if (error1.equalsIgnoreCase("collections"))
				error = "collections";
			if (error1.equalsIgnoreCase("XFA"))
				error = "XFA content";
			if (error1.equalsIgnoreCase("digital"))
				error = "digitally signed";
		}
	}

	public static class HtmlToPdfInvalidWaterMarkFileException extends ApplicationException
	{

		/**
		 * A fixed serialVersionUID keeps the serialization identity constant instead of having it
		 * computed from the class structure.
		 */
		private static final long serialVersionUID = 1L;
	}

	public static class DocumentHeaderFooterException extends ApplicationException
	{

		private static final long serialVersionUID = 1L;

		/**
		 * The only constructor requires a cause, which goes straight to ApplicationException.
		 */
		public DocumentHeaderFooterException(Throwable cause)
		{
			super(cause);
		}
	}

	public static class PDFInvalidFormatException extends PDFDocException
	{

		public String attrVal;

		public PDFInvalidFormatException(final String arg_attrVal)
		{
			attrVal = null;
			attrVal = arg_attrVal;
		}
	}

	public static class PDFInvalidScaleException extends PDFDocException
	{

		public String attrVal;
		public String scale;
		public String max;

		/**
		 * This overload reports attribute "scale" with maximum "100". For example, new
		 * PDFInvalidScaleException("150") gives attrVal "150", scale "scale" and max "100".
		 */
		public PDFInvalidScaleException(final String arg_attrVal)
		{
			attrVal = null;
			scale = "scale";
			max = "100";
			attrVal = arg_attrVal;
		}

		/**
		 * This overload sets max to "1.0", and the caller's name replaces "scale". For example,
		 * ("2", "s") gives attrVal "2", scale "s" and max "1.0".
		 */
		public PDFInvalidScaleException(final String attrval, String scale1)
		{
			attrVal = null;
			scale = "scale";
			max = "1.0";
			attrVal = attrval;
			scale = scale1;
		}
	}

	public static class InvalidResolutionException extends PDFDocException
	{

		public String attrVal;

		public InvalidResolutionException(final String arg_attrVal)
		{
			attrVal = null;
			attrVal = arg_attrVal;
		}
	}

	public static class PDFInvalidOpacityException extends PDFDocException
	{

		public String attrVal;

		public PDFInvalidOpacityException(final String arg_attrVal)
		{
			attrVal = null;
			attrVal = arg_attrVal;
		}
	}

	public static class PDFInvalidDDXException extends PDFDocException
	{

		public String attrValue;

		/**
		 * Two overloads, one without and one with a cause passed to PDFDocException; both keep the
		 * offending value.
		 */
		public PDFInvalidDDXException(String arg_attrValue)
		{
			attrValue = null;
			attrValue = arg_attrValue;
		}

		public PDFInvalidDDXException(String arg_attrValue, Throwable t)
		{
			super(t);
			attrValue = null;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFStructFNFException extends PDFDocException
	{

		public String attrValue;

		/**
		 * attrValue is never taken from the arguments and stays null; only the exception e is
		 * passed to PDFDocException.
		 */
		public PDFStructFNFException(Exception e)
		{
			super(e);
			attrValue = null;
		}
	}

	public static class PDFInvalidDocumentVariableException extends PDFDocException
	{
	}

	public static class PDFArchiveUnsuccessfulException extends PDFDocException
	{

		public Object report;

		/**
		 * report is stored as the object passed in, of any type and without checks, so it may be
		 * null.
		 */
		public PDFArchiveUnsuccessfulException(Object report1)
		{
			report = report1;
		}
	}

	public static class PDFSignatureFieldFillingOperationNotPermittedExcception extends PDFDocException
	{

		public String field;

		/**
		 * Names the signature field involved and passes the document to PDFDocException.
		 */
		public PDFSignatureFieldFillingOperationNotPermittedExcception(String field1, Object pdfdoc)
		{
			super(pdfdoc);
			field = null;
			field = field1;
		}
	}

	public static class PDFSignatureFieldCreationNotPermittedExcception extends PDFDocException
	{

		/**
		 * Carries only the document; this class and the signature-related ones after it add no
		 * fields.
		 */
		public PDFSignatureFieldCreationNotPermittedExcception(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class PDFSignatureFieldUnsignNotAllowedException extends PDFDocException
	{

		public PDFSignatureFieldUnsignNotAllowedException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class InvalidVariableException extends ApplicationException
	{

		public String attribute;

		public InvalidVariableException(String attr)
		{
			attribute = null;
			attribute = attr;
		}
	}

	public static class InvalidAttributeValueException extends PDFDocException
	{

		public String attrName;
		public String tagname;
		public String dependentattrName;

		/**
		 * The "CFPDF" preset for tagname is replaced by arg_tagname; dependentattrName names the
		 * second attribute the check involved.
		 */
		public InvalidAttributeValueException(final String arg_attrName, final String arg_tagname, final String arg_dependentattrName)
		{
			attrName = null;
			tagname = "CFPDF";
			dependentattrName = null;
			attrName = arg_attrName;
			tagname = arg_tagname;
			dependentattrName = arg_dependentattrName;
		}
	}

	public static class InvalidDataFileAttributeException extends ApplicationException
	{
	}

	public static class InvalidXmlDataAttributeValueException extends ApplicationException
	{

		/**
		 * Only wraps the given Throwable; no fields of its own.
		 */
		public InvalidXmlDataAttributeValueException(Throwable throwable)
		{
			super(throwable);
		}
	}

	public static class InvalidUseException extends ApplicationException
	{
	}

	public static class InvalidDataXMLException extends ApplicationException
	{
	}

	public static class NotAPDFFormException extends ApplicationException
	{
	}

	public static class FileCouldNotBeFoundException extends ApplicationException
	{

		public String fileName;

		/**
		 * The two overloads differ only in whether a cause is passed to ApplicationException; both
		 * keep the file name.
		 */
		public FileCouldNotBeFoundException(String file)
		{
			fileName = null;
			fileName = file;
		}

		public FileCouldNotBeFoundException(Throwable throwable, String file)
		{
			super(throwable);
			fileName = null;
			fileName = file;
		}
	}

	public static class FileReadOnlyException extends ApplicationException
	{

		public String destination;

		/**
		 * This class and the four after it each store a single destination string as given.
		 */
		public FileReadOnlyException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class FileAccessException extends ApplicationException
	{

		public String destination;

		public FileAccessException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class FileOverwriteException extends ApplicationException
	{

		public String destination;

		public FileOverwriteException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class FileReadWriteException extends ApplicationException
	{

		public String destination;

		public FileReadWriteException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class XDPConvertException extends ApplicationException
	{

		public String sourceFile;

		/**
		 * Stores the source file name as given.
		 */
		public XDPConvertException(String sourceFile1)
		{
			sourceFile = null;
			sourceFile = sourceFile1;
		}
	}

	public static class InvalidFileNameException extends ApplicationException
	{

		public String destination;

		public InvalidFileNameException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class FileIOException extends ApplicationException
	{

		public String destination;

		public FileIOException(String destination1)
		{
			destination = null;
			destination = destination1;
		}
	}

	public static class XMLDataAttributeValueException extends ApplicationException
	{

		public XMLDataAttributeValueException(Throwable throwable)
		{
			super(throwable);
		}
	}

	public static class DataAttributeInvalidXMLException extends ApplicationException
	{

		public DataAttributeInvalidXMLException(Throwable throwable)
		{
			super(throwable);
		}
	}

	public static class TargetFileIsDirectoryException extends ApplicationException
	{

		public String directory;

		/**
		 * Stores the directory path as given.
		 */
		public TargetFileIsDirectoryException(String directory1)
		{
			directory = null;
			directory = directory1;
		}
	}

	public static class FormFillNotAllowedException extends ApplicationException
	{
	}

	public static class FDFNotAllowedException extends ApplicationException
	{
	}

	public static class KeyNotFoundException extends PDFDocException
	{

		private static final long serialVersionUID = 1L;
		public String keyalias;

		/**
		 * Stores the key alias that was looked up, as given.
		 */
		public KeyNotFoundException(String keyalias)
		{
			this.keyalias = null;
			this.keyalias = keyalias;
		}
	}

	public static class UnrecoverablePrivateKeyException extends PDFDocException
	{

		private static final long serialVersionUID = 1L;

		public UnrecoverablePrivateKeyException(Throwable exception)
		{
			super(exception);
		}
	}

	public static class UnabletoSignPDFUsingGivenKeyStoreException extends PDFDocException
	{

		public String filename;

		/**
		 * Keeps the file name of the key store that was used.
		 */
		public UnabletoSignPDFUsingGivenKeyStoreException(String filename)
		{
			this.filename = null;
			this.filename = filename;
		}
	}

	public static class InvalidCoordinatesException extends PDFDocException
	{

		public String coordinates;

		/**
		 * Unlike InvalidCoordinateException below, this variant passes no document object up.
		 */
		public InvalidCoordinatesException(String coordinate)
		{
			coordinates = null;
			coordinates = coordinate;
		}
	}

	public static class InvalidCoordinateException extends PDFDocException
	{

		public String coordinates;

		public InvalidCoordinateException(String coordinate, Object pdfdoc)
		{
			super(pdfdoc);
			coordinates = null;
			coordinates = coordinate;
		}
	}

	public static class UnableToCertifyDocumentException extends PDFDocException
	{

		public UnableToCertifyDocumentException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class SignatureFieldNotFoundException extends PDFDocException
	{

		public String field;

		public SignatureFieldNotFoundException(String field1, Object pdfdoc)
		{
			super(pdfdoc);
			field = null;
			field = field1;
		}
	}

	public static class PageNumberOutOfRangeException extends PDFDocException
	{

		public int page;

		/**
		 * page is an int here rather than a string; the -1 preset is replaced by page1.
		 */
		public PageNumberOutOfRangeException(int page1, Object pdfdoc)
		{
			super(pdfdoc);
			page = -1;
			page = page1;
		}
	}

	public static class NoSignaturesInPDFException extends PDFDocException
	{

		public NoSignaturesInPDFException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class DocumentAlreadyCertifiedException extends PDFDocException
	{

		public DocumentAlreadyCertifiedException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class SignatureFieldNotSignedException extends PDFDocException
	{

		public SignatureFieldNotSignedException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class SignaturesAlreadyExistException extends PDFDocException
	{

		public SignaturesAlreadyExistException(Object pdfdoc)
		{
			super(pdfdoc);
		}
	}

	public static class InvalidKeystoreException extends PDFDocException
	{

		private static final long serialVersionUID = 1L;

		/**
		 * Only wraps the cause; the fixed serialVersionUID is the sole other member.
		 */
		public InvalidKeystoreException(Throwable exception)
		{
			super(exception);
		}
	}

	public static class PDFDocumentInvalidEncryptionPermission extends PDFDocException
	{

		public String permission;


		/**
		 * The empty-string preset is replaced by permission1, so a null argument leaves permission
		 * null.
		 */
		public PDFDocumentInvalidEncryptionPermission(String permission1)
		{
			super();
			permission = "";
			permission = permission1;
		}
	}

	public static class PDFInvalidPermissionException extends PDFDocException
	{

		public String attrName;
		public String attrValue;

		/**
		 * Pairs an attribute name with the permission value it was given.
		 */
		public PDFInvalidPermissionException(final String arg_attrName, final String arg_attrValue)
		{
			attrName = null;
			attrValue = null;
			attrName = arg_attrName;
			attrValue = arg_attrValue;
		}
	}

	public static class PDFOwnerPasswordException extends PDFDocException
	{

		public String attrName;

		/**
		 * Records only the attribute name involved.
		 */
		public PDFOwnerPasswordException(final String arg_attrName)
		{
			attrName = null;
			attrName = arg_attrName;
		}
	}

	public static class PDFOwnerPasswordPermException extends PDFDocException
	{
	}
}
