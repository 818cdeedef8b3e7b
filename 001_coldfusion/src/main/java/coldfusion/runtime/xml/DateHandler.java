/*
 * Writes dates and calendars as text in one fixed pattern and reads them back into OleDateTime
 * values, also accepting other date strings the runtime cast understands.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.Cast;
import coldfusion.runtime.OleDateTime;
import coldfusion.util.RB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class DateHandler extends AbstractHandler {

	/**
	 * Full month name, comma, two-digit day, four-digit year and 24-hour time; the same instance
	 * both formats and parses.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMM, dd yyyy HH:mm:ss"); 
	
	public DateHandler(Registry registry) {
		super(registry);
	}

	@Override
	public boolean canSerialize(Object obj) {
		return (obj instanceof Calendar) || (obj instanceof Date);
	}

	@Override
	public void serialize(XMLGenerator generator, Object obj, boolean useCustomSerializer) throws SerializationException {
		String dt = "";
		// A Calendar is formatted through its time; any other object leaves the text empty.
		if(obj instanceof Calendar) {
			dt = dateFormat.format(((Calendar)obj).getTime());
		}else if (obj instanceof Date) {
			dt = dateFormat.format((Date)obj);
		}
		generator.addText(dt);
	}

	@Override
	public boolean canDeSerialize(String type) {
		return "DATE".equalsIgnoreCase(type.trim());
	}

	@Override
	public Object deserialize(XMLReader reader, Class type, boolean useCustomeSerializer) throws XMLParseException {
		Date instance = null;
		int eventType = reader.getEventType();
		// The reader must already be on the text node inside the element, and blank text is
		// rejected.
		if(XMLStreamConstants.CHARACTERS != eventType)
			throw new XMLParseException(RB.getString(this, "DateHandler.InvalidValue"));
		String text = reader.getText();
		
		if(null == text || text.trim().length() == 0)
			throw new XMLParseException(RB.getString(this, "DateHandler.InvalidValue"));
			
		try {
			instance = dateFormat.parse(text.trim());
		} catch (ParseException e1) {
			try {
				// Text not matching the fixed pattern gets a second try through the general date
				// cast.
				instance = Cast._Date(text.trim());
			} catch (Cast.DateStringConversionException e) {
				throw new XMLParseException(RB.getString(this, "DateHandler.InvalidValue"));
			}
		}
		try {
			// Moves past the text so the reader sits on the enclosing end tag.
			reader.next();
		} catch (XMLStreamException e) {
			throw new XMLParseException(e);
		}
		return new OleDateTime(instance);
	}

	@Override
	public String getType(Object obj) {
		return "DATE";
	}
}
