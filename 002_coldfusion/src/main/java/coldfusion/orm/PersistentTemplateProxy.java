package coldfusion.orm;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The proxy of a persistent or embedded component; TemplateProxyFactory makes one in place of a
 * plain TemplateProxy when the component's metadata says persistent or embedded.
 */
public class PersistentTemplateProxy extends TemplateProxy {

    public PersistentTemplateProxy() {
        super();
    }

    /** For subclasses such as the lazy proxy, which keep no scopes of their own when dummy is true. */
    protected PersistentTemplateProxy(boolean dummy) {
        super(dummy);
    }

    /** Rebuilds a proxy from its saved scopes (TemplateProxyWrapper.readResolve). */
    public PersistentTemplateProxy(HashMap tempThisScopeMap, HashMap tempVarScopeMap, String cfcFullyQualifiedName) {
        super(tempThisScopeMap, tempVarScopeMap, cfcFullyQualifiedName);
    }

    /**
     * The value of a persistent property, read from the component's variables scope, so a
     * getter the component defines itself is not run.
     */
    public Object getProperty(String propertyName) {
        // Must come first, because the variables scope is read on the next line.
        initTemplateProxy();
        return getVariableScope().get(propertyName);
    }

    /** Stores the value of a persistent property in the component's variables scope. */
    public void setProperty(String propertyName, Object value) {
        // Same as getProperty: the scope has to exist before anything is put into it.
        initTemplateProxy();
        getVariableScope().put(propertyName, value);
    }

    /**
     * The primary key of this component as a map of key property name to value, each value
     * converted to the type the ORM maps the property to; null when the current application
     * has no ORM mapping with key fields for this component.
     */
    public Serializable getIdentifier() {
        // Each step may give null: there is no provider, this application has no configuration,
        // the component is not mapped, or it has no key fields. Any of these makes the result
        // null.
        ORMProvider provider = ORMProvider.getDefault();
        ORMConfiguration ormConfig = provider == null ? null : provider.getCurrentConfiguration();
        CFCMetadata cfcm = ormConfig == null ? null : ormConfig.getCFCMetadata(getName());
        List<String> pkFields = cfcm == null ? null : cfcm.getPKFieldNames();
        if (pkFields == null)
            return null;
        // The key is a map even when there is only one key field, so cfcEquals always compares
        // like with like. For example, key field id with value "5" and type Integer gives {id=5}.
        HashMap<String, Object> compositeId = new HashMap<String, Object>();
        for (String fieldName : pkFields) {
            Object value = ORMUtils.getTypedValue(getProperty(fieldName), cfcm.getPropertyType(fieldName));
            compositeId.put(fieldName, value);
        }
        return compositeId;
    }

    /**
     * Entity equality: the same instance, or another persistent component of the same name whose
     * primary key is set and equal to this one's. Components without a key are equal only to
     * themselves, so comparing related entities never walks their relations.
     */
    public boolean cfcEquals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof PersistentTemplateProxy))
            return false;
        PersistentTemplateProxy that = (PersistentTemplateProxy) obj;
        // A component without a name never equals another one. The name check also keeps two
        // entity types that share key values apart.
        String name = getName();
        if (name == null || !name.equals(that.getName()))
            return false;
        Map thisId = (Map) getIdentifier();
        // A key with any null part counts as unset. Without this check, two entities that both
        // have no key yet would compare equal.
        if (thisId == null || thisId.containsValue(null))
            return false;
        // that.getIdentifier() may be null, and Map.equals(null) is false.
        return thisId.equals(that.getIdentifier());
    }

    /** Reading or writing a property of a persistent component through its accessor failed. */
    public static class PropertyGetterSetterException extends ApplicationException {
        public String accessType;
        public String propertyName;

        public PropertyGetterSetterException(String accessType, String propertyName, Throwable cause) {
            super(cause);
            this.accessType = accessType;
            this.propertyName = propertyName;
        }
    }
}
