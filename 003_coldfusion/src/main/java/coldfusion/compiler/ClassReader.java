/*
 * Reads values straight out of a Java class file held in memory by walking the standard layout:
 * magic number, version, constant pool, flags, class references, interfaces, fields, methods and
 * attributes. readCpool records where each constant-pool entry starts, so getUtf8 and getLong can
 * jump to an entry and then restore pos. The constructor consumes the magic number, and
 * getClassName and getSourceModTime both continue from the current position, so only one of them
 * can be called on a given instance. findEndOfClass instead parses from a given offset and leaves
 * pos as it was.
 */
package coldfusion.compiler;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ClassReader extends ByteArrayInputStream {
    private static final int CONSTANT_Class = 7;

    private static final int CONSTANT_Fieldref = 9;

    private static final int CONSTANT_Methodref = 10;

    private static final int CONSTANT_InterfaceMethodref = 11;

    private static final int CONSTANT_String = 8;

    private static final int CONSTANT_Integer = 3;

    private static final int CONSTANT_Float = 4;

    private static final int CONSTANT_Long = 5;

    private static final int CONSTANT_Double = 6;

    private static final int CONSTANT_NameAndType = 12;

    private static final int CONSTANT_Utf8 = 1;

    /**
     * Start offset of each constant-pool entry, by pool index. Slot 0 and the second slot of long
     * and double entries stay 0. The array is rebuilt on every readCpool call.
     */
    private int[] cpoolIndex;

    public ClassReader(byte[] bytes) throws IOException {
        super(bytes);

        if (readInt() != 0xcafebabe) {
            throw new IOException("this does not appear to be a valid class file");
        }
    }

    private int readShort() {
        // Big-endian, as the class-file format requires; the bytes are read in order, left to
        // right.
        return read() << 8 | read();
    }

    private int readInt() {
        return read() << 24 | read() << 16 | read() << 8 | read();
    }

    
    
    /**
     * skip() may skip fewer bytes than requested, so keep skipping until done.
     */
    private void skipFully(int n) throws IOException {
        while (n > 0) {
            int skipped = (int) skip(n);
            if (skipped <= 0){
                throw new EOFException();
            }
            n -= skipped;
        }
    }
    
    /**
     * Jumps to entry i, skips the tag, reads the two-byte length and decodes that many bytes, then
     * restores pos so the caller's parse position is unchanged.
     */
    private String getUtf8(int i) throws IOException {
        int oldPos = pos;
        try {
            pos = cpoolIndex[i];
            
            read(); // tag
            
            int len = readShort();
            
            skipFully(len);
            
            // After skipFully, pos is just past the bytes, so they start at pos - len.
            return new String(buf, pos - len, len, "utf-8");
        } finally {
            pos = oldPos;
        }
    }

    private void readCpool() throws IOException {
        int count = readShort();
        cpoolIndex = new int[count];

        // Pool indexes start at 1, and count is one more than the number of slots, as the
        // class-file format defines.
        for (int i = 1; i < count; i++) {
            cpoolIndex[i] = pos;
            int c = read();
            switch (c) {
            case CONSTANT_Class:
            case CONSTANT_String:
                readShort();
                break;
            case CONSTANT_Fieldref:
            case CONSTANT_Methodref:
            case CONSTANT_InterfaceMethodref:
            case CONSTANT_NameAndType:
                readShort();
                readShort();
                break;
            case CONSTANT_Integer:
            case CONSTANT_Float:
                readInt();
                break;
            case CONSTANT_Long:
            case CONSTANT_Double:
                readInt();
                // Long and double constants take two pool slots, so the index also passes over the
                // next slot, which gets no offset.
                i++;

                readInt();

                break;

            case CONSTANT_Utf8:
                int len = readShort();
                skipFully(len);
                break;
            default:
                throw new IllegalStateException("unexpected constant #" + i + " " + c);
            }
        }
    }

    public String getClassName() throws IOException {
        // Minor and major version; the constructor already consumed the magic number.
        readShort();
        readShort();
        readCpool();
        readShort(); // flags
        // this_class index, which points to a Class entry whose two-byte payload is the index of
        // the name's Utf8 entry.
        int i = readShort();

        int oldPos = pos;
        try {
            pos = cpoolIndex[i];

            read(); // tag

            i = readShort();

            return getUtf8(i);

        } finally {
            pos = oldPos;
        }
    }

    public long getSourceModTime() throws IOException {
        readShort();
        readShort();
        readCpool();
        // Access flags, this_class and super_class.
        readShort();
        readShort();
        readShort();

        int int_count = readShort();
        skipInterfaces(int_count);
        int field_count = readShort();
        skipFields(field_count);
        int method_count = readShort();
        skipMethods(method_count);
        int attr_count = readShort();

        return getSourceModTime(attr_count);

    }

    /**
     * Parses a complete class starting at offset start, for buffers that hold classes back to
     * back, and returns the offset just past its last attribute. pos is restored, but cpoolIndex
     * is replaced by this class's pool.
     */
    public int findEndOfClass(int start) throws IOException {
        int oldPos = pos;
        pos = start;
        int result = -1;
        try {
            int m = readInt();
            if (m != 0xcafebabe) {
                throw new IOException("this does not appear to be a valid class byte array");
            }
            readShort();
            readShort();

            readCpool();

            readShort();
            readShort();
            readShort();

            int int_count = readShort();
            skipInterfaces(int_count);
            int field_count = readShort();
            skipFields(field_count);
            int method_count = readShort();
            skipMethods(method_count);
            int attr_count = readShort();

            skipAttrs(attr_count);
            result = pos;

        } finally {
            pos = oldPos;
        }
        return result;

    }

    private void skipInterfaces(int intCount) throws IOException {
        for (int i = 0; i < intCount; i++) {
            // Each interface entry is a two-byte pool index.
            skipFully(2);
        }
    }

    private void skipFields(int fieldCount) throws IOException {
        for (int i = 0; i < fieldCount; i++) {
            // The six bytes are access flags, name index and descriptor index, followed by the
            // field's attributes; methods have the same shape.
            skipFully(6);
            int attr_count = readShort();
            skipAttrs(attr_count);
        }
    }

    private void skipAttrs(int attrCount) throws IOException {
        for (int i = 0; i < attrCount; i++) {
            // Each attribute is a two-byte name index and a four-byte length, followed by that
            // many bytes.
            skipFully(2);

            int attr_length = readInt();

            skipFully(attr_length);
        }
    }

    private void skipMethods(int methodCount) throws IOException {
        for (int i = 0; i < methodCount; i++) {
            skipFully(6);
            int attr_count = readShort();
            skipAttrs(attr_count);
        }
    }

    /**
     * Scans the class attributes for the one with the name shown. A 2-byte body holds the pool
     * index of a long constant, and that long is returned; -1 means no such attribute was found.
     */
    private long getSourceModTime(int attr_count) throws IOException {
        for (int i = 0; i < attr_count; i++) {
            int nameIndex = readShort();
            String name = getUtf8(nameIndex);
            if (name.equals("com.macromedia.SourceModTime")) {
                int length = readInt();
                if (length == 2) {
                    int longPos = readShort();
                    long value = getLong(longPos);
                    return value;
                }
            } else {
                int length = readInt();

                skipFully(length);
            }
        }

        return -1;
    }

    private long readLong() {
        return ((long) read()) << 56 | ((long) read()) << 48 | ((long) read()) << 40 | ((long) read()) << 32 | ((long) read()) << 24 | ((long) read()) << 16 | ((long) read()) << 8 | read();
    }

    /**
     * Skips the tag byte and reads the eight-byte big-endian value of a long entry, then restores
     * pos.
     */
    private long getLong(int i) {
        int oldPos = pos;
        try {
            pos = cpoolIndex[i];
            read(); // tag
            return readLong();
        } finally {
            pos = oldPos;
        }
    }

}
