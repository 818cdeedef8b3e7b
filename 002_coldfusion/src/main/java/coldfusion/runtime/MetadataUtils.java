/*
 * Static helpers that return metadata for runtime values and for component files. For a value, a
 * fixed order of type checks picks template runtime metadata, a Metadata object's metadata, query
 * metadata or, failing all of these, the Java class. For a component file, the compiled template
 * class's static metaData field is read and returned once it is initialized; otherwise a bean
 * proxy or a full template resolution supplies the metadata. getAllProperties merges inherited
 * properties and stores the merged map back into the metadata.
 */
package coldfusion.runtime;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.util.Key;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Map;

public class MetadataUtils
{

	/**
	 * Checks run in order, so a value that is both a TemplateProxy and a Metadata gets runtime
	 * metadata; null gives null, and any unmatched value returns its Class.
	 */
	public static Object getMetaData( Object value) {
		Object result = null;

		if (value == null)
				result = null;
		else if (value instanceof TemplateProxy)
			result = ((TemplateProxy)value).getRuntimeMetadata();
		else if (value instanceof Metadata)
			result = ((Metadata)value).getMetadata();
		else if (value instanceof ResultSet) {
			result = QueryTableMetaData.getQueryMetaData((ResultSet)value);
		}
		else {
			Class clsObject = value.getClass();
			result = clsObject;
		}
		return result;
	}	

    public static Object getMetaData(Object value, boolean extendedInfo) {
        Object result = getMetaData(value);

        // Only a QueryTable with extendedInfo is changed: when extended metadata exists, the basic
        // result goes under RESULTSETINFO and the extended keys are copied beside it.
        if (extendedInfo && value != null && value instanceof QueryTable) {
            QueryTable qTable = (QueryTable) value;
            QueryTableMetaData qMeta = (QueryTableMetaData) qTable.getMetaData();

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

	public static Object getComponentMetadata(String componentName, NeoPageContext pageContext, String importList)
		throws Throwable
	{
		if(componentName == null)
			return null;
		// The helper returns the resolved File at index 0 and the full dotted name at index 1.
		Object[] objects = TemplateProxyFactory.getTemplateFileHelper(componentName, pageContext, importList);
		File cfcFile = (File) objects[0];
		String fullName = (String) objects[1];
		return getComponentMetadata(cfcFile, pageContext, fullName);
	}

	/**
	 * getField throws NoSuchFieldException when the compiled class has no public metaData field.
	 */
	public static Object getComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName)
		throws Throwable
	{
		Class aClass;
		String path;
		AttributeCollection metaData;

		path = cfcFile.getAbsolutePath();
		aClass = TemplateClassLoader.findClass(pageContext.getServletContext(), path);
		Field field = aClass.getField("metaData");
		// The field is static, so it is read with a null receiver.
		Object metaDataObj = field.get(null);
		if(metaDataObj instanceof AttributeCollection)
		{
			metaData = (AttributeCollection) metaDataObj;
			if(metaData.isMetaDataInitialized())
				return metaData;
		}
		if (CFCBean.class.isAssignableFrom(aClass)) {
			return new CFCBeanProxy(aClass, path).getMetadata();
		}
		TemplateProxy templateProxy = TemplateProxyFactory.resolveName(null, pageContext, cfcFile, fullName, true, null, null, false);
		if (templateProxy != null) {
		    // Interfaces skip the implementation check before their metadata is returned.
		    if (!templateProxy.isInterface()) {
		        templateProxy.verifyInterfacesImpl(pageContext);
		    }
		    return templateProxy.getMetadata();
		}
		return null;
	}

	/**
	 * Never resolves a TemplateProxy; when no earlier return applies it returns the raw field
	 * value, which may be uninitialized or not an AttributeCollection, and the CFCBean check
	 * happens only for an AttributeCollection.
	 */
	public static Object getBasicComponentMetadata(File cfcFile, NeoPageContext pageContext, String fullName) throws Throwable {
		String path = cfcFile.getAbsolutePath();
		Class aClass = TemplateClassLoader.findClass(pageContext.getServletContext(), path);
		Field field = aClass.getField("metaData");
		Object metaDataObj = field.get(null);
		if(metaDataObj instanceof AttributeCollection)
		{
			AttributeCollection metaData = (AttributeCollection) metaDataObj;
			if(metaData.isMetaDataInitialized()) {
				return metaData;
			}
			if (CFCBean.class.isAssignableFrom(aClass)) {
				return new CFCBeanProxy(aClass, path).getMetadata();
			}
			fullName = (fullName != null) ? fullName : (String)metaData.get(Key.NAME);
			// A missing or undotted name such as Foo is replaced by the computed full dotted name,
			// which is also written into the metadata.
			if(fullName == null || fullName.indexOf('.') == -1) {
				fullName = TemplateProxyFactory.getFullName(cfcFile, pageContext, false);
				metaData.put(Key.NAME, fullName);
			}
		}
		return metaDataObj;
	}

	/**
	 * Memoized: the first call stores the map under PROPERTY_STRUCT and later calls return it
	 * unchanged. Parent properties go in first and the class's own properties after, keyed by
	 * NAME, so a child property replaces a parent one with the same name.
	 */
	public static Map getAllProperties(AttributeCollection cfcMetadata)
	{
		Map propertyMap = (Map) cfcMetadata.get(Key.PROPERTY_STRUCT);
		if(propertyMap != null)
			return propertyMap;
		propertyMap = new AttributeCollection();
		Object props[] = (Object[])(Object[])cfcMetadata.get(Key.PROPERTIES);
		AttributeCollection parentMetadata = (AttributeCollection) cfcMetadata.get(Key.EXTENDS);
		// Recursion up the extends chain stops at the WEB-INF.cftags.component base.
		if(parentMetadata != null && !parentMetadata.get(Key.NAME).equals("WEB-INF.cftags.component"))
		{
			Map parentPropertyMap = getAllProperties(parentMetadata);
			propertyMap.putAll(parentPropertyMap);
		}
		if(props != null)
			for(int i = 0; i < props.length; i++)
			{
				AttributeCollection property = (AttributeCollection)props[i];
				propertyMap.put(property.get(Key.NAME), property);
			}

		cfcMetadata.put(Key.PROPERTY_STRUCT, propertyMap);
		return propertyMap;
	}

}
