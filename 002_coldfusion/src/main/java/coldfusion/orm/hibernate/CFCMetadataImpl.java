/*
 * Answers entity-metadata questions for a CFC by wrapping Hibernate's ClassMetadata and the
 * PersistentClass mapping. The constructor indexes property names, then initPKFields records
 * identifier names and types, and only then are those names indexed in pkFields. That order
 * matters because the last step reads pkFieldNames. Name lookups go through CaseInsensitiveMap
 * instances that map each name to itself, so callers get back the mapped spelling. The list of
 * column properties is built on first request and cached.
 */
package coldfusion.orm.hibernate;

import coldfusion.orm.CFCMetadata;
import coldfusion.util.CaseInsensitiveMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.mapping.Component;
import org.hibernate.mapping.KeyValue;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

public class CFCMetadataImpl implements CFCMetadata {

	private ClassMetadata classMetaData;
	private PersistentClass mappingInfo;

	/**
	 * Each property name maps to itself. Identifier names are kept separately in pkFields.
	 */
	private Map<String, String> fieldNames = new CaseInsensitiveMap();
	private Map<String, String> pkFields = new CaseInsensitiveMap();
	/**
	 * Holds the types of identifier properties. getPropertyType falls back to this map when a name
	 * is not among classMetaData's property names.
	 */
	private Map<String, Type> pkFieldVsTypes = new CaseInsensitiveMap();

	/**
	 * Stays null when the mapping has neither an identifier property nor a Component identifier.
	 * Otherwise it is an unmodifiable list.
	 */
	private List<String> pkFieldNames;
	private boolean hasCompositeKey;
	private List<String> colProperties;

	public CFCMetadataImpl(ClassMetadata classMetaData, PersistentClass pc) {
		this.classMetaData = classMetaData;
		this.mappingInfo = pc;
		String[] name = classMetaData.getPropertyNames();
		for (String currentName : name) {
			fieldNames.put(currentName, currentName);
		}
		// Must run before the loop below, which reads the pkFieldNames list this call builds.
		initPKFields();
		if (pkFieldNames != null) {
			for (String currentName : pkFieldNames) {
				pkFields.put(currentName, currentName);
			}
		}
	}

	public String getEntityName() {
		return classMetaData.getEntityName();
	}

	public ClassMetadata getClassMetaData() {
		return classMetaData;
	}

	/**
	 * Ordinary properties are checked before identifiers. An unknown name returns null.
	 */
	public String getPropertyName(String fieldName) {
		String prop = fieldNames.get(fieldName);
		if (prop == null) {
			prop = pkFields.get(fieldName);
		}
		return prop;
	}

	public Class getPropertyType(String fieldName) {
		String prop = fieldNames.get(fieldName);
		Type type;
		if (prop != null) {
			type = classMetaData.getPropertyType(prop);
		} else {
			// An unknown name finds no type here, and the method then returns null instead of
			// throwing.
			type = pkFieldVsTypes.get(fieldName);
		}
		if (type != null) {
			return type.getReturnedClass();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @return PK Field names
	 */
	public List<String> getPKFieldNames() {
		// May be null; see pkFieldNames.
		return pkFieldNames;
	}

	public List<String> getColumnPropertyNames() {
		// The first call builds and caches the list, and later calls return that same instance.
		if (colProperties != null) {
			return colProperties;
		}
		colProperties = new ArrayList<String>();
		String[] names = classMetaData.getPropertyNames();
		for (int i = 0; i < names.length; ++i) {
			String name = names[i];
			Type type = classMetaData.getPropertyType(name);
			// Drops association (EntityType) and collection properties. Every other property type
			// is kept.
			if (!(type instanceof EntityType)
					&& !(type instanceof CollectionType)) {
				colProperties.add(name);
			}
		}
		return colProperties;
	}

	public List<String> getPropertyNames() {
		String[] names = classMetaData.getPropertyNames();
		// Arrays.asList gives a fixed-size view, so callers cannot add or remove names.
		return Arrays.asList(names);
	}

	private void initPKFields() {
		// A single identifier property is used as-is. Otherwise only a Component identifier counts
		// as composite. Any other identifier leaves pkFieldNames null and hasCompositeKey false.
		if (mappingInfo.hasIdentifierProperty()) {
			pkFieldNames = new ArrayList<String>();
			Property identifierProperty = mappingInfo.getIdentifierProperty();
			String pkName = identifierProperty.getName();
			pkFieldNames.add(pkName);
			pkFieldVsTypes.put(pkName, identifierProperty.getType());
		} else {
			KeyValue compositePK = mappingInfo.getIdentifier();
			if (compositePK != null && compositePK instanceof Component) {
				hasCompositeKey = true;
				pkFieldNames = new ArrayList<String>();
				Iterator iter = ((Component) compositePK).getPropertyIterator();
				while (iter.hasNext()) {
					Property property = (Property) iter.next();
					String name = property.getName();
					pkFieldNames.add(name);
					pkFieldVsTypes.put(name, property.getType());
				}
			}
		}
		if (pkFieldNames != null) {
			// Wrapped so callers of getPKFieldNames cannot change the identifier list.
			pkFieldNames = Collections.unmodifiableList(pkFieldNames);
		}
	}

	public boolean isPKField(String pkField) {
		return pkFields.containsKey(pkField);
	}

	public String getPKFieldName(String pkField) {
		return pkFields.get(pkField);
	}

	public boolean hasCompositePrimaryKey() {
		return hasCompositeKey;
	}
        
        public boolean isCacheEnabled() {
            // Only distinguishes whether caching is off (null) or on (anything non-null).
            return mappingInfo.getCacheConcurrencyStrategy() != null;                
        }
}
