/*
 * Defines shared string constants that name metadata attributes: a few general keys, then
 * class-level keys, then property-level keys covering columns, relationships, indexing and
 * validation. Because interface fields are inherited, implementing classes can use these names
 * unqualified.
 */
package coldfusion.runtime;

public interface CFPropertyNames
{
    public static final String NAME = "name";
    public static final String PERSISTENT = "persistent";
    /**
     * Each value keeps its exact letter case, and the case differs across entries: camel case
     * here, all lower case for NAME, upper case for INVERSE, TYPE, SETTER and GETTER.
     */
    public static final String FIELDTYPE = "fieldType";
    public static final String PROPERTIES = "properties";

    // class level
    public static final String ENTITYNAME = "entityname";
    public static final String DATASOURCE = "datasource";
    public static final String TABLE = "table";
    public static final String SCHEMA = "schema";
    public static final String CATALOG = "catalog";
    public static final String DYNAMIC_INSERT = "dynamicInsert";
    public static final String DYNAMIC_UPDATE = "dynamicUpdate";
    public static final String READ_ONLY = "readOnly";
    public static final String SELECT_BEFORE_UPDATE = "selectBeforeUpdate";
    public static final String DISCRIMINATOR_COLUMN = "discriminatorColumn";
    /**
     * The constant name and its value differ: DISCRIMINATOR holds "discriminatorValue".
     */
    public static final String DISCRIMINATOR = "discriminatorValue";
    public static final String JOIN_COLUMN = "joinColumn";
    public static final String BATCH_SIZE = "batchSize";
    public static final String OPTIMISTIC_LOCK = "optimisticLock";
    public static final String LAZY = "lazy";
    /**
     * All lower case, like NOT_NULL, while most multi-word values nearby are camel case.
     */
    public static final String ROWID = "rowid";
    public static final String CACHE_NAME = "cacheName";
    public static final String CACHE_USE = "cacheUse";

    // Property
    public static final String ID = "id";
    public static final String COLUMN = "column";
    public static final String FKCOLUMN = "fkcolumn";
    public static final String VERSION = "version";
    public static final String TIMESTAMP = "timestamp";
    public static final String EMBEDDED = "embedded";
    public static final String ONE_TO_ONE = "one-to-one";
    public static final String MANY_TO_ONE = "many-to-one";
    public static final String ONE_TO_MANY = "one-to-many";
    public static final String MANY_TO_MANY = "many-to-many";
    /**
     * DATA_TYPE holds "ormType", not a value built from its own name.
     */
    public static final String DATA_TYPE = "ormType";
    public static final String GENERATOR = "generator";
    public static final String SEQUENCE = "sequence";
    public static final String UNSAVED_VALUE = "unsavedValue";
    public static final String LENGTH = "length";
    public static final String SELECT_KEY = "selectKey";
    public static final String UPDATE = "update";
    public static final String INSERT = "insert";
    public static final String PRECISION = "precision";
    public static final String SCALE = "scale";
    public static final String GENERATED = "generated";
    public static final String INDEX = "index";
    /**
     * UNIQUE_KEY_NAME holds "uniqueKey" without the Name part, while FOREIGN_KEY_NAME holds the
     * full "foreignKeyName".
     */
    public static final String UNIQUE_KEY_NAME = "uniqueKey";
    public static final String FOREIGN_KEY_NAME = "foreignKeyName";
    /**
     * All lower case, unlike the camel-case values around it.
     */
    public static final String NOT_NULL = "notnull";
    public static final String UNIQUE = "unique";
    public static final String FORMULA = "formula";
    public static final String SOURCE = "source";
    public static final String CASCADE = "cascade";
    public static final String CONSTRAINED = "constrained";
    public static final String FETCH = "fetch";
    public static final String MAPPED_BY = "mappedBy";
    /**
     * COMPONENT holds "cfc".
     */
    public static final String COMPONENT = "cfc";
    public static final String MISSING_ROW_IGNORED = "missingRowIgnored";
    /**
     * Upper case, unlike its lower and camel-case neighbours.
     */
    public static final String INVERSE = "INVERSE";
    public static final String ORDER_BY = "orderBy";
    public static final String STRUCT_KEY_COLUMN = "structKeyColumn";
    /**
     * STRUCT_KEY_DATA_TYPE and ELEMENT_DATA_TYPE hold "structKeyType" and "elementType"; the Data
     * part of their names does not appear in the values.
     */
    public static final String STRUCT_KEY_DATA_TYPE = "structKeyType";
    public static final String INVERSE_JOIN_COLUMN = "inverseJoinColumn";
    public static final String LINK_TABLE = "linkTable";
    public static final String LINK_CATALOG = "linkCatalog";
    public static final String LINK_SCHEMA = "linkSchema";
    public static final String COLLECTION = "collection";
    public static final String ELEMENT_COLUMN = "elementColumn";
    public static final String ELEMENT_DATA_TYPE = "elementType";
    public static final String PROPERTY = "property";
    public static final String PARAMS = "params";
    public static final String SINGULAR_NAME = "singularName";
    public static final String VALIDATE = "validate";
    public static final String VALIDATE_PARAMS = "validateParams";
    /**
     * TYPE, SETTER and GETTER hold upper-case values, so under case-sensitive String.equals they
     * do not match "type", "setter" or "getter".
     */
    public static final String TYPE = "TYPE";
    public static final String SETTER = "SETTER";
    public static final String GETTER = "GETTER";
    public static final String DEFAULT = "default";
    public static final String DB_DEFAULT = "dbDefault";
    /**
     * SQL_TYPE is all lower case, while the related DATA_TYPE value is camel case.
     */
    public static final String SQL_TYPE = "sqltype";
    public static final String WHERE = "where";
    public static final String REMOTING_FETCH = "remotingFetch";
    public static final String SAVE_MAPPING = "saveMapping";
    public static final String MAPPED_SUPERCLASS = "mappedSuperClass";
    public static final String ON_DELETE = "onDelete";
    public static final String INDEXABLE = "indexable";
    public static final String AUTOINDEX = "autoindex";
    public static final String INDEXFIELDNAME = "indexfieldname";
    public static final String INDEXTOKENIZE = "indextokenize";
    public static final String INDEXSTORE = "indexstore";
    public static final String INDEXBOOST = "indexboost";
    public static final String INDEXLANGUAGE = "indexlanguage";
}
