/*
 * Produces metadata for runtime values and components. getMetaData picks a result by type: a
 * component proxy's runtime metadata is rebuilt as a case-insensitive map with its Properties and
 * Functions arrays turned into Array values, Metadata implementations and JDBC result sets give
 * their own metadata, and any other object yields its Class. The component methods load the
 * compiled template class for a .cfc file and read its static metaData field, returning it once
 * initialized and otherwise resolving the component through TemplateProxyFactory. getAllProperties
 * merges properties up the extends chain and caches the merged map on the metadata.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Map;

public class MetadataUtils {

    /**
     * Returns type specific metadata for Java objects, Component TemplateProxy, SQL Result etc.
     * For a component the runtime metadata that has already been loaded is returned.
     *
     * @param value Value for which metadata needs to be returned
     * @return Metadata for the specified object
     */
    public static Object getMetaData(Object value) {
        if(value == null) {
            return null;
        }
        Object metadata = null;
        // A proxy whose runtime metadata is not a CaseInsensitiveMap falls through and is returned
        // unchanged.
        if(value instanceof TemplateProxy) {
            metadata = ((TemplateProxy) value).getRuntimeMetadata();
            if(metadata instanceof CaseInsensitiveMap) {
                Map cfMetaData = new CaseInsensitiveMap();
                for(Object keyObj : ((Map) metadata).keySet()) {
                    String key;
                    // Both names are matched ignoring case, so a key "properties" is handled like
                    // "Properties".
                    if(keyObj instanceof String && ("Properties".equalsIgnoreCase(key = (String)keyObj)
                            || "Functions".equalsIgnoreCase(key))){
                        keyObj = Key.getInstance((String)keyObj);
                        Object[] propertiesObjectArr = (Object[]) ((Map) metadata).get(keyObj);
                        // The Object[] is copied element by element into an Array; a null array is
                        // stored as null.
                        if( propertiesObjectArr != null) {
                            Array props = new Array();
                            for (Object property : propertiesObjectArr)
                            {
                                props.add(property);
                            }
                            cfMetaData.put(keyObj, props);
                        } else {
                            cfMetaData.put(keyObj, propertiesObjectArr);
                        }
                    } else {
                        //convert to be compatible with cf metadata
                        if(keyObj == null)
                            keyObj = "null";
                        // A null key has become the string "null" first; the Key built here is
                        // used both to store the entry and to look up its value in the source map.
                        keyObj = Key.getInstance(keyObj.toString());
                        cfMetaData.put(keyObj, ((Map) metadata).get(keyObj));
                    }
                }
                return cfMetaData;
            }
        } else if(value instanceof Metadata) {
            metadata = ((Metadata)value).getMetadata();
        } else if(value instanceof ResultSet) {
            metadata = QueryTableMetaData.getQueryMetaData((ResultSet)value);
        } else {
            // Fallback for any other object: its Class serves as the metadata.
            metadata = value.getClass();
        }
        return metadata;
    }

    public static Object getMetaData(Object value, boolean extendedInfo) {
    	Object result = getMetaData(value);
        // For a QueryTable with extended metadata, the result becomes a Struct holding the basic
        // metadata under RESULTSETINFO plus every extended entry; putAll runs last, so an extended
        // entry with that name would replace it.
        if (extendedInfo && value != null && value instanceof QueryTable) {
        	QueryTable qTable = (QueryTable)value;
        	QueryTableMetaData qMeta = (QueryTableMetaData)qTable.getMetaData();
        	Struct extMeta = qMeta.getExtendedMetaData();
        	if (extMeta != null) {
        		Struct rStruct = new Struct();
        		rStruct.put("RESULTSETINFO", result);
        		rStruct.putAll(extMeta);
        		result = rStruct;
        	}
        }
        return result;
    }

    public static Object getComponentMetadata(String componentName, NeoPageContext pageContext, String importList) throws Throwable {
        // A null name returns null without any lookup.
        if (componentName != null) {
            Object[] objects = TemplateProxyFactory.getTemplateFileHelper(componentName, pageContext, importList);
            // The helper's array holds the .cfc File first and the full component name second.
            File cfcFile = (File) objects[0];
            String fullName = (String) objects[1];
            return getComponentMetadata(cfcFile, pageContext, fullName);
        }
        return null;
    }

    public static Object getComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName) throws Throwable {
        return getComponentMetadata(cfcFile, pageContext,fullName, false);
    }

    // method to get metadata of component
    // if forcecheck argument is passed it doesn't refer already set metadata object.
    public static Object getComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName, boolean forcecheck) throws Throwable {
        String path = cfcFile.getAbsolutePath();

        // The compiled class must expose a public static field named metaData, since it is read
        // with a null instance; a missing field throws NoSuchFieldException to the caller.
        Class aClass = TemplateClassLoader.findClass(pageContext.getServletContext(), path);
        Field field = aClass.getField("metaData");
        Object metaDataObj = field.get(null);
        // forcecheck skips the cached metadata and always resolves the component.
        if(metaDataObj instanceof AttributeCollection && !forcecheck) {
            AttributeCollection metaData = (AttributeCollection) metaDataObj;
            if(metaData.isMetaDataInitialized()) {
                return metaData;
            }
        }

        TemplateProxy templateProxy = TemplateProxyFactory.resolveName(null, pageContext, cfcFile, fullName, true, null, null, false);
        if(templateProxy != null) {
            // Only non-interfaces have their implemented interfaces verified before the metadata
            // is returned.
            if(!templateProxy.isInterface()) { //no need to walk implements tree for interfaces
                //resolve interfaces
                templateProxy.verifyInterfacesImpl(pageContext);
            }
            return templateProxy.getMetadata();
        }
        return null;
    }

    public static Object getBasicComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName) throws Throwable {
        //no need to fully resolve metadata
        String path = cfcFile.getAbsolutePath();

        Class aClass = TemplateClassLoader.findClass(pageContext.getServletContext(), path);
        Field field = aClass.getField("metaData");
        Object metaDataObj = field.get(null);
        // Initialized metadata is returned as is, and any value that is not an AttributeCollection
        // is returned untouched.
        if(metaDataObj instanceof AttributeCollection) {
            AttributeCollection metaData = (AttributeCollection) metaDataObj;
            if(metaData.isMetaDataInitialized()) {
                return metaData;
            }
            //fill in the full name when it is missing or unqualified
            fullName = fullName !=null ? fullName : (String)metaData.get(Key.NAME);
            // A missing or unqualified name, e.g. "Widget" with no dot, is replaced by the full
            // name derived from the file and written back into the metadata.
            if(fullName == null || fullName.indexOf('.') == -1) {
                fullName = TemplateProxyFactory.getFullName(cfcFile, pageContext, false);
                metaData.put(Key.NAME, fullName);
            }
        }
        return metaDataObj;
    }

    public static Map getAllProperties(AttributeCollection cfcMetadata) {
        Map propertyMap;
        //the collected properties are cached on the metadata
        propertyMap = (Map)cfcMetadata.get(Key.PROPERTY_STRUCT);
        if(propertyMap != null) {
            return propertyMap;
        }

        propertyMap = new AttributeCollection();
        Object[] props = (Object[])cfcMetadata.get(Key.PROPERTIES);
        AttributeCollection parentMetadata = (AttributeCollection)cfcMetadata.get(Key.EXTENDS);
        // Recursion stops at the base component named WEB-INF.cftags.component; parent properties
        // are added first so a child property with the same name overrides the parent's.
        if(parentMetadata != null && !parentMetadata.get(Key.NAME).equals("WEB-INF.cftags.component")) {
            Map parentPropertyMap = getAllProperties(parentMetadata);
            propertyMap.putAll(parentPropertyMap);
        }

        if(props != null) {
            for(int i=0;i<props.length;i++)
            {
                AttributeCollection property = (AttributeCollection)(props[i]);
                // Each property is keyed by its own NAME value.
                propertyMap.put(property.get(Key.NAME), property);
            }
        }
        cfcMetadata.put(Key.PROPERTY_STRUCT, propertyMap);
        return propertyMap;
    }
}
