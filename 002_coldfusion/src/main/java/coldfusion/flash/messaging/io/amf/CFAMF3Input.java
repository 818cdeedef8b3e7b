package coldfusion.flash.messaging.io.amf;

import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.xml.XmlNodeList;

import flex.messaging.io.AbstractProxy;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.ObjectProxy;
import flex.messaging.io.PropertyProxy;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.UnknownTypeException;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.TraitsInfo;
import flex.messaging.messages.AbstractMessage;
import flex.messaging.util.ClassUtil;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Custom Amf3Input implementation for ColdFusion
 * This converts all types to ColdFusion equivalent
 *
 *
 */
public class CFAMF3Input extends Amf3Input {
    static {
        try {
            // DataMessage is optional; if it cannot be loaded, dataMessageClass stays null, and
            // the body checks test for null before using it.
            dataMessageClass = CFAMF3Input.class.getClassLoader().loadClass("flex.data.messages.DataMessage");
        } catch (ClassNotFoundException notFound) // NOPMD

        {
            // The data message class is optional; leave it unset when not available
        }
    }

    /**
     * Working implementation AMF3Input.
     *
     * @param context
     */
    public CFAMF3Input(SerializationContext context) {
        super(context);
    }

    /**
     * read object
     *
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public Object cfreadObject() throws ClassNotFoundException, IOException {
        // Each value starts with a one-byte AMF3 type marker that picks the reader.
        int type = in.readByte();
        Object value = cfreadObjectValue(type);
        return value;
    }

    /**
     * read object returns java array instead of CF arrays
     *
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public Object cfreadBodyAsJavaArray() throws ClassNotFoundException, IOException {
        int type = in.readByte();
        Object value = cfreadBodyAsJavaArray(type);
        return value;

    }

    /**
     * Read body as java array if the type is array
     *
     * @param type
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object cfreadBodyAsJavaArray(int type) throws ClassNotFoundException, IOException {
        // Only a top-level array (marker 9) becomes a Java array, List or HashMap; its elements
        // are still read through cfreadObject, so nested arrays become ColdFusion arrays.
        if (type == 9) {
            return cfreadJavaArray();
        } else
            return cfreadObjectValue(type);
    }

    /**
     * This is top level reads the object from input string based on the type
     *
     * @param type
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object cfreadObjectValue(int type) throws ClassNotFoundException, IOException {
        Object value = null;

        switch (type) {
            case 0:
                // Output trace information
                if (isDebug) {
                    trace.writeUndefined();
                }
                break;
            case 1:
                // Output trace information
                if (isDebug) {
                    trace.writeNull();
                }
                break;
            case 2: {
                value = Boolean.FALSE;
                // Output trace information
                if (isDebug) {
                    trace.write(value);
                }
                break;
            }
            case 3: {
                value = Boolean.TRUE;
                // Output trace information
                if (isDebug) {
                    trace.write(value);
                }

                break;
            }
            case 4: {
                // readUInt29 returns an unsigned 29-bit value.
                int i = readUInt29();

                // If this is a negative integer turn on the sign bits 0xE0000000
                i = (i << 3) >> 3;

                value = new Integer(i);
                // Output trace information
                if (isDebug) {
                    trace.write(value);
                }
                break;
            }
            case 5:
                value = new Double(in.readDouble());
                // Output trace information
                if (isDebug) {
                    trace.write(value);
                }
                break;
            case 6:
                value = readString();
                // Output trace information
                if (isDebug) {
                    trace.writeString((String) value);
                }
                break;

            // Marker 7 (legacy XML) falls through to 11, so both XML encodings are read the same
            // way.
            case 7:
                // Convert the xml to Document
            case 11:
                value = cfreadXml();
                break;
            case 8:
                value = cfreadDate();
                // Output trace information
                if (isDebug) {
                    trace.write(value.toString());
                }
                break;
            case 9:
                value = cfreadArray();
                break;
            case 10:
                value = readScriptObject();
                break;
            case 12:
                value = readByteArray();
                break;
            default:
                // An unknown marker aborts the read after consuming only the marker byte.
                UnknownTypeException ex = new UnknownTypeException();
                ex.setMessage(10301, new Object[]{new Integer(type)});
                throw ex;
        }

        // Null and undefined (and any null result from a reader) come back as an empty string, so
        // callers never see null from this method.
        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Messaging classes like AbstractMessage may be custom messages even at inner levels
     * In messaging context when the type is script object this checks whether it is
     * a messaging class then go through normal messaging deserialization path
     *
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object readScriptObject() throws ClassNotFoundException, IOException {
        // Low bit 0 means a reference to an already-read object at table index ref >> 1, e.g. ref
        // 6 is index 3.
        int ref = readUInt29();
        if ((ref & 1) == 0) {
            return getObjectReference(ref >> 1);
        }

        TraitsInfo ti = readTraits(ref);
        String className = ti.getClassName();

        // Some times messaging objects may be custom messaging objects.
        RemotingContext rContext = RemotingContext.getCurrent();

        // We are reading the class the serialized inside the message
        // which anyway goes through normal deserialization path
        if (rContext.isMessage()) {
            // Once in message mode, every nested object goes through the messaging path.
            return readScriptObjectInternal(ti);
        } else if (checkIfMessage(className)) {
            // Messaging classes are handled through
            // normal messaging path
            rContext.setMessage(true);
            // The message flag is left set after this object returns, so later objects in the same
            // RemotingContext also take the messaging path.
            return readScriptObjectInternal(ti);
        }

        return cfreadScriptObject(ti);

    }

    /**
     * Check if the class is a message if so return true
     *
     * @param className
     * @return
     */
    private boolean checkIfMessage(String className) {
        // Only names starting with "flex" are resolved to a class here; any other name goes
        // straight to the ColdFusion path.
        if ((className != null) && className.startsWith("flex")) {
            Class desiredClass = AbstractProxy.getClassFromClassName(className);
            return AbstractMessage.class.isAssignableFrom(desiredClass);
        }
        return false;
    }

