package coldfusion.runtime.xml;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

/**
 * The interface for handlers which encode or decode one specific Java
 * type.
 *
 */
public interface Handler {
    
    /**
     * Element and attribute names used in the serialized XML; deserializers compare them with
     * equalsIgnoreCase, so case in incoming XML does not matter.
     */
    public static final String ENTRY = "ENTRY";
    
    public static final String NAME = "NAME";
    
    public static final String TYPE = "TYPE";

    public static final String STRUCT = "STRUCT";
    
    /**
     * Element name for component values is COMPONENT, not the constant's name.
     */
    public static final String CF_COMPONENT = "COMPONENT";
    
    public static final String PROPERTY = "PROPERTY";
    
    public static final String ARRAY = "ARRAY";
    
    public static final String SIZE = "SIZE";
    
    public static final String ITEM = "ITEM";
    
    public static final String INDEX = "INDEX";
    
    public static final String DOCUMENT = "DOCUMENT";
    
    public static final String DATE = "DATE";
    
    public static final String NUMBER = "NUMBER";

    public static final String BOOLEAN = "BOOLEAN";       
    
    public static final String CFBOOLEAN = "CFBOOLEAN";

    public static final String STRING = "STRING";
    
    public static final String QUERY = "QUERY";
    
    /**
     * The element name is COLUMNNAMES without a separator, matching what QueryHandler writes and
     * expects.
     */
    public static final String COLUMN_NAMES = "COLUMNNAMES";
    
    public static final String ROWS = "ROWS";
    
    public static final String ROW = "ROW";
    
    public static final String COLUMN = "COLUMN";

    /**
     * Shared server log, used by handlers to warn about unexpected attributes instead of failing.
     */
    public static final Logger logger = CFLogs.SERVER_LOG;
    
    /**
     * ID marks the first occurrence of an object; a later occurrence carries only IDREF with the
     * same number.
     */
    public static final String ID = "ID";
    
    public static final String IDREF = "IDREF";
   
    /**
     * Type name written for null values; NullHandler emits an empty element for it.
     */
    public static final String NULL = "NULL";

    public static final String BINARY = "BINARY";
    
    /**
     * This decides whether the handler can possibly serialize the Object passed
     * to the method.
     *
     * @param obj
     *            The object to be serialized
     * @return  Whether this handler will be able to serialize the object
     */
    boolean canSerialize(Object obj);

    /**
     * This method will serialize the object. This method only adds elements and
     * assumes that a node element has been already created.
     *
     * @param generator
     * @param obj
     * @throws coldfusion.runtime.xml.SerializationException
     */
    void serialize(XMLGenerator generator, Object obj, boolean serializeForCF) throws SerializationException;

    /**
     * This method returns the type of the object which will be used to
     * generate the type information in the xml 
     *
     * @param obj 
     *         The Java object
     * @return CFScript compatible type of the object to be serialized
     */
    String getType(Object obj);                                     

    /**
     * This method will decide whether this handler can be used to deserialize
     * the type passed.
     *
     * @param  type - the ColdFusion type
     * @return Whether this handler can deserialize this type  
     */
    boolean canDeSerialize(String type);                            

    /**
     * This method will deserialize the value at the reader's current position
     * and advance the reader past it.
     *
     * @param reader the Reader
     * @param expectedType
     * @return an Object representation of the xml
     */
    Object deserialize(XMLReader reader, Class expectedType, boolean forDeserilaizingCFObjects) throws XMLParseException;

    /**
     * This exception is raised while deserialization of the object
     *
     */
    public static class XMLParseException extends java.lang.Exception {

        /** Constructs an instance of <code>XMLParseException</code> with the specified detail message.
         *  @param msg the detail message.
         */
        public XMLParseException(String msg) {
            // Message-only form, used for format errors found by the handlers themselves.
            super(msg);
        }

        /**
         * Keeps the underlying stream or conversion failure as the cause.
         */
        public XMLParseException(String message, Throwable cause) {
            super(message, cause);
        }

        public XMLParseException(Throwable e) {
            super(e);
        }

    }    
    
}
