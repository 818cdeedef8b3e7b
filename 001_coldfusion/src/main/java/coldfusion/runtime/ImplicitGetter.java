/*
 * Acts as a generated getter function for one component property. The constructor fills in
 * metadata before init: the name is "GET" plus the upper-cased property, so "age" gives "GETAGE";
 * there are no parameters, access is public and the return type defaults to "any". Every invoke
 * path ignores its arguments and ends in runFunction. That method reads the property from the
 * variables scope and, if it is absent, walks the page and its parent pages for a declared
 * default.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.Map;

public class ImplicitGetter extends ImplicitUDFMethod {

	private String propertyName;
	private String pagePath;
	private String name;
	private AttributeCollection metadata;
	private final Object[] emptyArr = new Object[]{};

	public ImplicitGetter(String propertyName, String returnType, String pagePath) {
		this.propertyName = propertyName;
		this.pagePath = pagePath;
		name = "GET" + propertyName.toUpperCase();
		metadata = new AttributeCollection();
		metadata.put(Key.NAME, name);
		metadata.put(Key.PARAMETERS, emptyArr);

		if (returnType == null || returnType.length() == 0) {
			returnType = "any";
		}
		metadata.put("returntype", returnType);
		metadata.put("access", "public");
		this.returnType = returnType;
		init();
	}


	public Object invoke(Object instance, String calledName, Object parent, Object[] args) throws Throwable {
		return runFunction(instance, (CFPage) parent);
	}

	public Object invoke(Object instance, String calledName, Object parent, Map namedArgs) throws Throwable {
		return runFunction(instance, (CFPage) parent);
	}



	protected Object runFunction(Object instance, CFPage parent, ArgumentCollection args) {
		return runFunction(instance, parent);
	}

	protected Object runFunction(Object instance, CFPage parent) {
		TemplateProxy cfc = (TemplateProxy) instance;
		//Look up the property in the CFC's variables scope, or the page's variables scope when there is no CFC.
		//If not found we look in the metadata of the page chain to find the default value of property.

		VariableScope varScope = cfc!=null ? cfc.getVariableScope() : parent.pageContext.getVariableScope();
		Object result = varScope.get(propertyName);
		// With no CFC and a parent that is not a CFDummyComponent, currentPage stays null, so the
		// loop is skipped and null is returned.
		if (result == null) {
			CfJspPage currentPage = null;
			VariableScope vScope = null;
			if (cfc != null) {
				currentPage = cfc.page;
				vScope = cfc.getVariableScope();
			} else if (parent != null && parent instanceof CFDummyComponent) {
				currentPage = ((CFDummyComponent) parent).getActualpage();
				vScope = varScope;
			}
			// The walk starts at the component's own page, and the first page whose property
			// declaration supplies a default wins; later ancestors are not consulted.
			while (currentPage != null) {
				result = getDefaultValue(propertyName, currentPage.getMetadata(), vScope);
				if (result != null) return result;
				currentPage = currentPage.parentPage;
			}
			return result;
		}
		return result;
	}

	public String getName() {
		return name;
	}

	protected String[] getParamList() {
		return new String[]{};
	}

	public Object getMetadata() {
		return metadata;
	}

	public String getPagePath() {
		return pagePath;
	}

	private Object getDefaultValue(String propertyName, Object metadata, VariableScope variableScope) {
		if (metadata != null) {
			Object[] props = (Object[]) ((AttributeCollection) metadata).get(Key.PROPERTIES);
			if (props != null) {
				for (int i = 0; i < props.length; i++) {
					AttributeCollection property = (AttributeCollection) props[i];
					String propName = (String) property.get(Key.NAME);
					if (propName.equalsIgnoreCase(propertyName)) {
						String defaultVal = (String) property.get(Key.DEFAULT);
						// The default is bound into the variables scope, so later calls find it on
						// the first lookup instead of walking the pages again.
						if (defaultVal != null) {
							variableScope.bind(propName, defaultVal);
						}
						break;
					}
				}
			}
		}
		// The scope is read even when no default matched; a null here tells runFunction to try the
		// parent page.
		return variableScope.get(propertyName);
	}

}
