/*
 * Writes Java values as WDDX XML text to a PrintWriter behind the ObjectOutput interface.
 * writeObject picks a per-type serializer from the owning WddxSerializer's factory, and that
 * serializer calls back into the begin/end helpers and typed writers here to emit nested struct,
 * array, recordset and scalar elements. Text passes through writeChars, which escapes characters
 * using UTF8Converter tables loaded in init. The raw byte writes, writeUTF, writeChar and
 * writeBytes always throw.
 */
package coldfusion.wddx;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.xml.XmlNodeList;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * @exclude
 */
public class WddxOutputStream extends OutputStream implements ObjectOutput
{
	protected WddxSerializer m_serializer;
	protected PrintWriter	m_out;
	/**
	 * Indexed by char code 0-255; each entry says whether that char needs escaping and what to
	 * write in its place. The attribute table is used only for var and field names.
	 */
	protected SpecialCharInfo[] m_UTF8CharTable;
	protected SpecialCharInfo[] m_UTF8AttrCharTable;

	/**
	 * whether date-time values are written with time zone information
	 */
	private boolean usingTimezone = true;
	

	/**
	 * Loads the escape tables through init before any write can happen, because writeChars indexes
	 * them directly.
	 */
	WddxOutputStream(WddxSerializer serializer, PrintWriter out)
		{
		m_serializer = serializer;
		m_out = out;
		init();
		}

	protected void init()
		{
		m_UTF8CharTable = UTF8Converter.getCharInfo();
		m_UTF8AttrCharTable = UTF8Converter.getAttrCharInfo();
		}

	public void flush()
		{
		m_out.flush();
		}

	public void close()
		{
		m_out.close();
		}

	/**
	 * Writes text verbatim; struct types, sort options and recordset field names reach the output
	 * through here with no escaping, unlike var and field names.
	 */
	void writeUnformattedChars(String s) throws IOException
		{
		m_out.write(s);
		}

	void writeStructBegin() throws IOException
		{
		writeUnformattedChars("<struct>");
		}

	void writeStructBegin(String type) throws IOException
		{
		writeUnformattedChars("<struct type='");
		writeUnformattedChars(type);
		writeUnformattedChars("'>");
		}
	/**
	 * Attributes are written in the fixed order type, sorttype, sortorder, localesensitive, and
	 * localeSensitive must be non-null because its toString is called.
	 */
	public void writeStructBegin(String type, String sortType, String sortOrder, Boolean localeSensitive) throws IOException
	{
	writeUnformattedChars("<struct type='");
	writeUnformattedChars(type);
	writeUnformattedChars("' sorttype='");
	writeUnformattedChars(sortType);
	writeUnformattedChars("' sortorder='");
	writeUnformattedChars(sortOrder);
	writeUnformattedChars("' localesensitive='");
	writeUnformattedChars(localeSensitive.toString());
	writeUnformattedChars("' >");
	}
	void writeStructEnd() throws IOException
		{
		writeUnformattedChars("</struct>");
		}

	void writeVarBegin(String name) throws IOException
		{
		writeUnformattedChars("<var name='");
		writeAttribChars(name.toCharArray());
		writeUnformattedChars("'>");
		}

	void writeVarEnd() throws IOException
		{
		writeUnformattedChars("</var>");
		}

	void writeArrayBegin(int length) throws IOException
		{
		writeUnformattedChars("<array length='");
		writeUnformattedChars(String.valueOf(length));
		writeUnformattedChars("'>");
		}

	void writeArrayEnd() throws IOException
		{
		writeUnformattedChars("</array>");
		}

	/**
	 * Field names are joined with commas, so {"A","B"} with 3 rows gives rowCount='3'
	 * fieldNames='A,B'.
	 */
	void writeRecordSetBegin(int rowCount, String[] fields, String type) throws IOException
		{
		writeUnformattedChars("<recordset rowCount='");
		writeUnformattedChars(String.valueOf(rowCount));
		writeUnformattedChars("' fieldNames='");
		for (int i = 0; i < fields.length; i++)
			{
			if (i > 0)
				writeUnformattedChars(",");
			writeUnformattedChars(fields[i]);
			}
		writeUnformattedChars("' type='" + type);
		writeUnformattedChars("'>");
		}

	void writeRecordSetEnd() throws IOException
		{
		writeUnformattedChars("</recordset>");
		}

	void writeFieldBegin(String name) throws IOException
		{
		writeUnformattedChars("<field name='");
		writeAttribChars(name.toCharArray());
		writeUnformattedChars("'>");
		}


	void writeFieldEnd() throws IOException
		{
		writeUnformattedChars("</field>");
		}


