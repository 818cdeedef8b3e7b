/*
 * Lets Hibernate treat ColdFusion components as entities in MAP entity mode: it builds property
 * getters and setters by property name, creates component instances, reads and writes identifiers,
 * and builds lazy proxies. The instantiator creates an instance through the component proxy
 * factory, runs its init method, and hands back either a template proxy or a bean proxy. Whether
 * the entity is bean-backed depends on its compiled class, and that choice sets both the mapped
 * class and the kind of lazy proxy. Every lookup goes through the current application's ORM
 * configuration, so it must be called on a thread with a current FusionContext.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.ORMUtils;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.Key;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.hibernate.EntityMode;
import org.hibernate.EntityNameResolver;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.ProxyFactory;
import org.hibernate.tuple.Instantiator;
import org.hibernate.tuple.entity.AbstractEntityTuplizer;
import org.hibernate.tuple.entity.EntityMetamodel;
import org.hibernate.type.AbstractComponentType;
import org.hibernate.type.Type;

/**
 * The CFCTuplizer created for each CFC entity. 
 */

public class CFCTuplizer extends AbstractEntityTuplizer {

    /**
     * Evaluated once per tuplizer, after the superclass constructor has returned; the proxy
     * factory works out its own copy of this flag from the entity name.
     */
    private boolean isBean = isBean(getEntityName());
    private static final Object[] noArgs = new Object[0];

    public CFCTuplizer(EntityMetamodel entityMetamodel, PersistentClass mappingInfo) {
        super(entityMetamodel, mappingInfo);
    }

    public EntityMode getEntityMode() {
        return EntityMode.MAP;
    }

    /**
     * The getter gets the property's Hibernate type only when the property has a value mapping;
     * otherwise it gets a null type.
     */
    protected Getter buildPropertyGetter(Property mappedProperty,
            PersistentClass mappedEntity) {
        Type type = null;

        if (mappedProperty.getValue() != null)
            type = mappedProperty.getType();

        return new CFCPropertyGetter(mappedProperty.getName(), type);
    }

    protected Setter buildPropertySetter(Property mappedProperty,
            PersistentClass mappedEntity) {
        return new CFCPropertySetter(mappedProperty.getName());
    }

    protected Instantiator buildInstantiator(PersistentClass mappingInfo) {
        return new CFCinstantiator(mappingInfo);
    }

    /**
     * With an embedded (composite) identifier on a component proxy, the id is read as a map from
     * key field names to values, and each entry is written onto the entity as a property. For
     * example, {ORDERID=7, LINE=2} sets two properties. Every other case is left to the
     * superclass.
     */
    public void setIdentifier(Object entity, Serializable id) throws HibernateException {

        if (getEntityMetamodel().getIdentifierProperty().isEmbedded()
                && (entity instanceof PersistentTemplateProxy || entity instanceof CFCBeanProxy)) {

            Map<String, Object> idObj = (Map<String, Object>) id;
            Set<String> pkFields = idObj.keySet();
            for (String pkField : pkFields) {

                if (entity instanceof PersistentTemplateProxy)
                    ((PersistentTemplateProxy) entity).setProperty(pkField, idObj.get(pkField));
                else
                    ((CFCBeanProxy) entity).setProperty(pkField, idObj.get(pkField));

            }
        } else {
            super.setIdentifier(entity, id);
        }
    }

    public Serializable getIdentifier(Object entity) throws HibernateException {
        // With embedded identifiers the proxies build the identifier from their own key
        // properties. Objects that are neither proxy type fall through to the superclass.
        if (getEntityMetamodel().getIdentifierProperty().isEmbedded()) {
            if (entity instanceof PersistentTemplateProxy) {
                return ((PersistentTemplateProxy) entity).getIdentifier();
            } else if (entity instanceof CFCBeanProxy) {
                return ((CFCBeanProxy) entity).getIdentifier();
            }
        }

        return super.getIdentifier(entity);
    }

    protected ProxyFactory buildProxyFactory(PersistentClass mappingInfo,
            Getter idGetter, Setter idSetter) {
        return new CFCProxyFactory(getEntityName());
    }

    /**
     * Uses the same bean-or-template choice as the mapped class below.
     */
    public Class getConcreteProxyClass() {
        return isBean? CFCBeanProxy.class : PersistentTemplateProxy.class;
    }

    /**
     * Returning false means Hibernate does not expect bytecode-instrumented entity classes here.
     */
    public boolean isInstrumented() {
        return false;
    }

