/*
 * Acts as the generated accessor for one CFC property. The constructor builds the name GET plus
 * the upper-cased property, metadata with no parameters, and a return type. Every invoke path
 * ignores its arguments and reads the property from the component's variables scope.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.Map;

/**
 * This is a implicit getter function created out of property metadata present
 * in an CFC.
 * 
 * 
 */
public class ImplicitGetter extends ImplicitUDFMethod {

	private String propertyName;

	private String pagePath;

	private String name;

	private AttributeCollection metadata;
	
	private final Object[] emptyArr = new Object[0];

    /**
     * Executable code Constructor, which creates the signature and metadata
     * 
     * @param propertyName
     * @param type
     * @param pagePath
     */
    public ImplicitGetter(String propertyName, String type, String pagePath) {
		super();
		this.propertyName = propertyName;
		this.pagePath = pagePath;
		// E.g. property firstName gives GETFIRSTNAME.
		this.name = "GET" + propertyName.toUpperCase(); // $NON-NLS-1$
		metadata = new AttributeCollection();
		metadata.put(Key.NAME, this.name);
		metadata.put(Key.PARAMETERS, emptyArr);
		// A missing or empty type defaults to any, in both the metadata and returnType.
		if (type == null || type.length() == 0)
			type = "any"; // $NON-NLS-1$
		metadata.put("returntype", type); //$NON-NLS-1$
		returnType = type;
		// init is called only after name, metadata and returnType are set.
		init();
	}

    public Object invoke(Object instance, String calledName, Object parent,
            Object[] args) throws Throwable {
        return runFunction(instance, (CFPage)parent);
    }

    public Object invoke(Object instance, String calledName, Object parent,
                         Map namedArgs) throws Throwable {
        return runFunction(instance, (CFPage)parent);
    }

    protected Object runFunction(Object instance, CFPage parent,
            ArgumentCollection args) {
        return runFunction(instance, parent);
    }

    protected Object runFunction(Object instance, CFPage parent) {
        TemplateProxy cfc = (TemplateProxy)instance;
        // With no component instance the read goes to the calling page's variables scope, so
        // parent must then be non-null.
        VariableScope varScope = (cfc != null) ? cfc.getVariableScope() 
        		                               : parent.pageContext.getVariableScope();
        return varScope.get(propertyName);
    }

	protected String getName() {
		return name;
	}

	protected String[] getParamList() {
		return new String[0];
	}

	public Object getMetadata() {
		return metadata;
	}

	public String getPagePath() {
		return pagePath;
	}
}