	public void writeUTF(String str) throws IOException
		{
		throw new IOException("writeUTF() cannot be called");
		}

	/**
	 * writeShort, writeInt and writeByte widen to long and reuse writeLong, and writeFloat widens
	 * to double and reuses writeDouble, so each of them yields a number element.
	 */
	public void writeShort(int v) throws IOException
		{
		writeLong(v);
		}

	public void writeObject(Object obj) throws java.io.IOException
		{
		if (obj != null)
			{
			// JavaProxy wrappers are unwrapped first so that the serializer matches the wrapped
			// object's type; XmlNodeList is then refused before the factory lookup.
			if (obj instanceof JavaProxy)
				obj = ((JavaProxy)obj).getObject();
			if(obj instanceof XmlNodeList)
				throw new ObjectNotSupportedException(XmlNodeList.class.getName());
			// A null result means no serializer handles this type, and the write ends with an
			// IOException.
			WddxObjectSerializer os = m_serializer.getSerializerFactory().getSerializer(obj);
			if (os != null)
				{
				os.writeObject(this, obj);
				}
			else throw new java.io.IOException("cannot serialize object type " + obj.toString());
			}
		else writeNull();
		}

	public void writeLong(long v) throws IOException
		{
		writeUnformattedChars("<number>");
		writeUnformattedChars(String.valueOf(v));
		writeUnformattedChars("</number>");
		}

	public void writeInt(int v) throws IOException
		{
		writeLong(v);
		}

	public void writeFloat(float v) throws IOException
		{
		writeDouble(v);
		}
	/**
	 * String.valueOf produces Java's double text, so large values may appear in exponent form such
	 * as 1.0E10.
	 */
	public void writeDouble(double v) throws IOException
		{
		writeUnformattedChars("<number>");
		writeUnformattedChars(String.valueOf(v));
		writeUnformattedChars("</number>");
		}

	public void writeCharArray(char s[]) throws IOException
		{
		if (s != null)
			{
			writeUnformattedChars("<string>");
			writeChars(s);
			writeUnformattedChars("</string>");
			}
		else writeNull();
		}

	public void writeChars(String s) throws IOException
		{
		if (s != null)
			{
			writeUnformattedChars("<string>");
			char[] data = s.toCharArray();
			writeChars(data);
			writeUnformattedChars("</string>");
			}
		else writeNull();
		}


	/**
	 * The length attribute is the raw byte count, not the length of the Base64 text in the body.
	 */
	public void writeByteArray(byte b[]) throws IOException
		{
		writeUnformattedChars("<binary length='" + b.length + "'>");
		writeUnformattedChars(Base64Encoder.encode(b));
		writeUnformattedChars("</binary>");
		}

	public void writeChar(int v) throws IOException
		{
		throw new IOException("writeChar() cannot be called");
		}

	public void writeBytes(String s) throws IOException
		{
		throw new IOException("writeBytes() cannot be called");
		}

	public void writeByte(int value) throws IOException
		{
		writeLong(value);
		}

	public void writeBoolean(boolean v) throws IOException
		{
		if (v)
			writeUnformattedChars("<boolean value='true'/>");
		else writeUnformattedChars("<boolean value='false'/>");
		}

	public void write(byte b[], int off, int len) throws IOException
		{
		throw new IOException("write(byte b[], int off, int len) cannot be called");
		}

	public void write(byte b[]) throws IOException
		{
		throw new IOException("write(byte b[]) cannot be called");
		}

	public void write(int b) throws IOException
		{
		throw new IOException("write(int b) cannot be called");
		}

	/**
	 * The struct type comes from the _wddx_structAttributes_type entry when that entry is a
	 * String; otherwise it is the dictionary's class name, and a failed cast is ignored.
	 */
	public void writeDictionary(Dictionary d) throws IOException
		{
		if(d != null)
			{
			String type = null;
			try { type = (String)d.get("_wddx_structAttributes_type"); } catch (Exception e) {}
			if(type == null)
				type = d.getClass().getName();
			writeStructBegin(type);
			Enumeration keys = d.keys();
			Enumeration values = d.elements();
			while (keys.hasMoreElements() && values.hasMoreElements())
				{
				try {
					Object value = values.nextElement();
					String name = keys.nextElement().toString();
					// This is a reference comparison: it skips only the entry whose value is the
					// very String used as the type, so the type entry itself is not written as a
					// var.
					if(value != type)
						{
						writeVarBegin(name);
						writeObject(value);
						writeVarEnd();
						}
					}
				catch (NoSuchElementException e)
					{ throw new IOException("Mismatched enumerations"); }
				}
			writeStructEnd();
			}
		else writeNull();
		}