    /**
     * Read script object based on the messaging classes
     *
     * @param ti
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object readScriptObjectInternal(TraitsInfo ti) throws ClassNotFoundException, IOException {
        String className = ti.getClassName();
        boolean externalizable = ti.isExternalizable();

        PropertyProxy proxy = null;
        Object object;

        Class desiredClass = null;

        // Check for an alias mapping.
        String aliasedClass = ClassAliasRegistry.getRegistry().getClassName(className);
        if (aliasedClass != null) {
            className = aliasedClass;
        }

        if ((className != null) && (className.length() != 0)) {
            // HACK : CF specific check
            if (className.startsWith(">")) {
                object = new ASObject();
                ((ASObject) object).setType(className);
            } else if (!context.instantiateTypes && !className.startsWith("flex.")) {
                // Just read in values into an ASObject.
                object = new ASObject();
                ((ASObject) object).setType(className);
            } else {
                desiredClass = AbstractProxy.getClassFromClassName(className);
                proxy = PropertyProxyRegistry.getRegistry().getProxyAndRegister(desiredClass);
                if (proxy == null) {
                    // With no registered proxy, the class is built through its default instance.
                    object = ClassUtil.createDefaultInstance(desiredClass, null);
                } else {
                    object = proxy.createInstance(className);
                }
            }
        } else {
            object = new ASObject();
        }

        // resume processing script object normally.
        if (proxy == null) {
            proxy = PropertyProxyRegistry.getProxyAndRegister(object);
        }

        // The object is put in the table before its members are read, so back-references from
        // nested members resolve to it; objectId keeps the slot for the replacement below.
        int objectId = objectTable.size();
        objectTable.add(object);

        // If it is externalizable no additioanl processing required
        // Because we allow custom externalizable objects
        // and these objects will be not be available in server context
        // Setting externalizable to deserialize these objects
        //
        if (externalizable) {
            readExternalizable(className, object);
        } else {
            // Output debugging information.
            if (isDebug) {
                // size() - 1 is objectId here.
                trace.startAMFObject(className, objectTable.size() - 1);
            }

            // Read the fixed set of values for this object
            int len = ti.getProperties().size();
            for (int i = 0; i < len; i++) {
                String propName = ti.getProperty(i);
                Object value;

                // Output debugging information.
                if (isDebug) {
                    trace.namedElement(propName);
                }

                RemotingContext rContext = RemotingContext.getCurrent();
                if (rContext.isMessage()) {
                    // Deserialize the body as jvm arrays
                    // body of the data message is of type AsyncMessage
                    // body gets deserialized as java array
                    if ((propName != null) && (propName.equalsIgnoreCase("body"))
                            && (desiredClass != null)
                            && (((dataMessageClass != null) && dataMessageClass.isAssignableFrom(desiredClass))
                            || (desiredClass.getName().equals(REMOTEMESSAGE_CLASS))
                            || (desiredClass.getName().equals(ASYNCMESSAGE_CLASS)))) {
                        // The flag is cleared while the body is read so its nested objects take
                        // the ColdFusion path, and it is set again afterwards for the remaining
                        // members.
                        rContext.setMessage(false);
                        value = cfreadBodyAsJavaArray();
                        rContext.setMessage(true);
                    } else {
                        value = readObject();
                    }
                } else {
                    value = readObject();
                }

                proxy.setValue(object, propName, value);
            }

            // Read remaining dynamic values for this object
            if (ti.isDynamic()) {
                // Read Key/Value pairs from ECMA array type no length is read into
                // memory one at a time.
                while (true) {
                    // Dynamic members end with an empty name.
                    String name = readString();
                    if ((name == null) || (name.length() == 0)) {
                        break;
                    }

                    // Output debugging information.
                    if (isDebug) {
                        trace.namedElement(name);
                    }

                    Object value;
                    RemotingContext rContext = RemotingContext.getCurrent();
                    if (rContext.isMessage()) {
                        // Deserialize the body as jvm arrays
                        // body of the data message is of type AsyncMessage
                        // body gets deserialized as java array
                        if ((name != null) && (name.equalsIgnoreCase("body")) && (desiredClass != null)
                                && (((dataMessageClass != null) && dataMessageClass.isAssignableFrom(desiredClass))
                                || (desiredClass.getName().equals(REMOTEMESSAGE_CLASS))
                                || (desiredClass.getName().equals(ASYNCMESSAGE_CLASS)))) {
                            rContext.setMessage(false);
                            value = cfreadBodyAsJavaArray();
                            rContext.setMessage(true);
                        } else {
                            value = readObject();
                        }
                    } else {
                        value = readObject();
                    }
                    proxy.setValue(object, name, value);
                }
            }
        }

        // Output debugging information.
        if (isDebug) {
            trace.endAMFObject();
        }

        // instanceComplete may return a different object; the table slot is updated so later
        // references get it, but references read during member parsing keep the original.
        Object newObj = proxy.instanceComplete(object);
        if (newObj != object) {
            objectTable.set(objectId, newObj);
            object = newObj;
        }
        return object;
    }

    /**
     * If an object is read it converts to struct if there is a ASObject in
     * hierarchy then it is converted to a struct and the typed information is set to struct
     *
     * @param ti
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object cfreadScriptObject(TraitsInfo ti) throws ClassNotFoundException, IOException {
        String className = ti.getClassName();
        boolean externalizable = ti.isExternalizable();

        PropertyProxy proxy = null;
        Object object;
        // Check for an alias mapping.
        String aliasedClass = ClassAliasRegistry.getRegistry().getClassName(className);
        if (aliasedClass != null) {
            className = aliasedClass;
        }

        if ((className != null) && (className.length() != 0)) {
            // HACK : CF specific check
            if (className.startsWith(">")) {
                // Type names starting with ">" become a Struct that records the name under
                // "__type__".
                object = new Struct();
                String type = className;
                if (type != null) {
                    ((Struct) object).put("__type__", type);
                }
            } else if (!context.instantiateTypes && !className.startsWith("flex.")) {
                // Just read in values into an ASObject.
                object = new Struct();
                String type = className;
                if (type != null) {
                    ((Struct) object).put("__type__", type);
                }
            } else {

                Class desiredClass;
                // With instantiateTypes on, only "flex." classes are loaded; other named types are
                // built as an ASObject.
                if (className.startsWith("flex.")) {
                    desiredClass = AbstractProxy.getClassFromClassName(className);
                } else {
                    desiredClass = ASObject.class;
                }
                proxy = PropertyProxyRegistry.getRegistry().getProxyAndRegister(desiredClass);
                if (proxy == null) {
                    object = ClassUtil.createDefaultInstance(desiredClass, null);
                } else {
                    object = proxy.createInstance(className);
                }
            }
        } else {
            // Anonymous objects become a case-insensitive map.
            object = new CaseInsensitiveMap();
        }

        // resume processing script object normally.
        if (proxy == null) {
            proxy = PropertyProxyRegistry.getProxyAndRegister(object);
        }

        int objectId = objectTable.size();
        objectTable.add(object);

        // If it is externalizable no additioanl processing required
        // Because we allow custom externalizable objects
        // and these objects will be not be available in server context
        // Setting externalizable to deserialize these objects
        //
        if (externalizable) {
            readExternalizable(className, object);
        } else {
            // Output debugging information.
            if (isDebug) {
                trace.startAMFObject(className, objectTable.size() - 1);
            }

            // Read the fixed set of values for this object
            int len = ti.getProperties().size();
            for (int i = 0; i < len; i++) {
                String propName = ti.getProperty(i);
                Object value;

                // Output debugging information.
                if (isDebug) {
                    trace.namedElement(propName);
                }

                // Members go through cfreadObject, so nested values are ColdFusion types and nulls
                // become empty strings.
                value = cfreadObject();
                proxy.setValue(object, propName, value);
            }

            // Read remaining dynamic values for this object
            if (ti.isDynamic()) {
                // Read Key/Value pairs from ECMA array type no length is read into
                // memory one at a time.
                while (true) {
                    String name = readString();
                    if ((name == null) || (name.length() == 0)) {
                        break;
                    }

                    // Output debugging information.
                    if (isDebug) {
                        trace.namedElement(name);
                    }

                    Object value;
                    value = cfreadObject();
                    proxy.setValue(object, name, value);
                }
            }
        }

        // Output debugging information.
        if (isDebug) {
            trace.endAMFObject();
        }

        Object newObj = null;
        // An ArrayCollection is replaced by a translated array and an ObjectProxy by a struct; the
        // table slot is updated to match.
        if (object instanceof ArrayCollection) {
            newObj = TranslationUtil.translate(((List) object).toArray());
        } else if (object instanceof ObjectProxy) {
            newObj = TranslationUtil.translateToStruct((Map) object);
        } else {
            newObj = proxy.instanceComplete(object);
        }

        if (newObj != object) {
            objectTable.set(objectId, newObj);
            object = newObj;
        }
        return object;
    }

    /**
     * This method is same as overriden method except that it returns Coldfusion specific dates
     *
     * @return
     * @throws IOException
     */
    protected Date cfreadDate() throws IOException {
        int ref = readUInt29();
        if ((ref & 1) == 0) {
            // Low bit 0 means a reference to a date already in the table.
            return (Date) getObjectReference(ref >> 1);
        }

        // AMF dates are milliseconds since the epoch sent as a double; the fraction is truncated.
        long time = (long) in.readDouble();
        // Convert the time into a date
        Date d = new OleDateTime(time);

        // Add to the Objects Table
        objectTable.add(d);

        // Output debugging information.
        if (isDebug) {
            trace.write(d);
        }

        return d;
    }

