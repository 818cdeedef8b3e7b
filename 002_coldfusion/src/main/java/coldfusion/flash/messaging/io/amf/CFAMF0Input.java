/*
 * Decodes AMF0 request data into ColdFusion runtime values (Struct, Array, OleDateTime,
 * XmlNodeList, empty strings for null) and hands AMF3-marked values to a CFAMF3Input that shares
 * the stream and trace. cfreadObjectValue(int) switches on the type byte. Objects decode along one
 * of two paths chosen by the per-request RemotingContext message flag. While the flag is clear,
 * objects become CF structs and maps. Once a flex message class is seen, the flag is set and
 * objects become real Java instances, except that a message's body is read back through the CF
 * path. Every complex value is registered in objectsTable before its contents are read, so
 * reference markers can point back to it.
 */
package coldfusion.flash.messaging.io.amf;

import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.Array;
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
import flex.messaging.io.amf.Amf0Input;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.AmfTrace;
import flex.messaging.messages.AbstractMessage;
import flex.messaging.util.ClassUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

//--------------------------------------------
// CFAMF0Input
//--------------------------------------------
public class CFAMF0Input extends Amf0Input
{
    /**
     * Both decoders must see the same stream and trace, so the setters below forward each call to
     * the AMF3 reader as well as the superclass.
     */
    public CFAMF0Input( SerializationContext context ) {
        super( context );
        context.createASObjectForMissingType = true;
        avmPlusInput = new CFAMF3Input( context );
    }

    @Override
    public void setDebugTrace( AmfTrace trace ){
        super.setDebugTrace( trace );
        avmPlusInput.setDebugTrace( trace );
    }

    @Override
    public void setInputStream( InputStream in ){
        super.setInputStream( in );
        avmPlusInput.setInputStream( in );
    }

    /**
     * A strict array in a message body becomes a plain Java List or Object[] rather than a CF
     * Array; any other type goes through the normal CF decoding.
     */
    protected Object cfreadBodyAsJavaArray( int type ) throws ClassNotFoundException, IOException
    {
        // 10 = strict array
        return ( type == 10 ) ? cfreadJavaArrayValue() : cfreadObjectValue( type );
    }

    /**
     * Reads one value whose type byte has already been consumed; the stream must be positioned
     * just after that byte.
     */
    protected Object cfreadObjectValue( int type ) throws ClassNotFoundException, IOException
    {
        Object result = null;
        switch (type)
        {
            // Numbers
            case 0:
                double d = readDouble();
                if ( isDebug )
                    trace.write( d );
                result = Double.valueOf( d );
                break;
            // Booleans
            case 1:
                result = Boolean.valueOf( readBoolean() );
                if ( isDebug )
                    trace.write( result );
                break;
            // Strings
            case 2:
                result = readString();
                break;
            // Anonymous objects
            case 3:
                result = readObjectValue( null );
                break;
            // Null
            case 5:
                if ( isDebug )
                    trace.writeNull();
                result = null;
                break;
            // Undefined
            case 6:
                if ( isDebug )
                    trace.writeUndefined();
                // Undefined is mapped straight to an empty string, the same value null ends up as
                // below.
                result = "";
                break;
            // References
            case 7:
                // The two-byte index points into objectsTable, which rememberObject fills in
                // reading order. For example, 0 is the first object or array decoded in this
                // stream.
                int ref = in.readUnsignedShort();
                if ( isDebug )
                    trace.writeRef( ref );
                result = objectsTable.get( ref );
                break;
            // Associative Array ( mixed content aka hybrid array )
            case 8:
                result = cfreadECMAArrayValue();
                break;
            // Strict arrays
            case 10:
                result = cfreadArrayValue();
                break;
            // Object end marker
            case 9:
                if ( isDebug )
                    trace.write( "UNEXPECTED OBJECT END" );
                // An end marker here means the object loop lost sync with the stream, so decoding
                // stops with an error.
                UnknownTypeException uete = new UnknownTypeException();
                uete.setMessage( 10303 );
                throw uete;

            case 13:
                if ( isDebug )
                    trace.write( "UNSUPPORTED" );
                UnknownTypeException ste = new UnknownTypeException();
                ste.setMessage( 10302 );
                throw ste;
            // Long strings
            case 12:
                result = readLongUTF();
                if ( isDebug )
                    trace.writeString( ( String )result );
                break;

            case 11:
                result = cfreadDate();
                break;

            case 15:
                result = cfreadXml();
                break;

            // Typed objects
            case 16:
                String alias = in.readUTF();
                result = readObjectValue( alias );
                // A typed object that decodes to an ArrayCollection is converted to a CF value
                // through its array form, matching how cfreadObjectValue(String) treats
                // collections.
                if ( result instanceof ArrayCollection ){
                    result = TranslationUtil.translate( (( ArrayCollection )result).toArray() );
                }
                break;

            case 14:
                if ( isDebug )
                    trace.write( "UNEXPECTED RECORDSET" );
                UnknownTypeException ure = new UnknownTypeException();
                ure.setMessage( 10304 );
                throw ure;
            // AMF3 objects
            case 17:
                if ( avmPlusInput == null ){
                    avmPlusInput = new Amf3Input( context );
                    avmPlusInput.setDebugTrace( trace );
                    avmPlusInput.setInputStream( in );
                }
                result = avmPlusInput.readObject();
                break;

            default:
                if ( isDebug )
                    trace.write( "UNKNOWN TYPE" );
                UnknownTypeException ute = new UnknownTypeException();
                // The unknown type byte is passed as the message argument so the error shows which
                // marker failed.
                ute.setMessage( 10301, new Object[]{new Integer(type)});
                throw ute;
        }

        // CF code gets an empty string instead of null. For example, case 5 sets null, which
        // becomes "" here, and a reference that yields null does too.
        if ( result == null )
            result = "";

        return result;
    }