    public Class getMappedClass() {
        return isBean? CFCBeanProxy.class : PersistentTemplateProxy.class;
    }

    /**
     * Lets a session find the entity of a component instance it is handed without a name (a
     * related entity reached by cascade): the one resolver maps the instance's component to its
     * entity.
     */
    public EntityNameResolver[] getEntityNameResolvers() {
        return ENTITY_NAME_RESOLVERS;
    }

    /**
     * One shared array, so every tuplizer hands Hibernate the same resolver instance.
     */
    private static final EntityNameResolver[] ENTITY_NAME_RESOLVERS = { new CFCEntityNameResolver() };

    /**
     * The entity the instance's component is mapped to, for an entity with subclasses; this
     * entity when the component is not mapped under its own name.
     */
    public String determineConcreteSubclassEntityName(Object entityInstance, SessionFactoryImplementor factory) {
        String entityName = CFCEntityNameResolver.INSTANCE.resolveEntityName(entityInstance);
        return entityName != null ? entityName : getEntityName();
    }

    /**
     * The entity name of a persistent component instance in the current application's ORM
     * configuration; null for other objects. All instances are equal, so a session factory
     * registers it once.
     */
    public static class CFCEntityNameResolver implements EntityNameResolver {
        static final CFCEntityNameResolver INSTANCE = new CFCEntityNameResolver();

        public String resolveEntityName(Object entity) {
            // Returning null tells Hibernate this resolver cannot name the object, and it can try
            // other means.
            if (!(entity instanceof PersistentTemplateProxy) && !(entity instanceof CFCBeanProxy))
                return null;
            HibernateConfiguration config = (HibernateConfiguration) ORMProvider.getDefault()
                    .getCurrentConfiguration();
            String cfcName = ORMUtils.getCFCName(entity);
            // A missing configuration or an instance with no component name gives null rather than
            // an exception.
            return (config == null || cfcName == null) ? null : config.getEntityName(cfcName);
        }

        public boolean equals(Object obj) {
            return obj instanceof CFCEntityNameResolver;
        }

        /**
         * Every instance returns the same hash, which keeps hashCode consistent with the
         * class-based equals.
         */
        public int hashCode() {
            return CFCEntityNameResolver.class.hashCode();
        }
    }
    
    
    /**
     * Maps the entity to its component name, finds the component's source file (the first element
     * the helper returns), and loads the compiled class for that path. The result is true only
     * when the class is found and extends CFCBean. Any failure inside the try, including a missing
     * file or class, gives false. The configuration and context lookups before it are outside the
     * try.
     */
    private static boolean isBean(String  entityName){
        HibernateConfiguration config = (HibernateConfiguration) ORMProvider.getDefault()
        .getCurrentConfiguration();
        String cfcName = config.getCFCName(entityName);
        NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
        try{
            Object[] objects = TemplateProxyFactory.getTemplateFileHelper(cfcName, pageContext,
            null);
            File cfcFile = (File)objects[0];
            String path = cfcFile.getAbsolutePath();
            Class entityClass = TemplateClassLoader.findClass(pageContext.getServletContext(), path);
            return entityClass != null && CFCBean.class.isAssignableFrom(entityClass);
        }catch(Throwable t){
            return false;
        }
    }


    /**
     * Holds the entity name and whether the mapping uses an embedded identifier; each instantiate
     * call looks up the component name again from the current configuration.
     */
    public static class CFCinstantiator implements Instantiator {
        private String entityName;
        private boolean embeddedIdentifer = false;

        public CFCinstantiator(PersistentClass mappingInfo) {
            this.entityName = mappingInfo.getEntityName();
            this.embeddedIdentifer = mappingInfo.hasEmbeddedIdentifier();
        }

        public Object instantiate(Serializable id) {
            // An id that is already a component instance is returned as the entity itself.
            if (id instanceof TemplateProxy) {
                return id;
            }
            
            Object obj = instantiate();
            // For embedded identifiers the map's key fields are copied onto the new instance, in
            // the same way as setIdentifier does.
            if (embeddedIdentifer && id instanceof Map) {
                Map<String, Object> idObj = (Map<String, Object>) id;
                Set<String> pkFields = idObj.keySet();

                for (String pkField : pkFields) {
                    if (obj instanceof PersistentTemplateProxy) 
                        ((PersistentTemplateProxy) obj).setProperty(pkField, idObj.get(pkField));
                    else if (obj instanceof CFCBeanProxy)
                        ((CFCBeanProxy) obj).setProperty(pkField, idObj.get(pkField));
                }
            }
            return obj;
        }

