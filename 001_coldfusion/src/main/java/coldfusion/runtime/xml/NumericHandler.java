/*
 * Writes any Number as its trimmed string form and reads NUMBER text back as a Double. deserialize
 * requires the reader to be on a non-blank CHARACTERS event and advances past it, so the caller
 * lands on the enclosing end tag.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class NumericHandler extends AbstractHandler {

    public NumericHandler(Registry registry) {
        super(registry);
    }

    public boolean canSerialize(Object obj) {
        return obj instanceof Number;
    }

    public void serialize(XMLGenerator generator, Object obj, boolean serializeForCF) throws SerializationException {
        // String.valueOf gives the Number's own text, e.g. Integer 5 becomes "5" and Double 2.5
        // becomes "2.5".
        generator.addText(String.valueOf(obj).trim());
    }

    public boolean canDeSerialize(String type) {
        return Handler.NUMBER.equalsIgnoreCase(type.trim());
    }

    public Object deserialize(XMLReader reader, Class expectedType, boolean deserializeForCF) throws XMLParseException {
        double returnValue = -1;
        
        int eventType = reader.getEventType();

        if(eventType != XMLStreamConstants.CHARACTERS) {
            throw new XMLParseException(RB.getString(this, "NumericHandler.InvalidValue")); //NOI18N
        }
        
        String text = reader.getText();
        if(null == text || text.trim().length() == 0){
            throw new XMLParseException(RB.getString(this, "NumericHandler.InvalidValue")); //NOI18N
        }
        try {
            // Cast._double parses the trimmed text; a value that fails to parse is reported with
            // the same invalid-value message as missing text.
            returnValue = Cast._double(text.trim());
        } catch (Cast.NumberConversionException ex) {
            throw new XMLParseException(RB.getString(this, "NumericHandler.InvalidValue")); //NOI18N
        }

        try {
            // The reader moves only after a successful parse, so a failure leaves it on the bad
            // text.
            reader.next();
        } catch (XMLStreamException ex) {
            throw new XMLParseException(ex);
        }
        
        // The result is always a Double, whatever Number was written, e.g. "5" reads back as 5.0.
        return new java.lang.Double(returnValue);
    }

    public String getType(Object obj) {
        return Handler.NUMBER;
    }

}