    public static final String REMOTEMESSAGE_CLASS = "flex.messaging.messages.RemotingMessage";

    /**
     * Once the message flag is set, objects keep decoding as Java instances for the rest of the
     * read. A class found to be a message sets the flag first, so its own properties decode in
     * message mode.
     */
    @Override
    protected Object readObjectValue( String className ) throws ClassNotFoundException, IOException
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        if ( rContext.isMessage() ){
            return readObjectValueInternal( className );
        } else{
            boolean isMessage = checkIfMessage( className );
            if ( isMessage ){
                rContext.setMessage( true );
                return readObjectValueInternal( className );
            } else{
                return cfreadObjectValue( className );
            }
        }
    }

    /**
     * Only names starting with "flex" are resolved to a class. The result is true when that class
     * is an AbstractMessage subtype, and other names are never loaded here.
     */
    private boolean checkIfMessage( String className ){
        if ( className != null && className.startsWith( "flex" )){
            Class c = AbstractProxy.getClassFromClassName(className);
            {
                return AbstractMessage.class.isAssignableFrom( c );
            }
        }
        return false;
    }

    /**
     * Builds a Java instance, or an ASObject for untyped or ">"-prefixed names. It also builds an
     * ASObject when type instantiation is off, unless the name is a flex class. Properties are set
     * through the class's PropertyProxy.
     */
    protected Object readObjectValueInternal( String className ) throws ClassNotFoundException, IOException
    {
        Object instance;
        PropertyProxy proxy = null;
        // A registered alias replaces the wire name before any of the type checks below.
        String aliasedClass = ClassAliasRegistry.getRegistry().getClassName( className );
        if ( aliasedClass != null )
            className = aliasedClass;
        Class clazz = null;
        if ( className == null || ( className.length() == 0 ) ){
            instance = new ASObject();
        } else if ( className.startsWith( ">" )){
            instance = new ASObject();
            ASObject asObject = ( ASObject )instance;
            asObject.setType( className );
        } else if ( !context.instantiateTypes && !className.startsWith( "flex." ) ){
            instance = new ASObject();
            ASObject asObject = ( ASObject )instance;
            asObject.setType( className );
        } else{
            clazz = AbstractProxy.getClassFromClassName(className);
            proxy = PropertyProxyRegistry.getRegistry().getProxyAndRegister( clazz );
            instance = ( proxy == null ) ? ClassUtil.createDefaultInstance( clazz, null ) : proxy.createInstance( className );
        }
        if ( proxy == null )
            proxy = PropertyProxyRegistry.getProxyAndRegister( instance );
        // Registering before reading the properties lets a reference inside the object resolve to
        // this same object.
        int instanceId = rememberObject( instance );
        if (isDebug)
            trace.startAMFObject(className, objectsTable.size()-1);
        String propertyName = in.readUTF();
        int propertyType = in.readByte();
        // 9 = object end marker
        while (propertyType != 9){
            if (isDebug)
                trace.namedElement(propertyName);
            Object propertyValue;
            RemotingContext rContext = RemotingContext.getCurrent();
            if ( rContext.isMessage() ){
                // The case-insensitive "body" property of a data, remoting or async message is
                // decoded with the flag cleared, so its contents become CF values. The flag is set
                // again afterwards so the remaining message fields decode as Java.
                if ( propertyName != null
                     && propertyName.equalsIgnoreCase( "body" )
                     && className != null
                     && (CFAMF3Input.dataMessageClass != null
                     && CFAMF3Input.dataMessageClass
                             .isAssignableFrom( clazz )
                     || clazz.getName().equals( REMOTEMESSAGE_CLASS )
                     || clazz.getName().equals( "flex.messaging.messages.AsyncMessage" ) )
                                        ) {
                    rContext.setMessage( false );
                    propertyValue = cfreadBodyAsJavaArray( propertyType );
                    rContext.setMessage( true );
                } else {
                    propertyValue = readObjectValue( propertyType );
                }
            } else {
                propertyValue = readObjectValue( propertyType );
            }

            proxy.setValue( instance, propertyName, propertyValue );
            propertyName = in.readUTF();
            propertyType = in.readByte();
        }
        if (isDebug)
            trace.endAMFObject();

        // The proxy may return a replacement object. The table slot is then overwritten so later
        // references receive the replacement, not the half-built instance.
        Object newObj = proxy.instanceComplete( instance );
        if ( newObj != instance ){
            objectsTable.set( instanceId, newObj );
            instance = newObj;
        }

        return instance;
    }

    /**
     * Decodes an object into CF types. An untyped object becomes a CaseInsensitiveMap. A
     * ">"-prefixed name, or any non-flex name when instantiation is off, gives a Struct that keeps
     * the name under "__type__". Otherwise flex classes are resolved and all other names fall back
     * to ASObject.
     */
    protected Object cfreadObjectValue( String className ) throws ClassNotFoundException, IOException
    {
        Object instance;
        PropertyProxy proxy = null;
        String aliasedClass = ClassAliasRegistry.getRegistry().getClassName( className );
        if ( aliasedClass != null )
            className = aliasedClass;

        if ( className == null || ( className.length() == 0 ) ){
            instance = new CaseInsensitiveMap();
        } else if ( className.startsWith( ">" )){
            instance = new Struct();
            String type = className;
            if ( type != null ){
                ((Struct)instance).put("__type__", type);
            }
        } else if ( !context.instantiateTypes && !className.startsWith( "flex." ) ){
            instance = new Struct();
            String type = className;
            if ( type != null ){
                ((Struct)instance).put("__type__", type);
            }
        } else{
            Class clazz;
            if ( className.startsWith( "flex." ) ){
                clazz = AbstractProxy.getClassFromClassName(className);
            } else{
                clazz = ASObject.class;
            }
            proxy = PropertyProxyRegistry.getRegistry().getProxyAndRegister( clazz );
            instance = ( proxy == null ) ? ClassUtil.createDefaultInstance( clazz, null ) : proxy.createInstance( className );
        }
        if ( proxy == null )
            proxy = PropertyProxyRegistry.getProxyAndRegister( instance );
        int instanceId = rememberObject( instance );
        if (isDebug)
            trace.startAMFObject(className, objectsTable.size()-1);
        String propertyName = in.readUTF();
        int propertyType = in.readByte();
        // 9 = object end marker
        while (propertyType != 9){
            if (isDebug)
                trace.namedElement(propertyName);
            // Nested values go through the CF reader too, so an object's children are CF values as
            // well.
            Object propertyValue = cfreadObjectValue( propertyType );
            proxy.setValue( instance, propertyName, propertyValue );
            propertyName = in.readUTF();
            propertyType = in.readByte();
        }
        if (isDebug)
            trace.endAMFObject();
        Object newObj = null;
        // Collections and ObjectProxy values are converted to CF types here instead of calling
        // instanceComplete, and the object table is updated the same way as below.
        if (instance instanceof ArrayCollection){
            // Translate incoming collections to CF types
            newObj = TranslationUtil.translate( ((ArrayCollection)instance).toArray() );
        } else if ( instance instanceof ObjectProxy ){
            // Convert the incoming ObjectProxy to a CF struct
            newObj = TranslationUtil.translateToStruct( ((ObjectProxy)instance) );
        } else {
            newObj = proxy.instanceComplete( instance );
        }
        if ( newObj != instance ){
            objectsTable.set( instanceId, newObj );
            instance = newObj;
        }
        return instance;
    }

    /**
     * Elements are decoded as CF values. The context's legacyCollection setting decides between
     * returning the List itself or an Object[] copy.
     */
    protected Object cfreadJavaArrayValue() throws ClassNotFoundException, IOException
    {
        int size = in.readInt();
        List<Object> array = new ArrayList<Object>( initialCapacity( size ) );
        rememberObject( array );
        if (isDebug)
            trace.startAMFArray(objectsTable.size()-1);
        // A negative count from the stream makes this loop run zero times, giving an empty result.
        for (int count=0; count < size; count++)
        {
            int type = in.readByte();
            if (isDebug)
                trace.arrayElement(count);
            array.add( cfreadObjectValue( type ) );
        }
        if (isDebug)
            trace.endAMFArray();
        if (context.legacyCollection) {
            return array;
        } else {
            return array.toArray();
        }
    }

    protected Object cfreadArrayValue() throws ClassNotFoundException, IOException
    {
        int size = in.readInt();
        Array res = null;
        // The capacity is bounded before allocating, so a huge count from the stream cannot force
        // a huge up-front allocation.
        res = new Array( 1, initialCapacity( size ) );
        rememberObject( res );
        if (isDebug)
            trace.startAMFArray(objectsTable.size()-1);
        for (int count=0; count < size; count++)
        {
            int type = in.readByte();
            if (isDebug)
                trace.arrayElement(count);
            res.add( cfreadObjectValue( type ) );
        }
        if (isDebug)
            trace.endAMFArray();
        return res;
    }

    // Every element takes at least one byte of the stream, so the capacity hint
    // never needs to exceed the bytes that are already available.
    private int initialCapacity( int size ) throws IOException
    {
        // Example: size 1000000 with 20 bytes available gives 20, and a negative size gives 0.
        return Math.max( 0, Math.min( size, in.available() ) );
    }

    /**
     * Reads an associative array into a Struct keyed by property name, stopping at the end marker
     * rather than relying on the declared count.
     */
    protected Map cfreadECMAArrayValue() throws ClassNotFoundException, IOException
    {
        // element count, not used
        in.readInt();
        // The Struct is registered before its entries so references inside it can point back to
        // it.
        Struct array = new Struct();
        rememberObject( array );

        if (isDebug)
            trace.startECMAArray(objectsTable.size()-1);
        String propertyName = in.readUTF();
        int propertyType = in.readByte();
        // 9 = object end marker
        while (propertyType != 9)
        {
            if ( propertyType != 9 )
            {
                if (isDebug)
                    trace.namedElement(propertyName);
                // The value is read even for a skipped "length" key, so the stream stays aligned
                // on the next property.
                Object propertyValue = cfreadObjectValue( propertyType );
                if (propertyName.equals("length")){
                    /*
                     ECMA arrays may carry an extra element with key "length"; it is skipped.
                     */
                } else {
                    array.put( propertyName, propertyValue );
                }
            }
            propertyName = in.readUTF();
            propertyType = in.readByte();
        }
        if (isDebug)
            trace.endAMFArray();
        return array;
    }

    protected Date cfreadDate() throws IOException
    {
        // AMF0 dates carry milliseconds since the epoch as a double. Any fractional part is
        // dropped by the long cast.
        long ms = (long)in.readDouble();
        // The two-byte zone field must still be consumed to keep the stream aligned, but its value
        // is discarded. The Date comes only from the millisecond value.
        in.readShort(); // timezone

        Date date = new Date(ms);
        if (isDebug)
            trace.write(date.toString());
        return new OleDateTime( date );
    }

    protected Object cfreadXml() throws IOException {
        // XML arrives as a long (four-byte length) UTF string. It is parsed to a DOM Document and
        // wrapped for CF use.
        String stringXML = readLongUTF();
        if (isDebug)
            trace.write( stringXML );
        return new XmlNodeList((Document)stringToDocument(stringXML), true);
    }
}
