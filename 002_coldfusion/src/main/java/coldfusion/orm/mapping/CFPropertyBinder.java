/*
 * Reads a component's metadata and turns its component-level attributes and property declarations
 * into a CFCPersistenceMetadata, checking each attribute value and filling gaps from database
 * table metadata when it is available. The constructor loads the metadata and the component's
 * package. getCFCPersistenceMetadata then builds the result lazily: it checks persistence,
 * resolves a persistent parent, reads the component-level data (which also looks up the table
 * metadata), may synthesize properties from the table's columns, dispatches each property through
 * bindProperty to a create method, and finally ensures an id field exists. The fields cfcPmd and
 * tableMetaData are written early and read by every later step, so this order of calls matters.
 * Invalid or missing attributes are reported by throwing the nested exception types with
 * resource-bundle messages.
 */
package coldfusion.orm.mapping;

import coldfusion.filter.FusionContext;
import coldfusion.orm.ORMSettings;
import coldfusion.orm.db.SQLToJavaTypes;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.MetadataUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.sql.ColumnMetaData;
import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;
import coldfusion.util.Key;
import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class CFPropertyBinder 
{
	/**
	 * Component metadata loaded in the constructor; generatePropertiesFromDB may replace its
	 * "properties" entry with synthesized declarations.
	 */
	private AttributeCollection metadata;
	private String cfcName;
	/**
	 * Built once by buildCFCPersistenceMetadata; it stays null when the component is not
	 * persistent or when no properties can be generated, in which case a later call builds again.
	 */
	private CFCPersistenceMetadata cfcPmd;
	private DBMetaData dbMetaData;
	private ORMSettings ormSettings;
	private NamingStrategy namingStrategy;
	/**
	 * Set by readCFCData only when dbMetaData is present and the table lookup succeeds; otherwise
	 * null. The create methods use it to resolve column names, data types, lengths and
	 * nullability.
	 */
	private TableMetaData tableMetaData;
	
	
	private static final String ARRAY = "array";
	private static final String STRUCT = "struct";
	/**
	 * Lower-case cascade tokens; validateCascadeOption trims and lower-cases each comma-separated
	 * token before checking it here.
	 */
	private static Set<String> cascadeOptions = new HashSet<String>();
	/**
	 * Lower-case cache strategies; callers lower-case the cacheUse value and handle "none" before
	 * checking against this set.
	 */
	private static Set<String> cacheStrategies = new HashSet<String>();
	/**
	 * Dotted prefix of the component name, e.g. "model.user" for "model.user.Person"; null for an
	 * undotted name. getQualifiedCFCName uses it to qualify short component references.
	 */
	private String cfcpackage;

	static {
	    cascadeOptions.add("delete");
	    cascadeOptions.add("save-update");
	    cascadeOptions.add("refresh");
	    cascadeOptions.add("delete-orphan");
	    cascadeOptions.add("merge");
	    cascadeOptions.add("all");
	    cascadeOptions.add("all-delete-orphan");
	    
	    cacheStrategies.add("read-only");
	    cacheStrategies.add("nonstrict-read-write");
	    cacheStrategies.add("read-write");
	    cacheStrategies.add("transactional");
	}
	
	/**
	 * Metadata key holding the parent component, either as a nested metadata collection or as a
	 * plain name.
	 */
	private static final String EXTENDS = "EXTENDS";

	/**
	 * Lower-case data types for which createIdField defaults the unsaved value to "0" on strict
	 * components.
	 */
	private static final Set<String> numericTypes = new HashSet<String>();
	
	static {
		numericTypes.add("byte");
		numericTypes.add("short");
		numericTypes.add("int");
		numericTypes.add("integer");
		numericTypes.add("long");
		numericTypes.add("float");
		numericTypes.add("double");
	}

	/**
	 * Needs a current FusionContext for its page context. Any failure while loading the
	 * component's basic metadata is rethrown wrapped in a RuntimeWrapper.
	 */
	public CFPropertyBinder(String pathToCFC, DBMetaData dbMetaData, ORMSettings ormsettings, NamingStrategy namingStrategy) throws Exception
	{
		this.dbMetaData = dbMetaData;
		this.ormSettings = ormsettings;
		this.namingStrategy = namingStrategy;

		NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
		try {
			metadata = (AttributeCollection)MetadataUtils.getBasicComponentMetadata(VFSFileFactory.getFileObject(pathToCFC), pageContext, null);
		} catch (Throwable throwable) {
			throw new RuntimeWrapper(throwable);
		}
		
		cfcName = (String)metadata.get("name");

		// Splits at the last dot, so "model.user.Person" yields the package "model.user"; a name
		// without a dot leaves cfcpackage null.
		int lastIndex = cfcName.lastIndexOf('.');
		if (lastIndex != -1) {
			cfcpackage = cfcName.substring(0, lastIndex);
		 }
	}

    public String getCFCName() {
		return cfcName;
	}
	
	/**
	 * Uses the lenient toBoolean, so only "true" or "yes" in any case count; an absent attribute
	 * means the component is not persistent.
	 */
	public boolean isPersistent()
	{
		String persistentStr = (String)metadata.get("persistent");
		return toBoolean(persistentStr);
	}
	
	/**
	 * Returns true if at least one declared property either omits "persistent" or gives a value
	 * Cast._boolean reads as true. It returns false when the component declares no properties at
	 * all.
	 */
	public boolean hasPersistentField() {
		Object[] props = (Object[]) metadata.get("properties");
		if (props == null) {
			return false;
		}
		
		for (Object prop : props) {
			AttributeCollection attr = (AttributeCollection)prop;
		    String persistentStr = (String)attr.get("persistent");
		    if (persistentStr == null || Cast._boolean(persistentStr)) {
		    	return true;
		    }
		}
		return false;
	}

	/**
	 * Synchronized so that concurrent callers share a single build. When the build leaves cfcPmd
	 * null, every later call repeats the build.
	 */
	public synchronized CFCPersistenceMetadata getCFCPersistenceMetadata()
	{
		if (cfcPmd == null)
			buildCFCPersistenceMetadata();
		return cfcPmd;
	}
	
	private CFCPersistenceMetadata buildCFCPersistenceMetadata()
	{
		// Non-persistent components return null here and leave cfcPmd untouched.
		if (!isPersistent())
			return null;
		
		String parentCFCName = getParentCFCName();
		boolean hasPersistentField = hasPersistentField();
		// cfcPmd must exist before readCFCData runs, because readCFCData writes into it and stores
		// the table metadata that the later steps read.
		cfcPmd = new CFCPersistenceMetadata();
		if (parentCFCName != null)
			cfcPmd.setParentCfcName(parentCFCName);
		
		this.readCFCData();

		// Only a root entity with no persistent properties gets its properties generated from the
		// table. generatePropertiesFromDB sets cfcPmd to null when it cannot do so, and the build
		// then yields null.
		if (!hasPersistentField && parentCFCName == null) {
			this.generatePropertiesFromDB();
			if (cfcPmd == null) {
				return null;
			}
		}

		// Evaluated again rather than reusing the earlier flag, because generatePropertiesFromDB
		// may have just written synthesized properties into the metadata. A subclass with no
		// persistent properties returns with only its component-level data.
		if (!hasPersistentField())
			return cfcPmd;
		
		this.readProperties();
		// Must run after readProperties, because it looks for an id among the property fields that
		// readProperties produced.
		this.addIdFieldIfNotDefined();
		return cfcPmd;
	}
	
	/**
	 * Only a root entity must have an id; a subclass with a persistent parent is skipped. When no
	 * explicit id exists, a plain property named "id" is promoted. Otherwise an error is thrown
	 * whose message depends on whether the table was found.
	 */
	private void addIdFieldIfNotDefined() 
	{ 
	  if (cfcPmd.getIdField() == null && cfcPmd.getParentCfcName() == null) 
	  { 
	      IDField idField = this.getIdFieldFromPropertyFields(); 
	      if (idField == null) 
	      { 
	          // dbMetaData present but tableMetaData null means the table was not found and the DB
	          // create option allowed continuing. The message then names the table with whichever
	          // of schema and catalog are set.
	          if(dbMetaData != null && tableMetaData == null) 
	          { 
	              if (cfcPmd.getSchema() == null && cfcPmd.getCatalog() == null) 
	            	  throw new AttributeValidationException(RB.getString(this, "undefinedId_NoTable", cfcName, cfcPmd.getTableName()));
	              else if (cfcPmd.getCatalog() == null) 
	        		  throw new AttributeValidationException(RB.getString(this, "undefinedId_NoTableSchema", cfcName, cfcPmd.getTableName(), cfcPmd.getSchema()));
	              else 
	        		  throw new AttributeValidationException(RB.getString(this, "undefinedId_NoTableSchemaCatalog", cfcName, cfcPmd.getTableName(), cfcPmd.getSchema(), cfcPmd.getCatalog()));
	          } 
	          throw new AttributeValidationException(RB.getString(this, "idNotDefined", cfcName));
	      } 
	      else 
	      {
	          cfcPmd.addIdField(idField);
	      } 
	  } 
	} 	

	
	/**
	 * Promotes a property named "id" (any case) that was bound as an ordinary column into an
	 * IDField. This happens only when its declaration has no fieldType. The first such property
	 * field is used, and it is removed from the property list so the column is not mapped twice.
	 */
	private IDField getIdFieldFromPropertyFields() 
	{ 
	    List<PropertyField> propertyFields = cfcPmd.getPropertyFields(); 
	    PropertyField idPropField = null; 
	    IDField idField = null; 
	    Iterator iter = propertyFields.iterator(); 
	     while (iter.hasNext()) 
	     {
	         PropertyField field = (PropertyField)iter.next(); 
	         if(field.getName().equalsIgnoreCase("id"))
	         {
	             idPropField = field; 
	             break; 
	         } 
	     } 
	  
	      if (idPropField == null) 
	          return null; 
	  
	     // Goes back to the raw declarations because the PropertyField does not carry the
	     // fieldType or generator attributes that are needed here.
	     Object[] propsArray = (Object[]) metadata.get("properties"); 
	     for (Object o : propsArray) 
	     { 
	    	Map<String, String> props = (Map<String, String>)o;
	         String propertyName = props.get("name"); 
	        
	         // Only the first declaration named "id" is examined. If it has an explicit fieldType,
	         // the loop stops and no promotion happens.
	         if (propertyName.equalsIgnoreCase("id")) 
	         { 
	             String fieldType = props.get("fieldType"); 
	             if(fieldType == null) 
	             {
	                 propertyFields.remove(idPropField); 
	  
	                 idField = new IDField(); 
	                 idField.setName(idPropField.getName()); 
	                 idField.setColumn(idPropField.getColumn()); 
	                 idField.setDataType(idPropField.getDataType()); 
	                 // The length is copied only when positive, so the IDField keeps its own
	                 // default otherwise.
	                 if (idPropField.getLength() > 0) 
	                     idField.setLength(idPropField.getLength());
	                 
	                 // The generator attributes of the same declaration apply to the promoted id,
	                 // with the same required-parameter checks as createIdField.
	                 IDGenerator idGenerator = createIdGenerator(props); 
	                 if (idGenerator != null) 
	                     idField.setGenerator(idGenerator);
	                 
	                 return idField; 
	             } 
	             else 
	                 break; 
	         } 
	     } 
	     return null; 
	 } 

	
	private void readCFCData()
	{
		cfcPmd.setCfcName(cfcName);
		
		// A blank or missing entityname falls back to the unqualified component name, e.g.
		// "model.user.Person" gives "Person".
		String entityName = (String)metadata.get("entityname");
		if (entityName == null || entityName.trim().length() == 0)
			entityName = getUnqualifiedName(cfcName);
		cfcPmd.setEntityName(entityName);

		// An explicit table name has its backtick quoting removed; otherwise the entity name is
		// used. Either way it then passes through the naming strategy.
		String tableName = (String)metadata.get("table");
		if (tableName != null && tableName.trim().length() > 0)
			tableName = getDBUnescapedName(tableName); 
		else 
			tableName = entityName;
		
		cfcPmd.setTableName(namingStrategy.getTableName(tableName));
		
		String schema = (String)metadata.get("schema");
		// Only a null schema takes the ORM default; an empty string is kept as given. The catalog
		// below follows the same rule.
		schema = (schema == null) ? ormSettings.getDefaultSchema() : schema;
		cfcPmd.setSchema(schema);
		
		String catalog = (String)metadata.get("catalog");
		catalog = (catalog == null) ? ormSettings.getDefaultCatalog(): catalog;
		cfcPmd.setCatalog(catalog);
        
        if (dbMetaData != null)
        {
            try
            {
                // A SQLException leaves tableMetaData null, and the check below handles that case
                // the same as a table that does not exist.
                tableMetaData = dbMetaData.getTableMetaData(cfcPmd.getTableName(), 
                        cfcPmd.getSchema(), cfcPmd.getCatalog());
            }
			catch (SQLException e) 
			{
			}
            // When the DB create option is 0, a missing table is an error reported with whichever
            // of schema and catalog are set. With any other option, binding proceeds without table
            // metadata.
            if (tableMetaData == null && ormSettings.getDBCreateOption() == 0)
            {
                if (cfcPmd.getSchema() == null && cfcPmd.getCatalog() == null) 
                    throw new AttributeValidationException(RB.getString(this, "tableNotFound", cfcPmd.getTableName(), cfcName));
                else if (cfcPmd.getCatalog() == null) 
                    throw new AttributeValidationException(RB.getString(this, "tableNotFoundSchema", cfcPmd.getTableName(), cfcPmd.getSchema(), cfcName));
                else 
                    throw new AttributeValidationException(RB.getString(this, "tableNotFoundSchemaCatalog", cfcPmd.getTableName(), cfcPmd.getSchema(), cfcPmd.getCatalog(), cfcName));
            } 
        }
		
		// These flags are set only when present. They are parsed with Cast._boolean, and a value
		// that cannot be read produces a component-level conversion error.
		String dynamicInsertStr = (String)metadata.get("dynamicInsert");
		if (dynamicInsertStr != null)	
			cfcPmd.setDynamicInsert(toBoolean(dynamicInsertStr, "dynamicInsert", null));
		
		String dynamicUpdateStr = (String)metadata.get("dynamicUpdate");
		if (dynamicUpdateStr != null)	
			cfcPmd.setDynamicUpdate(toBoolean(dynamicUpdateStr, "dynamicUpdate", null));

		String readOnlyStr = (String)metadata.get("readOnly");
		if (readOnlyStr != null)	
			cfcPmd.setReadOnly(toBoolean(readOnlyStr, "readOnly", null));
		
		String selectBeforeUpdateStr = (String)metadata.get("selectBeforeUpdate");
		if (selectBeforeUpdateStr != null)	
			cfcPmd.setSelectBeforeUpdate(toBoolean(selectBeforeUpdateStr, "selectBeforeUpdate", null));
		
		// The discriminator column is unescaped and named through the strategy, while the
		// discriminator value is stored exactly as given. Either one being set later blocks
		// property generation from the table.
		String discCol = (String)metadata.get("discriminatorColumn");
		if (discCol != null && discCol.length() > 0) {
			discCol = getDBUnescapedName(discCol);
			cfcPmd.setDiscriminatorColumn(namingStrategy.getColumnName(discCol));
		}
		
		cfcPmd.setDiscriminatorValue((String)metadata.get("discriminatorValue"));
		
		String joinColumn = (String)metadata.get("joinColumn");
		if (joinColumn != null && joinColumn.length() > 0) {
			joinColumn = getDBUnescapedName(joinColumn);
			cfcPmd.setJoinColumn(namingStrategy.getColumnName(joinColumn));
		}
		
		// The batch size must parse as an integer greater than zero; "0" or a negative value is
		// rejected.
		String batchSizeStr = (String)metadata.get("batchSize");
		if (batchSizeStr != null) {
		    int batchSize = toInt(batchSizeStr, "batchSize", null);
		    if (batchSize <= 0)
			        throw new AttributeValidationException(RB.getString(this, "invalidBatchSize", batchSize,cfcName));
			cfcPmd.setBatchSize(batchSize);
		}

		String optimisticLock = (String)metadata.get("optimisticLock");
		if (optimisticLock != null)
		{
			// Lower-cased before validation, so "Version" is accepted and stored as "version".
			optimisticLock = optimisticLock.toLowerCase();
			if (!optimisticLock.equals("none") && !optimisticLock.equals("version") && 
					!optimisticLock.equals("dirty") && !optimisticLock.equals("all"))
				throw new AttributeValidationException(RB.getString(this, "invalidOptimisticLock", optimisticLock, cfcName));
			
			cfcPmd.setOptimisticLock(optimisticLock);
		}
		String lazyStr = (String)metadata.get("lazy");
		if (lazyStr != null) {
			cfcPmd.setLazy(toBoolean(lazyStr, "lazy", null));
		}
		
		String rowId = (String)metadata.get("rowid");
		if (rowId != null) {
			cfcPmd.setRowId(rowId);
		}
		
	    // The value "none" (any case) leaves caching unset. cacheName is read only when a real
	    // strategy is set, and it is ignored when empty.
	    String cacheStrategy = (String)metadata.get("cacheUse");
	    if (cacheStrategy != null) {
	        cacheStrategy = cacheStrategy.toLowerCase();
	        if (!cacheStrategy.equals("none")) {
	            validateCacheStrategy(cacheStrategy, null);
	            cfcPmd.setCacheStrategy(cacheStrategy);
	            
	            String cacheName = (String)metadata.get("cacheName");
	            if (cacheName != null && cacheName.length() != 0) {
		            cfcPmd.setCacheName(cacheName);
	            }
	        }
	    }

		String whereString = (String)metadata.get("where");
		if (whereString != null) {
			cfcPmd.setWhereString(whereString);
		}
		
		String saveMapping = (String)metadata.get("saveMapping");
		// Stored as given, including null when the attribute is absent.
		cfcPmd.setSaveMapping(saveMapping);
		
	}
	
	/**
	 * Returns the text after the last dot, or the whole name when there is no dot.
	 */
	private String getUnqualifiedName(String cfcName) {
		int index = cfcName.lastIndexOf('.');
		if (index == -1)
			return cfcName;
		return cfcName.substring(index + 1);
	}
	
	/**
	 * Returns the parent component's name only when that parent is persistent. The implicit base
	 * component counts as having no parent.
	 */
	private String getParentCFCName() {
		Object parentMetaDataObj = metadata.get(EXTENDS);
		if (parentMetaDataObj == null) {
			return null;
		}
		
		AttributeCollection parentMetadata = null;
		String parentCFCName;
		if (parentMetaDataObj instanceof AttributeCollection) {
			parentMetadata = (AttributeCollection)parentMetaDataObj;
			parentCFCName = (String)parentMetadata.get("NAME");
		}
		else {
			// When the parent is given only by name, a short name is qualified with this
			// component's package.
			parentCFCName = this.getQualifiedCFCName((String)parentMetaDataObj);
		}
		
		if ("WEB-INF.cftags.component".equalsIgnoreCase(parentCFCName))
			return null;
		
		if (parentMetadata == null) {
			try {
				// Loads the parent only to read its runtime metadata. Any failure is rethrown as
				// CFCLoadException carrying the parent name.
				TemplateProxy parentCFC = TemplateProxyFactory.createTemplateProxyForMetaData(parentCFCName, FusionContext.getCurrent().pageContext, null);
				parentMetadata = (AttributeCollection) parentCFC.getRuntimeMetadata();
			} catch (Throwable th) {
				throw new CFCLoadException(th, parentCFCName);
			}
		}

		if (parentMetadata != null) {
			String persistentStr = (String)parentMetadata.get("persistent");
			// Uses the lenient check, so a parent without a persistent attribute of "true" or
			// "yes" is ignored.
			if (toBoolean(persistentStr))
				return parentCFCName;
		}
		return null;
	}
	
	/**
	 * Assumes the properties array is non-null; the build calls this only after hasPersistentField
	 * returned true. A property is bound when "persistent" is absent or is exactly "true" or "yes"
	 * in any case.
	 */
	private void readProperties() 
	{
		Object[] propsArray = (Object[]) metadata.get("properties");
		for (Object o : propsArray)
		{
		    Map<String, String> props = (Map<String, String>)o;
			String fieldType = props.get("fieldType");
			String persistentStr = props.get("persistent");
			if (persistentStr == null || "true".equalsIgnoreCase(persistentStr) || "yes".equalsIgnoreCase(persistentStr))
				bindProperty(props, fieldType);
		}		
	}
	
	/**
	 * Chooses the field kind from the fieldType attribute and adds the created field to cfcPmd. A
	 * missing fieldType is inferred from the database, and an unrecognised one throws.
	 */
	private void bindProperty(Map<String, String> props, String fieldType)
	{
		// Handles composite keys written as "id,many-to-one" in either order, which add the
		// relation as an id field. For example "id," splits to just ["id"] because split drops
		// trailing empty strings. Any other pair continues with the comma-containing string, which
		// matches no branch below and is rejected as an invalid field type.
		if (fieldType != null && fieldType.indexOf(',') != -1) {
			String[] fieldTypes = fieldType.trim().split(",");
			if (fieldTypes.length == 1)
				fieldType = fieldTypes[0];
			else {
				fieldTypes[0] = fieldTypes[0].trim();
				fieldTypes[1] = fieldTypes[1].trim();
				if ((fieldTypes[0].equalsIgnoreCase("id") && fieldTypes[1].equalsIgnoreCase("many-to-one"))
						|| (fieldTypes[0].equalsIgnoreCase("many-to-one") && fieldTypes[1].equalsIgnoreCase("id"))) {
					ManyToOneField manyToOne = createManyToOneField(props);
					cfcPmd.addIdField(manyToOne);
					return;
				}
			}
		}
		
		if (fieldType == null)
			fieldType = getFieldTypeFromDB(props);
		
		// Lower-cased so that fieldType matching below is case-insensitive.
		fieldType = fieldType.toLowerCase();
		
		if (fieldType.equals("id")) 
			cfcPmd.addIdField(createIdField(props));
		else if (fieldType.equals("column"))
		{
			PropertyField field = createPropertyField(props);
			cfcPmd.addPropertyField(field);
		}
		else if (fieldType.equals("embedded"))
		{
			EmbeddedField field = createEmbeddedField(props);
			cfcPmd.addEmbeddedField(field);
		}
		else if (fieldType.equals("version"))
		{
			VersionField field = createVersionField(props);
			// Version and timestamp are exclusive; the create methods throw if either has already
			// been set.
			cfcPmd.setVersion(field);
		}
		else if (fieldType.equals("timestamp"))
			cfcPmd.setTimestamp(createTimeStampField(props));
		else if (fieldType.equals("one-to-one")) 
			cfcPmd.addRelationField(createOneToOneField(props));
		else if (fieldType.equals("many-to-one")) 
			cfcPmd.addRelationField(createManyToOneField(props));
		else if (fieldType.equals("one-to-many")) 
			cfcPmd.addRelationField(createOneToManyField(props));
		else if (fieldType.equals("many-to-many")) 
			cfcPmd.addRelationField(createManyToManyField(props));
		else if (fieldType.equals("collection"))
			cfcPmd.addCollectionField(createCollectionField(props));
		else
			throw new AttributeValidationException(RB.getString(this, "invalidFieldType", fieldType, props.get("name"), cfcName));
	}
	
	/**
	 * Returns "id" when the property's column is a primary key in the table metadata, and "column"
	 * otherwise, including whenever no table metadata is available.
	 */
	private String getFieldTypeFromDB(Map<String, String> props)
	{
		String colName;
		
		if (tableMetaData != null)
        {
            // An explicit column is unescaped, but a fallback to the property name is not. Both
            // then go through the naming strategy, matching how the create methods resolve
            // columns.
            colName = props.get("column");
            
            if (colName == null)
                colName = props.get("name");
            else
                colName = getDBUnescapedName(colName);
            
            colName = namingStrategy.getColumnName(colName);
    		ColumnMetaData colMetaData = tableMetaData.getColumnMetaData(colName);
    		if (colMetaData != null && colMetaData.isPK())
    			return "id";
		}
	
		return "column";
	}
	
	/**
	 * Builds an id field whose column and type come from, in order, the declaration, the table
	 * metadata and fixed defaults. It then adds an unsaved value, a length and an optional
	 * generator.
	 */
	private IDField createIdField(Map<String, String> props)
	{
		IDField field = new IDField();
		field.setName(props.get("name"));
		
		String column = props.get("column");
		if (column == null || column.trim().length() == 0)
			column = props.get("name");
		else
			column = getDBUnescapedName(column);
		
		column = namingStrategy.getColumnName(column);

		// When the table has the column, its own name replaces the computed one, so the mapping
		// uses the database's spelling.
		ColumnMetaData colMetaData = (tableMetaData == null) ? null : tableMetaData.getColumnMetaData(column);
		if (colMetaData != null)
			column = colMetaData.getName();
		
		field.setColumn(column);
		
		String dataType = props.get("ormType");

		// Without ormType, the type comes from the database when the column is known. Otherwise a
		// "native" or "identity" generator means "int", and in other cases the TYPE attribute is
		// used, with exactly "numeric" becoming "int" and a missing TYPE becoming "string".
		if (dataType == null || dataType.length() == 0)
		{
			if(colMetaData == null)
			{
			    String genClass = props.get("generator");
			    if("native".equals(genClass) || "identity".equals(genClass))
			    {
			        dataType = "int";
			    }
			    else
			    {
			        dataType = props.get("TYPE"); 
			        if(dataType == null || dataType.length() == 0)
			        {
			            dataType = "string";
			        }		        
			        else if(dataType.equals("numeric"))
			        {
			            dataType = "int";
			        }
			    }
			}
			else
			{

				dataType = getDataTypeFromDB(colMetaData);	
			}
		}
		field.setDataType(dataType);
		
        String unsavedValue = props.get("unsavedValue");
        // On strict components, a numeric id without an unsavedValue gets "0". For example,
        // strict="true" with ormType "long" stores "0" so that a new instance's default zero is
        // treated as unsaved.
        if((unsavedValue == null || unsavedValue.length() == 0) && isCFBean() 
        		&& numericTypes.contains(dataType.toLowerCase()))
            unsavedValue = "0";
        field.setUnsavedValue(unsavedValue);
     
        // An explicit length must be a positive integer. Without one, the column size from the
        // table metadata is used when the column is known.
        String lengthStr = props.get("length");
		if (lengthStr != null)
		{
			int length = toInt(lengthStr, "length", props.get("name"));
			if (length <= 0)
				throw new AttributeValidationException(RB.getString(this, "invalidLength", length,props.get("name"), cfcName));

			field.setLength(length);
		}
		else if (colMetaData != null)
			field.setLength(colMetaData.getColumnSize());
		
		IDGenerator generator = createIdGenerator(props);
        if (generator != null)
           field.setGenerator(generator);
		
		String sqlType = props.get("sqltype");
		if (sqlType != null) 
			field.setSqlType(sqlType);
		
		return field;
	}
	
	/**
	 * Maps the column's SQL type, size and decimal digits to a preferred Java type name; a null
	 * column gives null.
	 */
	private String getDataTypeFromDB(ColumnMetaData colMetaData)
	{
		return (colMetaData == null) ? null: 
			SQLToJavaTypes.getPreferredJavaType(colMetaData.getSqlType(), colMetaData.getColumnSize(), colMetaData.getDecimalDigits());
	}
	
	/**
	 * Returns null when no generator is declared. The "sequence", "select" and "foreign"
	 * generators each need one parameter, taken from the params struct or else from a dedicated
	 * attribute. For example, generator="sequence" with sequence="seq_person" and no params adds
	 * the parameter sequence=seq_person, and a missing sequence attribute throws.
	 */
	private IDGenerator createIdGenerator(Map<String, String> props)
	{
		String genClass = props.get("generator");
		IDGenerator generator = null;
		
		if (genClass != null)
		{
			generator = new IDGenerator(genClass);
			
			String paramsStr = props.get("params");
			Map<String, String> params = null;
			if (paramsStr != null && paramsStr.trim().length() > 0)
			{
			    params = parseParams(paramsStr, props.get("name"));
			    // Every parsed param is added to the generator before the required parameter is
			    // checked, so an explicit params entry takes precedence over the dedicated
			    // attribute.
			    for (String key : params.keySet())
			        generator.addParam(key, params.get(key));
			}
			
		    if (genClass.equals("sequence"))
		    {
		    	if (params == null || !params.containsKey("sequence"))
		    	{
		            String sequenceName = props.get("sequence");
		            if (sequenceName == null)
		            	throw new PropertyAttributeMissingException("sequence", props.get("name"), cfcName);
		            generator.addParam("sequence", sequenceName);
		    	}
		    }
		    else if (genClass.equals("select"))
		    {
		    	if (params == null || !params.containsKey("key"))
		    	{
		            String selectKey = props.get("selectKey");
		            if (selectKey == null)
		            	throw new PropertyAttributeMissingException("selectKey", props.get("name"), cfcName);
		            generator.addParam("key", selectKey);
		    	}    	
		    }
		    else if (genClass.equals("foreign"))
		    {
		    	if (params == null || !params.containsKey("property"))
		    	{
		            String property = props.get("property");
		            if (property == null)
		            	throw new PropertyAttributeMissingException("property", props.get("name"), cfcName);
		            generator.addParam("property", property);
		    	}
		    }
		}
		return generator;
	}
	
    /**
     * Parses a struct-literal params string into a map; any parsing exception becomes a validation
     * error naming the property.
     */
    private Map<String, String> parseParams(String paramsStr, String propertyName)
    {
        try
        {
            return Utils.parseStructString(paramsStr);
        }
        catch (Exception e)
        {
        	throw new AttributeValidationException(RB.getString(this, "invalidParams", propertyName, cfcName));
        }
    }
	
	/**
	 * Builds a column property. A formula replaces the column entirely, so no column name or table
	 * metadata is looked up in that case. The table attribute maps the property to a secondary
	 * table that needs a join column.
	 */
	private PropertyField createPropertyField(Map<String, String> props)
	{
		PropertyField field = new PropertyField();
		String name = props.get("name");
		field.setName(name);

		String formula = props.get("formula");
		field.setFormula(formula);
		
		ColumnMetaData colMetaData = null;
		if (formula == null) {
			String column = props.get("column");
			if (column == null || column.length() == 0)
				column = name;
			else
				column = getDBUnescapedName(column);
			
			column = namingStrategy.getColumnName(column);

			colMetaData = (this.tableMetaData == null) ? null : this.tableMetaData.getColumnMetaData(column);
			if (colMetaData != null)
				column = colMetaData.getName();
			
			field.setColumn(column);
		}	
		String dataType = props.get("ormType");
		
		// Type precedence: ormType, then the database type, then the lower-cased TYPE attribute,
		// where "numeric" becomes "double" and a missing TYPE becomes "string". A formula property
		// has no column metadata and goes straight to TYPE.
		if (dataType == null || dataType.length() == 0)
			dataType = getDataTypeFromDB(colMetaData);

		if (dataType == null) {
			dataType = props.get("TYPE");
			dataType = dataType == null ? "string":  dataType.toLowerCase();
            if(dataType.equals("numeric"))
            {
                dataType = "double";
            }				
		}
		field.setDataType(dataType);
		
		String insertStr = props.get("insert");
		if (insertStr != null)
			field.setInsertable(toBoolean(insertStr, "insert", name));
		
		String updateStr = props.get("update");
		if (updateStr != null)
			field.setUpdatable(toBoolean(updateStr, "update", name));			
		
		// The same rule as for ids: an explicit length must be a positive integer, otherwise the
		// known column's size is used.
		String lengthStr = props.get("length");
		if (lengthStr != null)
		{
			int length = toInt(lengthStr, "length", name);
			if (length <= 0)
				throw new AttributeValidationException(RB.getString(this, "invalidLength", length, name, cfcName));

			field.setLength(length);
		}
		else if (colMetaData != null)
			field.setLength(colMetaData.getColumnSize());
		
		String precision = props.get("precision");
		if (precision != null)
			field.setPrecision(toInt(precision, "precision", name));
		
		String scale = props.get("scale");
		if (scale != null)
			field.setScale(toInt(scale, "scale", name));			
		
		// Accepts "never", "always" or "insert" in any case and stores the lower-cased value; an
		// empty string is ignored.
		String generated = props.get("generated");
		if (generated != null && generated.length() != 0) 
		{
			generated = generated.toLowerCase();
			if (!generated.equals("never") && !generated.equals("always") && !generated.equals("insert"))
				throw new AttributeValidationException(RB.getString(this, "invalidGenerated", generated, name, cfcName));
			field.setGenerated(generated);
		}

		String indexName = props.get("index");
		if(indexName != null && indexName.trim().length() != 0)
			field.setIndexName(indexName);

		String uniqueKeyName = props.get("uniqueKey");
		if(uniqueKeyName != null && uniqueKeyName.trim().length() != 0)
			field.setUniqueKeyName(uniqueKeyName);

		// An explicit notnull wins; otherwise a known column's nullability is inverted, so a
		// nullable column gives notNull false.
		String notNull = props.get("notnull");
		if (notNull != null)
			field.setNotNull(toBoolean(notNull, "notnull", name));
		else if (colMetaData != null)
			field.setNotNull(!colMetaData.isNullable());
		
		String lazy = props.get("lazy");
		if (lazy != null)
			field.setLazy(toBoolean(lazy, "lazy", name));
		
		String unique = props.get("unique");
		if (unique != null)
			field.setUnique(toBoolean(unique, "unique", name));

		String optimisticLock = props.get("optimisticLock");
		if (optimisticLock != null)
			field.setOptimisticLock(toBoolean(optimisticLock, "optimisticLock", name));
		
		String defaultVal = props.get("dbDefault");
		if (defaultVal != null)
			field.setDefault(defaultVal);

		String sqlType = props.get("sqltype");
		if (sqlType != null)
			field.setSQLType(sqlType);

	// secondary table columns
		String tableName = props.get("table");
		// Only a non-empty table attribute turns this into a secondary-table property. Its schema
		// and catalog are taken as given, with no ORM defaults.
		if ( tableName != null && tableName.length() > 0) {
			tableName = getDBUnescapedName(tableName);
			tableName = namingStrategy.getTableName(tableName);
			field.setTable(tableName);
			field.setSchema(props.get("schema"));
			field.setCatalog(props.get("catalog"));
			
			String mappedBy = props.get("mappedBy");
			field.setMappedBy(mappedBy);
			String joinColumn = props.get("joinColumn");
			if (joinColumn != null) {
				joinColumn = getDBUnescapedName(joinColumn);
				joinColumn = namingStrategy.getColumnName(joinColumn);
			} 			
			// With database metadata, a missing secondary table is an error under DB create option
			// 0. Otherwise, when no joinColumn was declared, the first foreign key of the
			// secondary table (in the map's iteration order) whose referenced table equals this
			// entity's table, compared case-insensitively, supplies it.
			if (dbMetaData != null) {
	            TableMetaData tableMetaData = null; 
	            try
		        {
		            tableMetaData = dbMetaData.getTableMetaData(tableName, 
		            		props.get("schema"), props.get("catalog"));
		        }
	            catch (SQLException e) {}
		        if (tableMetaData == null && ormSettings.getDBCreateOption() == 0) 
		        {
	                throw new AttributeValidationException(RB.getString(this, "joinTableNotFound", tableName, name, cfcName));
	            }
	            else
	            {
	                if (joinColumn == null) {
	                    if (tableMetaData != null) {
	                        // take the join column from the foreign key that points at this entity's table
	                        Map<String, ForeignKeyMetaData> fks = tableMetaData.getForeignKeys();
	                        for (Iterator fkIterator = fks.values().iterator(); fkIterator.hasNext();) {
	                            ForeignKeyMetaData fkMetaData = (ForeignKeyMetaData) fkIterator.next();
	                            if (fkMetaData.getPktableName().equalsIgnoreCase(cfcPmd.getTableName())) {	
	                                joinColumn = fkMetaData.getFkColName();
	                                break;
	                            }
	                        }
	                    }
	                }
	            }
			}
			// Reached when no joinColumn was declared and none could be found, including whenever
			// dbMetaData is null.
			if (joinColumn == null) {
		        throw new AttributeValidationException(RB.getString(this, "joinColumnMissingForJoinMapping", name, cfcName));
			}
			field.setJoinColumn(joinColumn);
		}
		
		return field;
	}
	
	/**
	 * Loads the full metadata of the referenced component from its template file and builds its
	 * properties into the embedded field. Those properties resolve their columns against this
	 * entity's table metadata, because they go through the same create methods.
	 */
	private EmbeddedField createEmbeddedField(Map<String, String> props)
	{
		EmbeddedField field = new EmbeddedField();
		String name = props.get("name");
		field.setName(name);

		String embeddedCfcName = props.get("cfc");
		if (embeddedCfcName == null)
			throw new PropertyAttributeMissingException("cfc", name, cfcName);
		
		embeddedCfcName = getQualifiedCFCName(embeddedCfcName);
		field.setCfcName(embeddedCfcName);

		AttributeCollection embedMetadata = null;
		try {
			NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
			File cfcFile = TemplateProxyFactory.getTemplateFile(embeddedCfcName, pageContext);
			embedMetadata = (AttributeCollection)MetadataUtils.getComponentMetadata(cfcFile, pageContext, null);
		} catch (Throwable th) {
			throw new CFCLoadException(th, embeddedCfcName);
		}
		
		String embedded = (String)embedMetadata.get("embedded");
		// Rejects the component only when it declares "embedded" with a false value; an absent
		// attribute is accepted.
		if (embedded != null && !Cast._boolean(embedded))
			throw new AttributeValidationException(RB.getString(this, "invalidEmbeddedField", embeddedCfcName, name, cfcName));

	    Object[] propsArray = (Object[]) embedMetadata.get("properties");
	    for (Object o : propsArray)
	    {
	    	Map<String, String> embedProps = (Map<String, String>)o;
			// A missing fieldType means "column". Matching here is case-sensitive, and kinds such
			// as "id" or "version" fall through to the invalid-field-type error, which names the
			// embedded component.
			String fieldType = embedProps.get("fieldType");
			if (fieldType == null)
				fieldType = "column";
			String persistentStr = embedProps.get("persistent");
			// The else-if chain is the body of this persistence check, so properties marked
			// non-persistent are skipped entirely.
			if (persistentStr == null || "true".equalsIgnoreCase(persistentStr) || "yes".equalsIgnoreCase(persistentStr))
				if (fieldType.equals("column"))
					field.addPropertyField(createPropertyField(embedProps));			
	 		else if (fieldType.equals("one-to-one")) 
				field.addRelationField(createOneToOneField(embedProps));
			else if (fieldType.equals("many-to-one")) 
				field.addRelationField(createManyToOneField(embedProps));
			else if (fieldType.equals("one-to-many")) 
				field.addRelationField(createOneToManyField(embedProps));
			else if (fieldType.equals("many-to-many")) 
				field.addRelationField(createManyToManyField(embedProps));
			else if (fieldType.equals("collection"))
				field.addCollectionField(createCollectionField(embedProps));
			else
				throw new AttributeValidationException(RB.getString(this, "invalidFieldType", fieldType, embedProps.get("name"), embeddedCfcName));			
	    }
	    return field;
	}
	
	/**
	 * Allows at most one version or timestamp per entity. An explicit ormType must be long, int,
	 * integer, short or timestamp in any case and is stored lower-cased. Without one, a known
	 * column's database type is used, and otherwise "int".
	 */
	private VersionField createVersionField(Map<String, String> props)
	{
		if (cfcPmd.getVersion() != null || cfcPmd.getTimestamp() != null)
			throw new AttributeValidationException(RB.getString(this, "nonUniqueVersionTimeStamp", (String)props.get("name"), cfcName));
		
		VersionField version = new VersionField();
		version.setName(props.get("name"));
		
		String column = props.get("column");
		if (column == null || column.length() == 0)
			column = props.get("name");
		else
			column = getDBUnescapedName(column);
		
		column = namingStrategy.getColumnName(column);

		ColumnMetaData colMetadata = (tableMetaData == null) ? null : tableMetaData.getColumnMetaData(column);
		if (colMetadata != null)
			column = colMetadata.getName();
			
		version.setColumn(column);
		
		String dataType = props.get("ormType");
		if (dataType != null) {
			dataType = dataType.toLowerCase();
			if (!dataType.equals("long") && !dataType.equals("int") && !dataType.equals("integer") && !dataType.equals("short") && !dataType.equals("timestamp"))
				throw new AttributeValidationException(RB.getString(this, "invalidVersionDataType", dataType, cfcName));				
		}
		else
		{
			if (colMetadata != null)
				dataType = getDataTypeFromDB(colMetadata);
			else
				dataType = "int";
		}
		version.setDataType(dataType);
		
		String generated = props.get("generated");
		if (generated != null)
			version.setGenerated(toBoolean(generated, "generated", props.get("name")));

		String insert = props.get("insert");
		if (insert != null)
			version.setInsertEnabled(toBoolean(insert, "insert", props.get("name")));
		
		return version;
	}
	
	/**
	 * Shares the single version-or-timestamp rule with createVersionField. source must be "vm" or
	 * "db" in any case and is stored exactly as written.
	 */
	private TimeStampField createTimeStampField(Map<String, String> props)
	{
		if (cfcPmd.getVersion() != null || cfcPmd.getTimestamp() != null)
			throw new AttributeValidationException(RB.getString(this, "nonUniqueVersionTimeStamp", (String)props.get("name"), cfcName));

		TimeStampField field = new TimeStampField();
		field.setName(props.get("name"));
		
		String column = props.get("column");
		if (column == null || column.length() == 0)
			column = props.get("name");
		else
			column = getDBUnescapedName(column);
		
		column = namingStrategy.getColumnName(column);

		ColumnMetaData colMetadata = (tableMetaData == null) ? null : tableMetaData.getColumnMetaData(column);
		if (colMetadata != null)
			column = colMetadata.getName();
			
		field.setColumn(column);

		String generated = props.get("generated");
		if (generated != null)
			field.setGenerated(toBoolean(generated, "generated", props.get("name")));
		
		String source = props.get("source");
		if (source != null)
		{
			if (!source.equalsIgnoreCase("vm") && !source.equalsIgnoreCase("db"))
				throw new AttributeValidationException(RB.getString(this, "invalidTimestampSource", source, props.get("name"), cfcName));

			field.setSource(source);
		}
		
		return field;
	}	
	
	/**
	 * Fills the settings shared by all relation kinds. The target component is required, is
	 * qualified with this component's package and must be persistent. An empty fkcolumn, mappedBy
	 * or linkTable is treated as absent.
	 */
	private void populateRelationField(RelationField field, Map<String, String> props)	
	{
		String name = props.get("name");
		field.setName(name);
		String targetComponent = props.get("cfc");
		if (targetComponent == null)
			throw new PropertyAttributeMissingException("cfc", name, cfcName);
		
		String targetCFC = getQualifiedCFCName(targetComponent);
		validateTargetCFC(targetCFC, name);
		
		field.setTargetComponent(targetCFC);
		String fkcolumn = props.get("fkcolumn");
		if (fkcolumn != null && fkcolumn.length() > 0)
			field.setFkColumns(getColumnArray(fkcolumn));	
		
		String mappedBy = props.get("mappedBy");
		if (mappedBy != null && mappedBy.length() > 0)
			field.setMappedBy(mappedBy);
		
		String cascade = props.get("cascade");
		if (cascade != null) {
			validateCascadeOption(cascade, name);
			field.setCascade(cascade);
		}
		
		// fetch may be absent; when present it must be exactly "join" or "select", matched
		// case-sensitively, and it is stored even when null.
		String fetch = props.get("fetch");
		validateFetchValue(fetch, name);
		field.setFetch(fetch);
		
		String linkTable = props.get("linkTable");
		if (linkTable != null && linkTable.length() > 0)
		{
			linkTable = getDBUnescapedName(linkTable);
			linkTable = namingStrategy.getTableName(linkTable);
			field.setLinkTable(linkTable);
			
			String linkTableCatalog = props.get("linkCatalog");
			// A link table's catalog defaults to the ORM default catalog, but its schema does not
			// default and stays null when not declared.
			linkTableCatalog = (linkTableCatalog == null) ? ormSettings.getDefaultCatalog(): linkTableCatalog;
			field.setLinkTableCatalog(linkTableCatalog);
			
			field.setLinkTableSchema(props.get("linkSchema"));

			String inverseJoinColumn = props.get("inverseJoinColumn");
			if (inverseJoinColumn != null && inverseJoinColumn.trim().length() != 0)
				field.setInverseJoinColumn(getColumnArray(inverseJoinColumn));
		}
	}
	
	/**
	 * Splits a comma-separated column list, trimming, unescaping and naming each entry. For
	 * example "a, `b`" gives ["a","b"]. StringTokenizer skips empty tokens, so "a,,b" gives two
	 * columns and the array size from countTokens matches.
	 */
	private String[] getColumnArray(String fkcolumn)
	{
		StringTokenizer tokenizer = new StringTokenizer(fkcolumn, ",");
		String[] fkColumns = new String[tokenizer.countTokens()];
		int count =0;
		while (tokenizer.hasMoreTokens())
		{
			String column = tokenizer.nextToken().trim();
			column = getDBUnescapedName(column);	
			column = namingStrategy.getColumnName(column);
			fkColumns[count++] = column;
		}
		return fkColumns;
	}

	/**
	 * A one-to-one may be either the owning side with fkcolumn or the inverse side with mappedBy,
	 * but not both.
	 */
	private RelationField createOneToOneField(Map<String, String> props)	
	{
		OneToOneField field = new OneToOneField();
		populateRelationField(field, props);
		
		String name = props.get("name");
		
		if (field.getMappedBy() != null && field.getFkColumns() != null)
			throw new AttributeValidationException(RB.getString(this, "invalidMappedBy", name, cfcName));
		
		String constrained = props.get("constrained");
		if (constrained != null)
			field.setConstrained(toBoolean(constrained, "constrained", props.get("name")));
		
		String lazy = props.get("lazy");
		// lazy is translated to "proxy" when true and "false" otherwise.
		if (lazy != null)
			field.setLazy((toBoolean(lazy, "lazy", props.get("name")) ? "proxy" : "false"));
		
		field.setForeignKeyName(props.get("foreignKeyName"));
		return field;
	}
	
	/**
	 * Loads the target's component metadata to check that it is persistent using the lenient
	 * check; a load failure becomes CFCLoadException naming the target.
	 */
	private void validateTargetCFC(String targetCFC, String relationName) {
		NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
		Map metadata = null;
		try {
			metadata = (Map) MetadataUtils.getComponentMetadata(targetCFC, pageContext, null);
		} catch (Throwable throwable) {
			throw new CFCLoadException(throwable, targetCFC);
		}
		String persistentStr = (String)metadata.get("persistent");
		boolean persistent = toBoolean(persistentStr);
		if (!persistent) {
			throw new AttributeValidationException(RB.getString(this, "targetNotPersistent", targetCFC, relationName, cfcName));
		}
	}
	
	private void validateFetchValue(String fetch, String propertyName) {
		if (fetch == null)
			return;
		if (!fetch.equals("join") && !fetch.equals("select")) {
			throw new AttributeValidationException(RB.getString(this, "invalidFetch", fetch, propertyName, cfcName));
		}
	}
	
	/**
	 * Each comma-separated token must be one of the known options after trimming and lower-casing.
	 * For example "All, Delete-Orphan" passes, but the original string is stored unchanged by the
	 * callers.
	 */
	private void validateCascadeOption(String cascade, String propertyName) {
		String[] options = cascade.split(",");
		for (String option : options) {
			option = option.trim().toLowerCase();
			if (!cascadeOptions.contains(option)) {
				throw new AttributeValidationException(RB.getString(this, "invalidCascade", option, propertyName, cfcName));
			}
		}
	}
	
    /**
     * A null property name selects the component-level message; a non-null name selects the
     * relation message.
     */
    private void validateCacheStrategy(String cacheStrategy, String propertyName) {
        if (!cacheStrategies.contains(cacheStrategy)){
            if(propertyName == null){
                throw new AttributeValidationException(RB.getString(this, "invalidCacheUse", cacheStrategy, cfcName));    
            }
            else{
                throw new AttributeValidationException(RB.getString(this, "invalidCacheUseRelation", cacheStrategy, propertyName, cfcName));
            } 
        }
    }
	
	/**
	 * Adds the many-to-one flags to the shared relation settings. Each flag is set only when
	 * declared, and lazy maps to "proxy" or "false" as for one-to-one.
	 */
	private ManyToOneField createManyToOneField(Map<String, String> props)	
	{
		ManyToOneField field = new ManyToOneField();
		populateRelationField(field, props);
		
		String name = props.get("name");
		
		String missingRowIgnored = props.get("missingRowIgnored");
		if (missingRowIgnored != null)
			field.setMissingRowIgnored(toBoolean(missingRowIgnored, "missingRowIgnored", props.get("name")));
		
		String notNull = props.get("notnull");
		if (notNull != null)
			field.setNotNull(toBoolean(notNull, "notnull", name));
		
		String unique = props.get("unique");
		if (unique != null)
			field.setUnique(toBoolean(unique, "unique", name));
		
		String insertStr = props.get("insert");
		if (insertStr != null)
			field.setInsertable(toBoolean(insertStr, "insert", name));

		String updatable = props.get("update");
		if (updatable != null)
			field.setUpdatable(toBoolean(updatable, "update", name));			
			
		String lazy = props.get("lazy");
		if (lazy != null)
			field.setLazy((toBoolean(lazy, "lazy", name) ? "proxy" : "false"));
		
		String optimisticLock = props.get("optimisticLock");
		if (optimisticLock != null)
			field.setOptimisticLock(toBoolean(optimisticLock, "optimisticLock", name));	
		
		String indexName = props.get("index");
		if(indexName != null && indexName.trim().length() != 0)
			field.setIndexName(indexName);

		String uniqueKey = props.get("uniqueKey");
		if(uniqueKey != null && uniqueKey.trim().length() != 0)
			field.setUniqueKeyName(uniqueKey);
			
		String fkName = props.get("foreignKeyName");
		if( fkName != null && fkName.trim().length() != 0)
			field.setForeignKeyName(fkName);
		
		return field;
	}
	
	private RelationField createOneToManyField(Map<String, String> props)	
	{
		OneToManyField field = new OneToManyField();
		populateOneToManyRelation(field, props);
		
		return field;
	}
	
	/**
	 * Shared by one-to-many and many-to-many, since ManyToManyField is passed here as a
	 * OneToManyField. TYPE defaults to "array". An array collection takes orderBy, while a struct
	 * collection requires structKeyColumn and may take structKeyType.
	 */
	private void populateOneToManyRelation(OneToManyField field, Map<String, String> props)
	{
		String name = props.get("name");
		populateRelationField(field, props);
		String collectionType = props.get("TYPE");
		if (collectionType == null)
			collectionType = ARRAY;
		if (!collectionType.equalsIgnoreCase(ARRAY) && !collectionType.equalsIgnoreCase(STRUCT))
			throw new AttributeValidationException(RB.getString(this, "invalidCollectionType", collectionType, name, cfcName));

		field.setCollectionType(collectionType);
		if (collectionType.equalsIgnoreCase(ARRAY))
			field.setOrderBy(props.get("orderBy"));
		else if (collectionType.equalsIgnoreCase(STRUCT))
		{
			String keyColumn = props.get("structKeyColumn");
			if (keyColumn == null)
				throw new PropertyAttributeMissingException("structKeyColumn", props.get("name"), cfcName); 
			field.setStructKeyColumn(keyColumn);
			
			String keyDataType = props.get("structKeyType");
			if (keyDataType != null)
				field.setStructKeyDataType(keyDataType);
		}
		
		// The batch size must be a positive integer, as at component level, but with a message
		// naming the relation.
		String batchSizeStr = props.get("batchSize");
		if (batchSizeStr != null) {
		    int batchSize = toInt(batchSizeStr, "batchSize", props.get("name"));
		    if (batchSize <= 0)
			        throw new AttributeValidationException(RB.getString(this, "invalidRelationBatchSize", batchSize,
		    	                          (String)props.get("name"), cfcName));
			field.setBatchSize(Cast._int(batchSize));
		}
		
		// Cascade was already validated and set by populateRelationField; it is checked and set
		// again with the same value here.
		String cascade = props.get("cascade");
		if (cascade != null) {
			validateCascadeOption(cascade, name);
			field.setCascade(cascade);
		}

		String inverse = props.get("INVERSE");
		if (inverse != null)
			field.setInverse(toBoolean(inverse, "INVERSE", props.get("name")));

		// lazy may be "true", "false" or "extra" in any case; it is stored as written, and as null
		// when absent.
		String lazy = props.get("lazy");
		if (lazy != null && !lazy.equalsIgnoreCase("true") && !lazy.equalsIgnoreCase("false") && !lazy.equalsIgnoreCase("extra"))
			throw new AttributeValidationException(RB.getString(this, "invalidLazy", lazy, (String)props.get("name"), cfcName));
		
		field.setLazy(lazy);

		String optimisticLock = props.get("optimisticLock");
		if (optimisticLock != null)
			field.setOptimisticLock(toBoolean(optimisticLock, "optimisticLock", props.get("name")));	
		
		String readOnly = props.get("readOnly");
		if (readOnly != null)
			field.setReadOnly(toBoolean(readOnly, "readOnly", props.get("name")));

		// Validated with a null property name, so an invalid value produces the component-level
		// message. "none" leaves caching unset.
		String cacheStrategy = props.get("cacheUse");
		if (cacheStrategy != null) {
		    cacheStrategy = cacheStrategy.toLowerCase();
		    if (!cacheStrategy.equals("none")) {
		    	validateCacheStrategy(cacheStrategy, null);
		        field.setCacheStrategy(cacheStrategy);
			        
		        String cacheName = props.get("cacheName");
		        if (cacheName != null && cacheName.length() != 0)
		        	field.setCacheName(cacheName);
		    }
		}
		
		String where = props.get("where");
		if (where != null && where.length() > 0)
			field.setWhereString(where);
	}	
	
	/**
	 * Uses the collection settings, then requires a link table. That table is set only when
	 * populateRelationField saw a non-empty linkTable attribute.
	 */
	private RelationField createManyToManyField(Map<String, String> props)	
	{		
		ManyToManyField field = new ManyToManyField();
		populateOneToManyRelation(field, props);
		
		if (field.getLinkTable() == null)
			throw new PropertyAttributeMissingException("linkTable", field.getName(), cfcName);
		
		String missingRowIgnored = props.get("missingRowIgnored");
		if (missingRowIgnored != null)
			field.setMissingRowIgnored(toBoolean(missingRowIgnored, "missingRowIgnored", props.get("name")));
		
		field.setForeignKeyName(props.get("foreignKeyName"));
			
		return field;
	}
	
	/**
	 * Prefixes an undotted name with this component's package, e.g. "Address" in package "model"
	 * becomes "model.Address". Dotted names, and all names when there is no package, are returned
	 * unchanged.
	 */
	private String getQualifiedCFCName(String cfcName) {
		if (cfcName.indexOf('.') == -1 && cfcpackage != null) {
			cfcName = cfcpackage + "." + cfcName;
		}
		return cfcName;
	}
	
	/**
	 * Builds a collection of simple values stored in a separate table. It requires table and
	 * elementColumn, and a struct collection also requires structKeyColumn. The foreign-key column
	 * comes from fkcolumn or from the table's foreign keys.
	 */
	private CollectionField createCollectionField(Map<String, String> props)
	{
		CollectionField field = new CollectionField();
		String fieldName =  props.get("name");
		field.setName(fieldName);

		String table = props.get("table");
		if (table == null)
			throw new PropertyAttributeMissingException("table", fieldName, cfcName);
		table = getDBUnescapedName(table);
		table = namingStrategy.getTableName(table);
		field.setTable(table);
		field.setCatalog(props.get("catalog"));
		field.setSchema(props.get("schema"));
		
		String collectionType = props.get("TYPE");
		if (collectionType == null)
			collectionType = ARRAY;
		if (!collectionType.equalsIgnoreCase(ARRAY) && !collectionType.equalsIgnoreCase(STRUCT))
			throw new AttributeValidationException(RB.getString(this, "invalidCollectionType", collectionType, fieldName, cfcName));

		field.setCollectionType(collectionType);
		String fkcolumn = props.get("fkcolumn");
		if (fkcolumn != null) {
			fkcolumn = getDBUnescapedName(fkcolumn);
			fkcolumn = namingStrategy.getColumnName(fkcolumn);
		} 
		
		// Follows the same rules as a secondary table: under DB create option 0 a missing table is
		// an error. Otherwise a missing fkcolumn is taken from the first foreign key that
		// references this entity's table.
		if (dbMetaData != null) {
            TableMetaData joinedTableMetatdata = null; 
            try
	        {
                joinedTableMetatdata = dbMetaData.getTableMetaData(table, 
	            		props.get("schema"), props.get("catalog"));
	        }
            catch (SQLException e) {}
	        if (joinedTableMetatdata == null && ormSettings.getDBCreateOption() == 0) 
	        {
                throw new AttributeValidationException(RB.getString(this, "joinTableNotFound", table, 
                		(String)props.get("name"), cfcName));
            }
            else
            {
                if (fkcolumn == null) {
                    if (joinedTableMetatdata != null) {
                        // take the fk column from the foreign key that points at this entity's table
                        Map<String, ForeignKeyMetaData> fkMap = joinedTableMetatdata.getForeignKeys();
                        for (Iterator fkIterator = fkMap.values().iterator(); fkIterator.hasNext();) {
                            ForeignKeyMetaData fkMetaData = (ForeignKeyMetaData) fkIterator.next();
                            if (fkMetaData.getPktableName().equalsIgnoreCase(cfcPmd.getTableName())) {						
                                fkcolumn = fkMetaData.getFkColName();
                                break;
                            }
                        }
                    }
                }
            }
		}
		
		// Reached when no fkcolumn was declared and none was found, including whenever dbMetaData
		// is null.
		if (fkcolumn == null)
			throw new PropertyAttributeMissingException("fkcolumn", fieldName, cfcName);
		
		field.setColumn(fkcolumn);
		field.setMappedBy(props.get("mappedBy"));
		
		String elementCol = props.get("elementColumn");
		if (elementCol == null)
			throw new PropertyAttributeMissingException("elementColumn", fieldName, cfcName);
		elementCol = getDBUnescapedName(elementCol);
		
		field.setElementColumn(namingStrategy.getColumnName(elementCol));
		field.setElementDataType(props.get("elementType")); // optional
		
		if (collectionType.equalsIgnoreCase(STRUCT))
		{
			String structKeyColumn = props.get("structKeyColumn");
			if (structKeyColumn == null)
				throw new PropertyAttributeMissingException("structKeyColumn", fieldName, cfcName);
			
			structKeyColumn = getDBUnescapedName(structKeyColumn);
			field.setStructKeyColumn(namingStrategy.getColumnName(structKeyColumn));
			field.setStructKeyDataType(props.get("structKeyType")); // optional
		}
		
		field.setOrderBy(props.get("orderBy"));
		
		String readOnly = props.get("readOnly");
		if (readOnly != null)
			field.setReadOnly(toBoolean(readOnly, "readOnly", fieldName));

		String optimisticLock = props.get("optimisticLock");
		if (optimisticLock != null)
			field.setOptimisticLock(toBoolean(optimisticLock, "optimisticLock", fieldName));	

		String batchSizeStr = props.get("batchSize");
		if (batchSizeStr != null) {
		    int batchSize = toInt(batchSizeStr, "batchSize", fieldName);
		    if (batchSize <= 0)
 		        throw new AttributeValidationException(RB.getString(this, "invalidBatchSize", batchSize,fieldName, cfcName));			    
			field.setBatchSize(batchSize);
		}

        String cacheStrategy = props.get("cacheUse");
        if (cacheStrategy != null) {
            cacheStrategy = cacheStrategy.toLowerCase();
            if (!cacheStrategy.equals("none")) {
                validateCacheStrategy(cacheStrategy, null);
                field.setCacheStrategy(cacheStrategy);
                
                String cacheName = props.get("cacheName");
                if (cacheName != null && cacheName.length() != 0) {
	                field.setCacheName(cacheName);
                }
            }
        }
		
		return field;
	}
	
	
	/**
	 * Converts with Cast._int. A failure becomes a validation error that names the property when
	 * one is given, and otherwise uses the component-level message.
	 */
	private int toInt(String value, String attrName, String property) {
		try {
			return Cast._int(value);
		} catch (Exception e) {
			if (property != null) {
		        throw new AttributeValidationException(RB.getString(this, "intConversion", attrName, value, property, cfcName));
			} else {
		        throw new AttributeValidationException(RB.getString(this, "intConversionCFC", attrName, value, cfcName));
			}
		}
	}
	
	/**
	 * The lenient check never throws and accepts only "true" or "yes" in any case; null, "1" or
	 * "no" all give false.
	 */
	private boolean toBoolean(String value) {
		return (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")));
	}
	
	/**
	 * The strict check accepts whatever Cast._boolean accepts and turns a conversion failure into
	 * a validation error naming the attribute and value.
	 */
	private boolean toBoolean(String value, String attrName, String propName) {
		try {
			return Cast._boolean(value);
		} catch (Exception e) {
			if (propName != null) {
			    throw new AttributeValidationException(RB.getString(this, "booleanConversion", attrName, value, propName, cfcName));
			} else {
		        throw new AttributeValidationException(RB.getString(this, "booleanConversionCFC", attrName, value, cfcName));
			}
			
		}
	}
	
	/**
	 * Removes surrounding backticks used to quote names, e.g. "`order`" becomes "order". Names of
	 * two characters or fewer, and names quoted at only one end, are returned unchanged.
	 */
	private String getDBUnescapedName(String name) {
		char quote = '`'; 
		if (name.length() <= 2)
			return name;
		
		if (name.charAt(0) == quote && name.charAt(name.length() - 1) == quote)
			return name.substring(1, name.length() - 1);
		
		return name;
	}
	
	/**
	 * Reports whether the component's "strict" attribute is "true" or "yes"; createIdField uses
	 * this to default numeric unsaved values.
	 */
	private boolean isCFBean()
	{
	    String strict = (String)metadata.get("strict");	   
	    return toBoolean(strict);	
	}

	
	/**
	 * Synthesizes one property declaration per table column and writes them back into the metadata
	 * so readProperties binds them like declared ones. It gives up by nulling cfcPmd when the
	 * table is unknown, when properties are already declared, or when a discriminator is set.
	 */
	private void generatePropertiesFromDB()
	{
		Object[] props = (Object[]) metadata.get("properties");
		if (tableMetaData == null || (props != null && props.length > 0))
		{
			cfcPmd = null;
			return;
		}
		
		if (cfcPmd.getDiscriminatorColumn() != null || cfcPmd.getDiscriminatorValue() != null) {
			cfcPmd = null;
			return;			
		}
		
		Map<String, ColumnMetaData> columns = tableMetaData.getColumns();
		List propList = new ArrayList();
		for (String column : columns.keySet())
		{
			AttributeCollection property = new AttributeCollection();
			property.put(Key.NAME, column);
			ColumnMetaData colMetaData = columns.get(column);
			// Each column's type comes from its SQL type, with "string" when no mapping exists. A
			// primary-key column becomes an id property and every other column becomes a plain
			// column, so a composite key yields several id properties.
			String dataType = getDataTypeFromDB(colMetaData);
			dataType = (dataType == null ? "string" : dataType);
			property.put("ormType", dataType);
			if (colMetaData.isPK())
				property.put("fieldType", "id");
			else
				property.put("fieldType", "column");
			propList.add(property);
		}
		metadata.put("properties", propList.toArray());
	}
	
	
	/**
	 * Unchecked, so validation failures propagate out of getCFCPersistenceMetadata without being
	 * declared.
	 */
	static public class AttributeValidationException extends RuntimeException
	{
		public AttributeValidationException(String message) {
			super(message);
		}
	}
	
    /**
     * Records, in public fields, which attribute is missing on which property of which component.
     */
    static public class PropertyAttributeMissingException extends NeoException
    {
        public String attributeName;
        public String propertyName;
        public String cfcName;
        public PropertyAttributeMissingException(String attributeName, 
        		String propertyName, String cfcName)
        {
            this.attributeName = attributeName;
            this.propertyName = propertyName;
            this.cfcName = cfcName;
        }
    }
    /**
     * Wraps the cause of a component load failure together with the name of the component that
     * failed to load.
     */
    static public class CFCLoadException extends NeoException
    {
		public String cfcName;
		public CFCLoadException(Throwable ex, String cfcName) {
			super(ex);
			this.cfcName = cfcName;
		}
    }
	
}
