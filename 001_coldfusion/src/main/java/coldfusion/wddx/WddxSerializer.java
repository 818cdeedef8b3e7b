package coldfusion.wddx;

import coldfusion.runtime.CFBoolean;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Writes an object graph as a WDDX packet:
 * <code>&lt;wddxPacket version='1.0'&gt;&lt;header/&gt;&lt;data&gt;...&lt;/data&gt;&lt;/wddxPacket&gt;</code>.
 * To a Writer the characters go as they are (WddxWriter); to an OutputStream the packet is written
 * as UTF-8 with every character above 127 as a character reference (WddxOutputStream).
 */
public class WddxSerializer
{
	private static final String PACKET_BEGIN = "<wddxPacket version='1.0'><header/><data>";
	private static final String PACKET_END = "</data></wddxPacket>";

	private final SerializerFactory m_factory = new SerializerFactory();
	private boolean usingTimezone = true;

	public WddxSerializer()
	{
	}

	/**
	 * Dates are then written without their time zone offset.
	 */
	public void disableTimezoneInfo()
	{
		usingTimezone = false;
	}

	public void serialize(Object obj, Writer out) throws IOException
	{
		// PrintWriter swallows IOExceptions, so checkError is asked afterwards to report a failed
		// write.
		PrintWriter pw = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out);
		write(new WddxWriter(this, pw), obj);
		if (pw.checkError())
			throw new IOException("error writing the WDDX packet");
	}

	public void serialize(Object obj, OutputStream out) throws IOException
	{
		// The stream is wrapped but not closed; the caller keeps ownership of out.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		write(new WddxOutputStream(this, pw), obj);
		if (pw.checkError())
			throw new IOException("error writing the WDDX packet");
	}

	private void write(WddxOutputStream out, Object obj) throws IOException
	{
		// The time zone setting goes onto each new output before anything is written.
		if (!usingTimezone)
			out.disableTimezoneInfo();
		out.writeUnformattedChars(PACKET_BEGIN);
		out.writeObject(obj);
		out.writeUnformattedChars(PACKET_END);
		// Flush before checkError, so buffered characters reach the target and their write errors
		// show.
		out.flush();
	}

	SerializerFactory getSerializerFactory()
	{
		return m_factory;
	}

	/**
	 * Chooses the serializer for an object by its type.
	 */
	static class SerializerFactory
	{
		private final WddxObjectSerializer stringSerializer = new StringSerializer();
		private final WddxObjectSerializer numberSerializer = new NumberSerializer();
		private final WddxObjectSerializer booleanSerializer = new BooleanSerializer();
		private final WddxObjectSerializer characterSerializer = new CharacterSerializer();
		private final WddxObjectSerializer dateSerializer = new DateSerializer();
		private final WddxObjectSerializer byteArraySerializer = new ByteArraySerializer();
		private final WddxObjectSerializer recordSetSerializer = new RecordSetSerializer();
		private final WddxObjectSerializer vectorSerializer = new VectorSerializer();
		private final WddxObjectSerializer listSerializer = new ListSerializer();
		private final WddxObjectSerializer dictionarySerializer = new DictionarySerializer();
		private final WddxObjectSerializer mapSerializer = new MapSerializer();
		private final WddxObjectSerializer objectArraySerializer = new WddxObjectSerializer() {
			public void writeObject(WddxOutputStream out, Object obj) throws IOException
			{
				out.writeObjectArray((Object[]) obj);
			}
		};
		private final WddxObjectSerializer cfBooleanSerializer = new WddxObjectSerializer() {
			public void writeObject(WddxOutputStream out, Object obj) throws IOException
			{
				out.writeBoolean(((CFBoolean) obj).value);
			}
		};
		private final WddxObjectSerializer objectSerializer = new ObjectSerializer();

		WddxObjectSerializer getSerializer(Object obj)
		{
			// Order matters: Vector is checked before List, and Dictionary before Map, so a
			// Hashtable takes the Dictionary path.
			if (obj instanceof String)
				return stringSerializer;
			if (obj instanceof Number)
				return numberSerializer;
			if (obj instanceof Boolean)
				return booleanSerializer;
			if (obj instanceof CFBoolean)
				return cfBooleanSerializer;
			if (obj instanceof Character)
				return characterSerializer;
			if (obj instanceof Date)
				return dateSerializer;
			if (obj instanceof byte[])
				return byteArraySerializer;
			if (obj instanceof RecordSet)
				return recordSetSerializer;
			if (obj instanceof Vector)
				return vectorSerializer;
			if (obj instanceof List)
				return listSerializer;
			if (obj instanceof Dictionary)
				return dictionarySerializer;
			if (obj instanceof Map)
				return mapSerializer;
			if (obj instanceof Object[])
				return objectArraySerializer;
			// Everything else, null included, since instanceof is false for null.
			return objectSerializer;
		}
	}
}