    /**
     * If it is java array returns java array
     *
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object cfreadJavaArray() throws ClassNotFoundException, IOException {
        // Read the AMF3 Array type array count
        // If the low bit is not set then this is a reference
        int ref = readUInt29();
        // Low bit 0 means a reference to an array at table index ref >> 1.
        if ((ref & 1) == 0) {
            return getObjectReference(ref >> 1);
        }

        // Read in dense array length
        int len = ref >> 1;

        Object array = null;
        Map map = null;

        // Read Key/Value pairs from ECMA array type
        while (true) {
            String name = readString();
            if ((name == null) || (name.length() == 0)) {
                break;
            }
            if (map == null) {
                // Create map and add to objects collection
                map = new HashMap();
                array = map;
                objectTable.add(array);

                // Output debugging information.
                if (isDebug) {
                    trace.startECMAArray(objectTable.size() - 1);
                }
            }

            // Read in value and add to map
            Object value = cfreadObject();
            map.put(name, value);
        }

        // No map computed so deserialize as dense array
        if (map == null) {
            // legacyCollection gives an ArrayList; otherwise the result is an Object[].
            if (context.legacyCollection) {
                List list = new ArrayList(len);
                array = list;

                // Add to object reference table
                objectTable.add(array);

                // Output debugging information
                if (isDebug) {
                    trace.startAMFArray(objectTable.size() - 1);
                }

                for (int i = 0; i < len; i++) {
                    // Output debugging information
                    if (isDebug) {
                        trace.arrayElement(i);
                    }

                    Object item = cfreadObject();
                    list.add(i, item);
                }
            } else {
                array = new Object[len];

                // Add to the object reference table
                objectTable.add(array);

                // Output debugging information
                if (isDebug) {
                    trace.startAMFArray(objectTable.size() - 1);
                }

                for (int i = 0; i < len; i++) {
                    // Output debugging information
                    if (isDebug) {
                        trace.arrayElement(i);
                    }

                    Object item = cfreadObject();
                    Array.set(array, i, item);
                }
            }
        } else {
            // Map was found so deserialize as associative array
            for (int i = 0; i < len; i++) {
                // Output debugging information
                if (isDebug) {
                    trace.arrayElement(i);
                }

                Object item = cfreadObject();
                map.put(Integer.toString(i), item);
            }
        }

        // Output debugging information.
        if (isDebug) {
            trace.endAMFArray();
        }
        return array;
    }

    /**
     * Reads cf arrays and the arrays may be wddx formatted arrays/querytable
     *
     * @return array type
     * @throws ClassNotFoundException
     * @throws IOException
     */
    protected Object cfreadArray() throws ClassNotFoundException, IOException {
        // Read the AMF3 Array type array count
        // If the low bit is not set then this is a reference
        int ref = readUInt29();
        // Low bit 0 means a reference to an array at table index ref >> 1.
        if ((ref & 1) == 0) {
            return getObjectReference(ref >> 1);
        }

        // Read in dense array length
        int len = ref >> 1;

        Object array = null;
        Struct map = null;

        // Read Key/Value pairs from ECMA array type
        while (true) {
            // Named keys come first and end with an empty name; the Struct is created and
            // registered only when one appears.
            String name = readString();
            if ((name == null) || (name.length() == 0)) {
                break;
            }

            if (map == null) {
                // Create map and add to objects collection
                map = new Struct();
                array = map;
                objectTable.add(array);

                // Output debugging information.
                if (isDebug) {
                    trace.startECMAArray(objectTable.size() - 1);
                }
            }

            // Read in value and add to map
            Object value = cfreadObject();

            map.put(name, value);
        }

        // No map computed so deserialize as dense array
        if (map == null) {
            coldfusion.runtime.Array a = null;
            a = new coldfusion.runtime.Array(1, len);
            array = a;

            // Add to object reference table
            objectTable.add(array);

            // Output debugging information
            if (isDebug) {
                trace.startAMFArray(objectTable.size() - 1);
            }

            // Elements are appended in order, so the resulting array holds them in wire order.
            for (int i = 0; i < len; i++) {
                // Output debugging information
                if (isDebug) {
                    trace.arrayElement(i);
                }

                Object item = cfreadObject();
                a.add(item);
            }
        } else {
            // Map was found so deserialize as associative array
            for (int i = 0; i < len; i++) {
                // Output debugging information
                if (isDebug) {
                    trace.arrayElement(i);
                }

                Object item = cfreadObject();
                map.put(Integer.toString(i), item);
            }
        }

        // Output debugging information.
        if (isDebug) {
            trace.endAMFArray();
        }
        return array;
    }

