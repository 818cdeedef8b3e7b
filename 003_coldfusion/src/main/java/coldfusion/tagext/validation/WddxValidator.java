/*
 * Checks a WDDX packet for syntactic validity with a validating SAX parser. validate cuts the
 * input so it starts at the wddxPacket element, puts an internal DTD describing the packet grammar
 * in front, and parses the result with this object as the error handler. error and fatalError turn
 * a parse problem into a SAXException carrying a WddxParseException, which ends the parse;
 * validate then reports it as an InvalidWddxPacketException. Warnings are ignored.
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

/**
 * This validator accepts WDDX and determines its syntactic validity.  It
 * throws a <code>CFTypeValidationException</code> if the passed-in wddx is
 * not valid.
 * <p/>
 * The content of data classified as binary, recordset, or datetime is not validated.
 *
 */
public class WddxValidator extends HandlerBase
{
    /**
     * Built once in the constructor and reused by every validate call on this instance, so calls
     * on one validator share it.
     */
    private SAXParser parser;

    /**
     * Internal DTD subset with wddxPacket as root element; prepending it to each packet gives the
     * parser a grammar to validate against. Values such as number, dateTime and binary are
     * declared as plain #PCDATA, so their text format is not checked.
     */
    private static final String dtd = "<!DOCTYPE wddxPacket [" +
        //wddx packet
        "<!ELEMENT wddxPacket (header, data)>" +
        "<!ATTLIST wddxPacket version CDATA #REQUIRED>" +
        //header
        "<!ELEMENT header (comment?)>" +
        "<!ELEMENT comment (#PCDATA)>" +
        //data
        "<!ELEMENT data (null | boolean | number | dateTime | string | array | struct | recordset | binary)>" +
        //null data type
        "<!ELEMENT null EMPTY>" +
        "<!ATTLIST null type CDATA #IMPLIED>" +
        //boolean data type
        "<!ELEMENT boolean EMPTY>" +
        "<!ATTLIST boolean value (true | false) #REQUIRED type CDATA #IMPLIED>" +
        //string data type
        "<!ELEMENT string (#PCDATA | char)*>" +
        "<!ATTLIST string type CDATA #IMPLIED>" +
        "<!ELEMENT char EMPTY>" +
        "<!ATTLIST char code CDATA #REQUIRED>" +
        //number data type
        "<!ELEMENT number (#PCDATA)>" +
        "<!ATTLIST number type CDATA #IMPLIED>" +
        //datetime data type
        "<!ELEMENT dateTime (#PCDATA)>" +
        "<!ATTLIST dateTime type CDATA #IMPLIED>" +
        //array
        "<!ELEMENT array (null | boolean | number | dateTime | string | array | struct | recordset | binary)*>" +
        "<!ATTLIST array length CDATA #REQUIRED type CDATA #IMPLIED>" +
        //struct
        "<!ELEMENT struct (var*)>" +
        "<!ATTLIST struct type CDATA #IMPLIED>" +
        "<!ELEMENT var (null | boolean | number | dateTime | string | array | struct | recordset | binary)>" +
        "<!ATTLIST var name CDATA #REQUIRED>" +
        //recordset
        "<!ELEMENT recordset (field*)>" +
        "<!ATTLIST recordset rowCount CDATA #REQUIRED fieldNames CDATA #REQUIRED type CDATA #IMPLIED>" +
        "<!ELEMENT field (null | boolean | number | dateTime | string | binary)*>" +
        "<!ATTLIST field name CDATA #REQUIRED>" +
        //binary
        "<!ELEMENT binary (#PCDATA)>" +
        "<!ATTLIST binary encoding CDATA #FIXED \"base64\" length CDATA #IMPLIED type CDATA #IMPLIED>" +
        "]>";

    public WddxValidator()
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Validation makes the parser report DTD violations through error(); without it only
            // well-formedness would be checked. Namespace awareness is off because the DTD uses
            // plain element names.
            factory.setValidating(true);
            factory.setNamespaceAware(false);
            this.parser = factory.newSAXParser();
        }
        catch ( Exception e )
        {
            throw new CFTypeValidationException(e);
        }
    }

    /**
     * Validates the packet against the WDDX DTD, starting at the wddxPacket element.
     *
     * @param wddx the packet; its <code>toString()</code> value is validated.
     */
    public void validate( Object wddx )
        throws CFTypeValidationException
    {
        try
        {
            String wddxStr = wddx.toString();
            // Case-sensitive search for the first occurrence of the element name.
            int packetIndex = wddxStr.indexOf("wddxPacket");
            if ( packetIndex < 0 )
            {
                throw new MissingWddxRootElementException(wddx);
            }
            // Everything before the name, including its own '<' and any XML declaration, is
            // dropped and replaced by the DTD and a fresh '<', since a declaration after the
            // DOCTYPE would not parse. For "<?xml version='1.0'?><wddxPacket version='1.0'>..."
            // the parsed text becomes the DTD followed by "<wddxPacket version='1.0'>...".
            wddxStr = new StringBuffer().append(dtd).append("<").
                append(wddxStr.substring(packetIndex)).toString();
            this.parser.parse(new InputSource(new StringReader(wddxStr)),
                this);
        }
        catch ( Exception ex )
        {
            throw new InvalidWddxPacketException(this, ex);
        }
    }

    public void warning( SAXParseException spe )
        throws SAXException
    {
        //Warnings are ignored.
    }

    /**
     * Recoverable errors, which include DTD validity violations, are escalated like fatal ones, so
     * the first one stops the parse.
     */
    public void error( SAXParseException spe )
        throws SAXException
    {
        throwSAXException(spe);
    }

    public void fatalError( SAXParseException spe )
        throws SAXException
    {
        throwSAXException(spe);
    }

    private void throwSAXException( SAXParseException spe )
        throws SAXException
    {
        // Carries the parser's line and column so the resulting message can locate the problem in
        // the packet.
        WddxParseException parseEx = new WddxParseException(spe.getSystemId(),
            spe.getPublicId(),
            spe.getLineNumber(),
            spe.getColumnNumber(),
            spe);
        throw new SAXException(parseEx);
    }

    public static class InvalidWddxPacketException extends CFTypeValidationException
    {
        private final WddxValidator validator;

        public String getErrorMessage()
        {
            // rootCause is the exception caught in validate, for parse problems the SAXException
            // built by throwSAXException.
            return rootCause.getMessage();
        }

        public InvalidWddxPacketException( WddxValidator validator, Throwable rootCause )
        {
            super(rootCause);
            this.validator = validator;
        }
    }

    public static class MissingWddxRootElementException extends CFTypeValidationException
    {
        /**
         * The object given to validate whose text lacked the wddxPacket name.
         */
        public Object value;

        public MissingWddxRootElementException( Object value )
        {
            this.value = value;
        }
    }
}
