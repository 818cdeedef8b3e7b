/*
 * Serializes an arbitrary object by reflection. An Externalizable object writes itself; any other
 * object becomes a WDDX struct tagged with its class's type signature, holding one var per field
 * declared in that class. Primitive fields use the matching typed write, and reference fields
 * recurse through the stream's writeObject.
 */
package coldfusion.wddx;

import java.io.Externalizable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class ObjectSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
        // Such objects skip the struct wrapper and produce their whole output themselves.
        if (obj instanceof Externalizable) {
            Externalizable ext = (Externalizable) obj;
            ext.writeExternal(out);
            return;
        }

        out.writeStructBegin(getTypeSignature(obj.getClass()));
        Class cls = obj.getClass();

        // only the fields declared directly in this class are written
		Field[] fields = cls.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
			// Only transient fields are skipped; static fields declared in the class pass this
			// test and are written too.
			if (!Modifier.isTransient(f.getModifiers()))
			{
            	try {
					// Opens private fields to the reads below; a read that is still refused
					// surfaces as IOException.
					f.setAccessible(true);
				} catch (Error e) {
					// ignored; the field keeps its original accessibility
				}
				Class fcls = f.getType();
				try {
					out.writeVarBegin(f.getName());
					if (fcls.isPrimitive()) {
						if (fcls == Integer.TYPE) {
							out.writeInt(f.getInt(obj));
						} else if (fcls == Byte.TYPE) {
							out.writeByte(f.getByte(obj));
						} else if (fcls == Long.TYPE) {
							out.writeLong(f.getLong(obj));
						} else if (fcls == Float.TYPE) {
							out.writeFloat(f.getFloat(obj));
						} else if (fcls == Double.TYPE) {
							out.writeDouble(f.getDouble(obj));
						} else if (fcls == Short.TYPE) {
							out.writeShort(f.getShort(obj));
						} else if (fcls == Character.TYPE) {
							out.writeChar(f.getChar(obj));
						} else if (fcls == Boolean.TYPE) {
							out.writeBoolean(f.getBoolean(obj));
						}
					} else {
						// Nested objects go back through the stream's type dispatch.
						out.writeObject(f.get(obj));
					}
					out.writeVarEnd();
				} catch (IllegalAccessException e) {
					throw new IOException(e.getMessage());
				}
			}
        }

        out.writeStructEnd();
    }

    static String getTypeSignature(Class cls)
    {
        StringBuffer sig = new StringBuffer();
        if (cls.isArray()) {
            return cls.getName();
        }
        if (cls.isPrimitive()) {
            if (cls == Integer.TYPE) {
                sig.append('I');
            } else if (cls == Byte.TYPE) {
                sig.append('B');
            } else if (cls == Long.TYPE) {
                sig.append('J');
            } else if (cls == Float.TYPE) {
                sig.append('F');
            } else if (cls == Double.TYPE) {
                sig.append('D');
            } else if (cls == Short.TYPE) {
                sig.append('S');
            } else if (cls == Character.TYPE) {
                sig.append('C');
            } else if (cls == Boolean.TYPE) {
                sig.append('Z');
            }
        } else {
            sig.append('L');
            sig.append(cls.getName());
            sig.append(';');
        }
        return sig.toString();
    }
}