        /**
         * Init runs only for template proxies, and only when the named member is a UDF. For
         * example, metadata initmethod="setup" makes it call setup() with no arguments. With no
         * initmethod it looks for "init", and if that member is not a UDF it is skipped. Bean
         * proxies are returned without calling any init.
         */
        public Object instantiate() {
            HibernateConfiguration config = (HibernateConfiguration) ORMProvider.getDefault()
                    .getCurrentConfiguration();
            String cfcName = config.getCFCName(entityName);
            NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
            Object obj;
            try {
                obj = ComponentProxyFactory.getProxy(cfcName, pageContext, null, null);

                /* call the init method (default "init") if the CFC defines it */
                if (obj instanceof PersistentTemplateProxy) {
                    TemplateProxy cfc = ((TemplateProxy) obj);
                    Map metadata = (Map) cfc.getMetadata();
                    String initMethod = (String) metadata.get("initmethod");
                    initMethod = (initMethod == null) ? "init" : initMethod;
                    final Object initUDFMethod = cfc.get(initMethod);

                    if (initUDFMethod instanceof UDFMethod)
                        ((TemplateProxy) obj).invoke(initMethod, noArgs, pageContext);
                }
            } catch (NeoException e) {
                // ColdFusion exceptions pass through unchanged, so the caller still sees their own
                // message. Any other failure is wrapped with the component name.
                throw (e);
            } catch (Throwable t) {
                throw (new CFCInstantiationException(cfcName, t));
            }

            // A factory result that is neither proxy type is rejected with no root cause, which
            // selects the plain detail message.
            if ((!(obj instanceof PersistentTemplateProxy)) && (!(obj instanceof CFCBeanProxy)))
                throw (new CFCInstantiationException(cfcName, null));

            return obj;
        }

        public boolean isInstance(Object object) {
            HibernateConfiguration config = (HibernateConfiguration) ORMProvider.getDefault()
                    .getCurrentConfiguration();
            String cfcName = config.getCFCName(entityName);
            AttributeCollection metadata = null;

            if (object instanceof TemplateProxy) {
                TemplateProxy cfc = (TemplateProxy) object;
                metadata = (AttributeCollection) cfc.getMetadata();
            } else if (object instanceof CFCBeanProxy) {
                metadata = (AttributeCollection) ((CFCBeanProxy) object).getMetadata();
            }

            // Walks up the inheritance chain through each EXTENDS entry until the chain ends or
            // reaches the base component, so an instance matches its own component or any
            // ancestor. For example, com.A extends com.B matches cfcName com.B on the second step.
            // The base component itself is never compared.
            while (metadata != null && (!metadata.get(Key.NAME).equals("WEB-INF.cftags.component"))) {
                if (cfcName.equals(metadata.get(Key.FULLNAME))) {
                    return true;
                }
                metadata = (AttributeCollection) metadata.get(Key.EXTENDS);
            }

            return false;
        }

    }

    public static class CFCProxyFactory implements ProxyFactory {
        private String entityName;
        private boolean isBean = false;

        public CFCProxyFactory(String entityName) {
            this.entityName = entityName;
            this.isBean = isBean(entityName);
        }

        /**
         * Left empty: this factory needs none of the class, interface or identifier-method details
         * Hibernate passes in.
         */
        public void postInstantiate(String entityName, Class persistentClass,
                Set interfaces, Method getIdentifierMethod,
                Method setIdentifierMethod, AbstractComponentType componentIdType)
                throws HibernateException {

        }

        public HibernateProxy getProxy(Serializable id, SessionImplementor session)
                throws HibernateException {
            // Bean-backed entities get a bean object proxy and all others get a component object
            // proxy; both carry the entity name, id and session for loading later.
            return isBean ? new CFBeanObjectProxy(entityName, id, session) : 
                new CFCObjectProxy(entityName, id, session);
        }
    }

    public static class CFCInstantiationException extends ApplicationException {
        public String cfcName;

        public CFCInstantiationException(String cfcName, Throwable t) {
            super(t);
            this.cfcName = cfcName;
        }

        /**
         * The detail is built once and cached: the "detailException" resource key is used when
         * there is a root cause, otherwise "detail".
         */
        public String getDetail() {
            if (detail == null) {
                if (rootCause != null)
                    detail = getString(this, "detailException", locale);
                else
                    detail = getString(this, "detail", locale);
            }

            return detail;
        }

    }
}
