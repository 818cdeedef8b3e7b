/*
 * Parses a compiled JVM class held in memory to get its class name, a stored source modification
 * time, or where the class ends in a larger buffer. The constructor consumes the magic number.
 * readCpool records each constant pool entry's offset in cpoolIndex, and lookups jump to those
 * offsets and then restore pos. getClassName and getSourceModTime both start reading at the
 * current position, so each needs a fresh reader still just past the magic number.
 */
package coldfusion.compiler;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * 
 * Utility to read class file
 *
 */
public class ClassReader extends ByteArrayInputStream
{
	private static final int CONSTANT_Class              = 7;
	private static final int CONSTANT_Fieldref           = 9;
	private static final int CONSTANT_Methodref          = 10;
	private static final int CONSTANT_InterfaceMethodref = 11;
	private static final int CONSTANT_String             = 8;
	private static final int CONSTANT_Integer            = 3;
	private static final int CONSTANT_Float              = 4;
	private static final int CONSTANT_Long               = 5;
	private static final int CONSTANT_Double             = 6;
	private static final int CONSTANT_NameAndType        = 12;
	private static final int CONSTANT_Utf8               = 1;

	/**
	 * Buffer offset of each pool entry's tag byte, by pool index; slot 0 and the second slot of
	 * each long or double stay 0.
	 */
	private int[] cpoolIndex;

	public ClassReader(byte[] buf) throws IOException
	{
		super(buf);
		if (readInt() != 0xcafebabe) {
			throw new IOException("this does not appear to be a valid class file");
		}
	}

	private int readShort()
	{
		// Big-endian unsigned 16 bits: bytes 0x01 0x02 give 258.
		return (read() << 8 | read());
	}

	private int readInt()
	{
		return (read() << 24 | read() << 16 | read() << 8 | read());
	}

	private void skipFully(int n) throws IOException
	{
		while (n > 0) {
			int c = (int) skip(n);
			// skip returns 0 and never less than 0 at the end of the buffer, so a short buffer is
			// reported as end of file here.
			if (c <= 0) {
				throw new EOFException();
			}
			n -= c;
		}
	}

	private String getUtf8(int i) throws IOException
	{
		int oldPos = pos;
		try {
			// Reads the tag and length, then skips the bytes so pos - len marks their start;
			// finally puts pos back.
			pos = cpoolIndex[i];
			read(); // tag
			int len = readShort();
			skipFully(len);
			return new String(this.buf, pos - len, len, "utf-8");
		}
		finally {
			pos = oldPos;
		}
	}

	private void readCpool() throws IOException
	{
		// The count is one more than the number of entries, because pool indices start at 1.
		int count = readShort();
		cpoolIndex = new int[count];

		for (int i = 1; i < count; i++) {
			cpoolIndex[i] = pos;
			int tag = read();
			switch (tag) {
				case CONSTANT_Utf8:
					int len = readShort();
					skipFully(len);
					break;
				case CONSTANT_Long:
				case CONSTANT_Double:
					readInt();
					++i; // 8-byte constants take two slots
					// fall through to read the second half
				case CONSTANT_Integer:
				case CONSTANT_Float:
					readInt();
					break;

				case CONSTANT_Fieldref:
				case CONSTANT_Methodref:
				case CONSTANT_InterfaceMethodref:
				case CONSTANT_NameAndType:
					readShort();
					// fall through to read the second index
				case CONSTANT_Class:
				case CONSTANT_String:
					readShort();
					break;
				default:
					throw new IllegalStateException("unexpected constant #" + i + " " + tag);
			}
		}
	}

	public String getClassName() throws IOException
	{
		readShort(); // minor ver
		readShort(); // major ver
		readCpool();
		readShort(); // access
		// this_class indexes a Class entry, whose own two-byte field indexes the Utf8 name,
		// returned in internal form with slashes.
		int i = readShort();
		int oldPos = pos;
		try {
			pos = cpoolIndex[i];
			read();
			i = readShort();
			return getUtf8(i);
		}
		finally {
			pos = oldPos;
		}
	}

	public long getSourceModTime() throws IOException
	{
		readShort(); // minor ver
		readShort(); // major ver
		readCpool();
		readShort(); // access
		readShort(); // this
		readShort(); // super

		// Interfaces, fields and methods are skipped only to reach the class attribute list.
		int int_count = readShort();
		skipInterfaces(int_count);

		int field_count = readShort();
		skipFields(field_count);

		int method_count = readShort();
		skipMethods(method_count);

		int attr_count = readShort();
		// Gives -1 when no matching attribute is found.
		return getSourceModTime(attr_count);
	}

	/**
	 * Rebuilds cpoolIndex for the class at start, so later lookups refer to that class; returns
	 * the offset just past it.
	 */
	public int findEndOfClass(int start) throws IOException
	{
		int oldPos = pos;
		pos = start;
		int result = -1;

		try {
			if (readInt() != 0xcafebabe) {
				throw new IOException("this does not appear to be a valid class byte array");
			}
			readShort(); // minor ver
			readShort(); // major ver
			readCpool();
			readShort(); // access
			readShort(); // this
			readShort(); // super

			int int_count = readShort();
			skipInterfaces(int_count);

			int field_count = readShort();
			skipFields(field_count);

			int method_count = readShort();
			skipMethods(method_count);

			int attr_count = readShort();
			skipAttrs(attr_count);

			result = pos;
		}
		finally {
			pos = oldPos;
		}
		return result;
	}

	private void skipInterfaces(int intCount) throws IOException
	{
		for (int i = 0; i < intCount; i++) {
			// Each interface entry is two bytes.
			skipFully(2);
		}
	}

	private void skipFields(int fieldCount) throws IOException
	{
		for (int i = 0; i < fieldCount; i++) {
			// Access flags, name index and descriptor index, two bytes each.
			skipFully(6);
			int attr_count = readShort();
			skipAttrs(attr_count);
		}
	}

	private void skipAttrs(int attrCount) throws IOException
	{
		for (int i = 0; i < attrCount; i++) {
			// Two-byte name index, then a four-byte length giving the body size.
			skipFully(2);
			int attr_length = readInt();
			skipFully(attr_length);
		}
	}

	private void skipMethods(int methodCount) throws IOException
	{
		for (int i = 0; i < methodCount; i++) {
			skipFully(6);
			int attr_count = readShort();
			skipAttrs(attr_count);
		}
	}

	private long getSourceModTime(int attr_count) throws IOException
	{
		for (int i = 0; i < attr_count; i++) {
			int nameIndex = readShort();
			String name = getUtf8(nameIndex);
			// The matching body is a two-byte pool index of a Long constant holding the time.
			if (name.equals("com.macromedia.SourceModTime")) {
				int length = readInt();
				if (length == 2) {
					int longPos = readShort();
					long value = getLong(longPos);
					return value;
				}
				else {
					// ignore
				}
			}
			else {
				int length = readInt();
				skipFully(length);
			}
		}
		return -1;
	}

	private long readLong()
	{
		// Most significant byte first: 00 00 00 00 00 00 01 00 gives 256.
		return ((long) read() << 56 |
				(long) read() << 48 |
				(long) read() << 40 |
				(long) read() << 32 |
				(long) read() << 24 |
				(long) read() << 16 |
				(long) read() << 8 |
				(long) read());
	}

	private long getLong(int index)
	{
		int oldPos = pos;
		try {
			pos = cpoolIndex[index];
			// Skips the Long entry's tag so the next eight bytes are its value.
			read(); // tag
			return readLong();
		}
		finally {
			pos = oldPos;
		}
	}
}
