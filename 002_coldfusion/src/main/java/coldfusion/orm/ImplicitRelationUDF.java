package coldfusion.orm;

import coldfusion.cfc.BeanHelper;
import coldfusion.runtime.Array;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ImplicitUDFMethod;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.VariableScope;
import coldfusion.util.Key;

import java.util.List;
import java.util.Map;

/**
 * The add, remove and has methods that TemplateProxyFactory makes for a relation property of a
 * persistent component. Operation 0 adds, 1 removes and 2 tests; a collection relation (colType 1
 * struct, 2 array) is named after its singular name, a one-to-one or many-to-one relation has only
 * the has method, named after the property.
 */
public class ImplicitRelationUDF extends ImplicitUDFMethod {
    /**
     * Indexed by operation: 0 ADD, 1 REMOVE, 2 HAS. Any other operation fails here with
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PREFIX = {"ADD", "REMOVE", "HAS"};

    private final String propertyName;
    private final String cfc;
    private final int operation;
    private final int colType;
    private final String pagePath;
    private final String name;
    private final String[] params;
    private final AttributeCollection metadata;

    public ImplicitRelationUDF(String propertyName, String singularName, String cfc, int operation, int colType,
            String structKeyType, String pagePath) {
        super();
        this.propertyName = propertyName;
        this.cfc = cfc;
        this.operation = operation;
        this.colType = colType;
        this.pagePath = pagePath;
        // A null or empty singular name falls back to the property name. Example: property
        // "orders" gives "ADDORDERS"; with singular "order" it gives "ADDORDER".
        String single = (singularName == null || singularName.length() == 0) ? propertyName : singularName;
        this.name = PREFIX[operation] + single.toUpperCase();
        // A struct add takes KEY and the object, a struct remove or has takes only KEY, and an
        // array relation takes only the object.
        if (colType == 1 && operation == 0) {
            params = new String[] {"KEY", single.toUpperCase()};
        } else if (colType == 1) {
            params = new String[] {"KEY"};
        } else {
            params = new String[] {single.toUpperCase()};
        }
        metadata = new AttributeCollection();
        metadata.put(Key.NAME, this.name);
        metadata.put("returntype", operation == 2 ? "boolean" : "void");
        returnType = operation == 2 ? "boolean" : "void";
        init();
    }

    public ImplicitRelationUDF(String propertyName, String cfc, int operation, String pagePath) {
        super();
        this.propertyName = propertyName;
        this.cfc = cfc;
        this.operation = operation;
        this.colType = 0;
        this.pagePath = pagePath;
        // Example: property "customer" with operation 2 gives "HASCUSTOMER", taking no parameters
        // and returning boolean.
        this.name = PREFIX[operation] + propertyName.toUpperCase();
        this.params = new String[0];
        metadata = new AttributeCollection();
        metadata.put(Key.NAME, this.name);
        metadata.put("returntype", "boolean");
        returnType = "boolean";
        init();
    }

    protected Object runFunction(Object instance, CFPage parent, ArgumentCollection args) {
        TemplateProxy proxy = (TemplateProxy) instance;
        // Without an instance, the calling page's variables scope holds the relation.
        VariableScope vars = proxy != null ? proxy.getVariableScope() : parent.pageContext.getVariableScope();
        Object value = vars.get(propertyName);
        // For a struct relation this is the key; for an array relation, the object.
        Object arg0 = params.length > 0 ? args.get(params[0]) : null;
        switch (operation) {
        case 0:
            if (colType == 1) {
                // A value that is not already a map is replaced by a new struct, which is written
                // back so the property holds it.
                Map map = value instanceof Map ? (Map) value : new coldfusion.runtime.Struct();
                map.put(arg0, args.get(params[1]));
                vars.put(propertyName, map);
            } else {
                Array array = value instanceof Array ? (Array) value : new Array();
                array.add(arg0);
                vars.put(propertyName, array);
            }
            return null;
        case 1:
            // Removing from a property that holds neither a map nor an array does nothing.
            if (value instanceof Map) {
                ((Map) value).remove(arg0);
            } else if (value instanceof Array) {
                ((Array) value).remove(arg0);
            }
            return null;
        default:
            // With no argument, the has method is true for a non-empty collection or, for any
            // other value, when it is not null.
            if (params.length == 0 || arg0 == null) {
                if (value instanceof Map) {
                    return ((Map) value).isEmpty() ? Boolean.FALSE : Boolean.TRUE;
                }
                if (value instanceof Array) {
                    return ((Array) value).isEmpty() ? Boolean.FALSE : Boolean.TRUE;
                }
                return value != null ? Boolean.TRUE : Boolean.FALSE;
            }
            if (value instanceof Map) {
                return ((Map) value).containsKey(arg0) ? Boolean.TRUE : Boolean.FALSE;
            }
            if (value instanceof Array) {
                return ((Array) value).contains(arg0) ? Boolean.TRUE : Boolean.FALSE;
            }
            // A value that is neither a map nor an array never holds the argument.
            return Boolean.FALSE;
        }
    }

    /**
     * The has method of a relation called without an argument (see BeanHelper.hasRelationObject):
     * true when the relation holds anything.
     */
    public static boolean runHasMethodWithNoArgs(Object value) {
        if (value instanceof Map) {
            return !((Map) value).isEmpty();
        }
        if (value instanceof List) {
            return !((List) value).isEmpty();
        }
        return value != null;
    }

    /**
     * The has method of a relation called with an object: a struct relation is tested for the key,
     * converted to its key type first, an array relation for the object.
     */
    public static boolean runHasMethodWithArgs(Object value, Object object, String structKeyType) {
        if (value instanceof Map) {
            // The key is converted to structKeyType before the lookup.
            return ((Map) value).containsKey(BeanHelper.getTypedValue(object, structKeyType));
        }
        if (value instanceof List) {
            return ((List) value).contains(object);
        }
        return false;
    }

    public String getName() {
        return name;
    }

    protected String[] getParamList() {
        return params;
    }

    public Object getMetadata() {
        return metadata;
    }

    public String getPagePath() {
        return pagePath;
    }
}