    /**
     * Converts xml into String and then finally into  org.w3c.dom.Document since there
     * are conversion issues between different parsers.
     *
     * @return
     * @throws IOException
     */
    protected Object cfreadXml() throws IOException {
        String xml = null;

        int ref = readUInt29();
        // The table holds the XML string, not the document, so every reference produces a new
        // parsed XmlNodeList.
        if ((ref & 1) == 0) {
            xml = (String) getObjectReference(ref >> 1);
        } else {
            int len = ref >> 1;
            // A zero length reads no bytes and yields an empty string.
            if (0 == len) {
                xml = "";
            } else {
                xml = readUTF(len);
            }

            // Only inline strings are added to the table; references are not added again.
            objectTable.add(xml);

            // Output debugging information.
            if (isDebug) {
                trace.write(xml);
            }
        }

        // Returned as XmlNodeList
        return new XmlNodeList((Document) stringToDocument(xml), true);
    }

    /**
     * This and the next constant are compared by exact class name, so subclasses do not match,
     * unlike DataMessage, which is matched with isAssignableFrom.
     */
    public static final String REMOTEMESSAGE_CLASS = "flex.messaging.messages.RemotingMessage";
    public static final String ASYNCMESSAGE_CLASS = "flex.messaging.messages.AsyncMessage";
    /**
     * Null when DataMessage is not available.
     */
    public static Class dataMessageClass;
}
