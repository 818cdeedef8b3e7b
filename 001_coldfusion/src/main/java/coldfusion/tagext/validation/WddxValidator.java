/*
 * Checks that a value's text form is a DTD-valid WDDX packet. The constructor builds one
 * validating, non-namespace-aware SAX parser. validate cuts the text down to the wddxPacket
 * element, prepends a built-in DOCTYPE and parses it with this object as the handler. Recoverable
 * and fatal parse errors are rethrown as SAXException wrapping a WddxParseException, warnings are
 * dropped, and validate wraps any failure in InvalidWddxPacketException.
 */
package coldfusion.tagext.validation;

import coldfusion.wddx.WddxParseException;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class WddxValidator extends HandlerBase {

  private SAXParser parser;

  public WddxValidator() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Validation makes the parser check the document against the DOCTYPE added in validate and
      // report violations through error().
      factory.setValidating(true);
      factory.setNamespaceAware(false);
      parser = factory.newSAXParser();
    } catch(Exception e) {
      throw new CFTypeValidationException(e);
    }
  }

  public void validate(Object wddx) throws CFTypeValidationException {
    try {
      String wddxStr = wddx.toString();
      // Finds the first occurrence of the marker. For "<?xml version='1.0'?><wddxPacket
      // version='1.0'>…", the index points just past "<". The substring starts at "wddxPacket
      // version=…", and re-adding "<" restores the start tag while dropping the XML declaration
      // and anything else before it.
      int packet = wddxStr.indexOf("wddxPacket");
      // This throw is inside the try, so the catch below wraps it in InvalidWddxPacketException as
      // well.
      if(packet < 0)
        throw new MissingWddxRootElementException(wddx);

      // The DOCTYPE has to come before the root element, which is why the prefix is cut off first.
      wddxStr = dtd + "<" + wddxStr.substring(packet);
      parser.parse(new InputSource(new StringReader(wddxStr)), this);
    }
    catch(Exception ex) {
      throw new InvalidWddxPacketException(ex);
    }
  }

/**
 * Receive notification of a parser warning. Warnings are ignored.
 *
 * @param spe The warning information encoded as an exception.
 */
  public void warning (SAXParseException spe)
    throws SAXException
  {
  }

/**
 * Receive notification of a recoverable parser error and rethrow it
 * wrapped in a WddxParseException.
 *
 * @param spe The error information encoded as an exception.
 * @exception org.xml.sax.SAXException always.
 */
  public void error (SAXParseException spe)
    throws SAXException
  {
    // HandlerBase ignores recoverable errors by default; throwing here makes DTD validity errors
    // stop the parse and fail validate.
    throwSAXException(spe);
  }

/**
 * Receive notification of a non-recoverable parser error and rethrow it
 * wrapped in a WddxParseException.
 *
 * @param spe The error information encoded as an exception.
 * @exception org.xml.sax.SAXException always.
 */
  public void fatalError (SAXParseException spe)
    throws SAXException
  {
    throwSAXException(spe);
  }

  private void throwSAXException(SAXParseException spe)
    throws SAXException {
    // Carries the parser's system id, public id, line and column into the WDDX exception, keeping
    // the original as the cause.
    WddxParseException parseEx = new WddxParseException(spe.getSystemId(), spe.getPublicId(), spe.getLineNumber(), spe.getColumnNumber(), spe);
    throw new SAXException(parseEx);
  }



  /**
   * A non-static inner class, so each instance needs an enclosing WddxValidator; validate creates
   * it with the caught exception as its root cause.
   */
  public class InvalidWddxPacketException extends CFTypeValidationException {
    public String getErrorMessage() {
      // Reports the root cause's message instead of a message of its own.
      return rootCause.getMessage();
    }

    public InvalidWddxPacketException(Throwable rootCause)
   {
     super(rootCause);
   }
  }

  public static class MissingWddxRootElementException extends CFTypeValidationException {
    /**
     * Keeps the value that had no marker, for reporting.
     */
    public Object value;
    public MissingWddxRootElementException(Object value) {
      this.value = value;
    }
  }


  /**
   * Internal DTD subset. A packet holds a header and one data value. Arrays, struct vars and data
   * each take any value type, so they nest recursively, while recordset fields take only scalar
   * and binary values.
   */
  private static final String dtd =
      "<!DOCTYPE wddxPacket ["
		+  "<!ELEMENT wddxPacket (header, data)>"
		+  "<!ATTLIST wddxPacket version CDATA #REQUIRED>"

		+  "<!ELEMENT header (comment?)>"

		+  "<!ELEMENT comment (#PCDATA)>"

		+  "<!ELEMENT data (null | boolean | number |"
		+ " dateTime | string | array | struct |"
		+ " recordset | binary)>"

		+  "<!ELEMENT null EMPTY>"
		+  "<!ATTLIST null type CDATA #IMPLIED>"

		+  "<!ELEMENT boolean EMPTY>"
		+  "<!ATTLIST boolean value (true | false) #REQUIRED type CDATA #IMPLIED>"

		+  "<!ELEMENT string (#PCDATA | char)*>"
		+  "<!ATTLIST string type CDATA #IMPLIED>"

		+  "<!ELEMENT char EMPTY>"
		+  "<!ATTLIST char code CDATA #REQUIRED>"

		+  "<!ELEMENT number (#PCDATA)>"
		+  "<!ATTLIST number type CDATA #IMPLIED>"

		+  "<!ELEMENT dateTime (#PCDATA)>"
		+  "<!ATTLIST dateTime type CDATA #IMPLIED>"

		+  "<!ELEMENT array (null | boolean | number |"
		+ " dateTime | string | array | struct |"
		+ " recordset | binary)*>"
		+  "<!ATTLIST array length CDATA #REQUIRED type CDATA #IMPLIED>"

		+  "<!ELEMENT struct (var*)>"
		+  "<!ATTLIST struct type CDATA #IMPLIED>"

		+  "<!ELEMENT var (null | boolean | number |"
		+ " dateTime | string | array | struct |"
		+ " recordset | binary)>"
		+  "<!ATTLIST var name CDATA #REQUIRED>"


		+  "<!ELEMENT recordset (field*)>"
		+  "<!ATTLIST recordset rowCount CDATA #REQUIRED fieldNames CDATA #REQUIRED type CDATA #IMPLIED>"

		+  "<!ELEMENT field (null | boolean | number |"
		+ " dateTime | string | binary)*>"
		+  "<!ATTLIST field name CDATA #REQUIRED>"

		+  "<!ELEMENT binary (#PCDATA)>"
		+  "<!ATTLIST binary encoding CDATA #FIXED \"base64\" length CDATA #IMPLIED type CDATA #IMPLIED>"
		+ "]>";

}