	/**
	 * Output goes column by column, and each field holds that column's values for every row in
	 * order. RecordSet access is 1-based, so row 0, column 0 reads getField(1, 1).
	 */
	public void writeRecordSet(RecordSet rs) throws IOException
		{
		if(rs != null)
			{
			int rowCount = rs.getRowCount();
			int columnCount = rs.getColumnCount();
			String[] columnNames = rs.getColumnNames();
			String type = rs.getRecordsetType();

			try {
				writeRecordSetBegin(rowCount, columnNames, type);
				for (int column = 0; column < columnCount; column++)
					{
					writeFieldBegin(columnNames[column]);
					for (int row = 0; row < rowCount; row++)
						writeObject(rs.getField(row + 1, column + 1));
					writeFieldEnd();
					}
				writeRecordSetEnd();
				}
			catch (RecordSetException e) {
				throw new IOException("Recordset exception");
				}
			}
		else writeNull();
		}

    /**
     * Writes values[start] through values[start+length-1] and declares length in the array tag;
     * for example, start 2 with length 3 writes indexes 2, 3 and 4.
     */
    public void writeObjectArray(Object[] values, int start, int length) throws IOException
		{
		writeArrayBegin(length);
		for(int i=start;i<start+length;i++)
			writeObject(values[i]);
		writeArrayEnd();
		}

	public void writeObjectArray(Object[] values) throws IOException
		{
	writeObjectArray(values, 0, values.length);
		}

	public void writeVector(Vector v) throws IOException
		{
		if (v != null)
			{
			int size = v.size();
			writeArrayBegin(size);
			for(int i=0;i<size;i++)
				writeObject(v.elementAt(i));
			writeArrayEnd();
			}
		else writeNull();
		}

	/**
	 * The time zone is included unless disableTimezoneInfo was called earlier on this stream.
	 */
	public void writeDate(Date d) throws IOException
		{
		if(d != null)
			{
			writeUnformattedChars("<dateTime>");
			writeUnformattedChars(ISO8601.stringValueOf(d, usingTimezone));
			writeUnformattedChars("</dateTime>");
			}
		else writeNull();
		}

	public void writeNull() throws IOException
		{
		writeUnformattedChars("<null/>");
		}

	public void disableTimezoneInfo() 
		{
		usingTimezone = false;
		}

	/**
	 * Writes each run of plain chars in one call, then the escape for the char that ended the run.
	 * Codes below 256 use charTable, and any higher code becomes a lowercase hex character
	 * reference. An empty array writes nothing.
	 */
	protected void writeChars(char[] data, SpecialCharInfo[] charTable) throws IOException
		{
		int beg = 0;
		int end = 0;
		char c;
		while (data.length > 0 && end < data.length)
			{
			c = data[end++];
			boolean isDone = end == data.length;
			// This extends the run while the current char is plain; afterwards c is either the
			// char that stopped the run or the last char of data.
			while (!isDone && (int)c < 256 && !charTable[(int)c].isSpecialChar)
				{
				c = data[end++];
				isDone = end >= data.length;
				}
			// The whole remaining tail is plain, so it is written as one slice and the loop ends.
			if (isDone && (int)c < 256 && !charTable[(int)c].isSpecialChar)
				{
				m_out.write(data, beg, end-beg);
				break;
				}

			// end-beg-1 leaves out c; for "a<b", with '<' marked special, this writes "a", then
			// the escape for '<', and beg moves to "b".
			if (end > beg + 1)
				{
				// More than one non-special char, so copy before specialChar
				m_out.write(data, beg, end-beg-1);
				}
			if ((int)c < 256)
			    m_out.write(charTable[(int)c].encoding);
			else
			    {
			    // Lowercase hex with no padding, e.g. U+20AC becomes "&#x20ac;".
			    m_out.write("&#x");
			    m_out.write(Integer.toHexString((int)c));
			    m_out.write(";");  
			    }
			beg = end;
			}
		}

	public void writeChars(char[] data) throws IOException
		{
		writeChars(data, m_UTF8CharTable);
		}

	 void writeAttribChars(char[] data) throws IOException
		{
		writeChars(data, m_UTF8AttrCharTable);
		}
	/**
	 * Raised by writeObject for XmlNodeList values; getObjType returns the rejected class name.
	 */
	public static class ObjectNotSupportedException extends ApplicationException {
		private static final long serialVersionUID = 1L;
		private String objType;

		public ObjectNotSupportedException(String s)
		{
			objType = s;
		}
		public String getObjType(){
			return objType;
		}
	}
}
