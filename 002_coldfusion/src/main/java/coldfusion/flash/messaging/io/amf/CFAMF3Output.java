package coldfusion.flash.messaging.io.amf;

import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.xml.XmlNodeList;

import flex.messaging.io.PagedRowSet;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.StatusInfoProxy;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Output;

import java.io.Externalizable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.RowSet;

import org.w3c.dom.Document;

/**
 * Custom Amf3Output implementation for ColdFusion This converts all types to
 * ColdFusion equivalent
 * 
 */
public class CFAMF3Output extends Amf3Output {

	/**
	 * Working implementation of AMF3Output
	 * 
	 * @param context
	 */
	public CFAMF3Output(SerializationContext context) {
		super(context);
	}

	/**
	 * This overrides the writeObject method
	 */
	public void writeObject(Object o) throws IOException {
		// Null Case
		if (o == null) {
			writeAMFNull();
		}
		/*
		 * Use writeExternal on objects that implement the Externalizable
		 * interface
		 */
		else if (!context.legacyExternalizable && (o instanceof Externalizable)) {
			// Externalizable is checked before every other type, unless legacyExternalizable is
			// set.
			writeCustomObject(o);
		}
		// Treat Strings as AMF String objects
		else if ((o instanceof String) || (o instanceof Character)) {
			String s = o.toString();
			writeAMFString(s);
		}
		// Treat all numeric objects as AMF Numbers or Int's
		else if (o instanceof Number) {
			// AMF Integer
			if ((o instanceof Integer) || (o instanceof Short) || (o instanceof Byte)) {
				int i = ((Number) o).intValue();
				writeAMFInt(i);
			}
			// AMF Number
			else {
				// Unless legacyBigNumbers is set, BigInteger and BigDecimal are sent as strings to
				// keep every digit.
				if (!context.legacyBigNumbers && ((o instanceof BigInteger) || (o instanceof BigDecimal))) {
					writeAMFString(((Number) o).toString());
				} else {
					double d = ((Number) o).doubleValue();
					writeAMFDouble(d);
				}
			}
		}
		// Treat Booleans as AMF Booleans
		else if (o instanceof Boolean) {
			writeAMFBoolean(((Boolean) o).booleanValue());
		}

		// Treat OleDateTime as AMF Dates
		else if (o instanceof OleDateTime) {
			// This comes before the Date branch so an OleDateTime takes its own writer.
			writeAMFDate((OleDateTime) o);
		}
		// Treat Date's as AMF Dates
		else if (o instanceof Date) {
			writeAMFDate((Date) o);
		}
		// Treat Calendar's as AMF Dates
		else if (o instanceof Calendar) {
			writeAMFDate(((Calendar) o).getTime());
		} else if (o instanceof Document) {
			// Check and see if we should force legacy XML encoding
			if (context.legacyXMLDocument) {
				// The marker is written before the reference check, since a reference only writes
				// an index after it.
				out.write(7);
			} else {
				out.write(11);
			}

			// Write object, if not sent by reference
			if (!byReference(o)) {
				// Convert to a string and write as UTF
				String xml = documentToString(o);
				// Output trace information
				if (isDebug) {
					trace.write(xml);
				}
				writeAMFUTF(xml);
			}
		}
		// Is this an XML node list
		else if (o instanceof XmlNodeList) {
			// Check and see if we should force legacy XML encoding
			if (context.legacyXMLDocument) {
				out.write(7);
			} else {
				out.write(11);
			}

			// Write object, if not sent by reference
			if (!byReference(o)) {
				// Convert to a string and write as UTF
				String xml = documentToString(TranslationUtil.translate((XmlNodeList) o));
				// Output trace information
				if (isDebug) {
					trace.write(xml);
				}
				writeAMFUTF(xml);
			}
		} else {
			Class cls = o.getClass();
			// Lists are checked before maps, so a List that is also a Map is still sent as an
			// array.
			if (o instanceof List) {
				// This is where we should handle saying whether or not we treat
				// a cf array as an array or a collection
				writeAMFArray((List) o);
			} else if (context.legacyMap && ((o instanceof Map) && !(o instanceof ASObject))) {
				// With legacyMap set, a Struct also goes this way, since it is a Map and is not an
				// ASObject.
				writeMapAsECMAArray((Map) TranslationUtil.translate((Map) o));
			} else if (o instanceof Struct) {
				writeCustomObject((Map) TranslationUtil.translate((Map) o));
			} else if (o instanceof QueryTable) {
				// The query is translated first, then sent as a collection or an ArrayCollection.
				if (context.legacyCollection) {
					writeCollection((Collection) TranslationUtil.translate((QueryTable) o), null);
				} else {
					writeArrayCollection((Collection) TranslationUtil.translate((QueryTable) o), null);
				}
			} else if (o instanceof Collection) {
				if (context.legacyCollection) {
					writeCollection((Collection) o, null);
				} else {
					writeArrayCollection((Collection) o, null);
				}
			} else if (cls.isArray()) {
				writeAMFArray(o, cls.getComponentType());
			} else {
				if (o instanceof RowSet) {
					o = new PagedRowSet((RowSet) o, Integer.MAX_VALUE, false);
				} else if (context.legacyThrowable && (o instanceof Throwable)) {
					o = new StatusInfoProxy((Throwable) o);
				}
				writeCustomObject(o);
			}
		}
	}

	/**
	 * Working implementation to write dates
	 * 
	 * @param oled
	 * @throws IOException
	 */
	protected void writeAMFDate(OleDateTime oled) throws IOException {
		// Write type date
		out.write(8);

		// Only write object, if not sent by reference
		if (!byReference(oled)) {
			// Output trace information
			if (isDebug) {
				trace.write(oled);
			}

			// Write object inline
			writeUInt29(1);
			// writeUInt29(1) marks an inline value, not a reference; the time is sent in
			// milliseconds as a double.
			out.writeDouble(oled.getTime());
		}
	}

	/**
	 * Support to send as arrays
	 * 
	 * @param a
	 * @throws IOException
	 */
	protected void writeAMFArray(List a) throws IOException {
		RemotingContext rContext = RemotingContext.getCurrent();
		// if cf arrays should be converted to lists or arraycollection
		if (rContext.isCfArraysToLists()) {
			if (context.legacyCollection) {
				writeCollection(a, null);
			} else {
				writeArrayCollection(a, null);
			}
		} else {
			// Normal AMF Arrays
			writeObjectArray(a.toArray(), null);
		}
	}
}
