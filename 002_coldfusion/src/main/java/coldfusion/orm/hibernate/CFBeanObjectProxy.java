/*
 * Stands in for a CFC bean entity that Hibernate has not loaded yet. It holds a lazy initializer
 * built from the entity name, id and session. Each CFCBeanProxy method forwards to the bean that
 * the initializer's getImplementation returns, so the first forwarded call is what loads the
 * entity. Only getIdentifier is answered without loading.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.util.RuntimeWrapper;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.hibernate.engine.SessionImplementor;
import org.hibernate.proxy.AbstractLazyInitializer;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Simple proxy class for imparting lazy-initialization capabilities to CFC beans.
 */
public class CFBeanObjectProxy extends CFCBeanProxy implements HibernateProxy {
    /**
     * Set once in the constructor and never replaced. Every forwarding call goes through it.
     */
    private CFBeanLazyInitializer lazyInitializer;
    
    public CFBeanObjectProxy(String entityName, Serializable id, SessionImplementor session) {
       lazyInitializer = new CFBeanLazyInitializer(entityName, id, session);
    }
    
    /**
     * Hibernate reads the id, entity name and load state of this proxy through the returned
     * initializer.
     */
    public LazyInitializer getHibernateLazyInitializer() {
        return lazyInitializer;
    }

    @Override
    public Object getObject() {
        return getTarget().getObject();
    }
    
    /**
     * Each call goes through getImplementation, so any method that uses it can trigger a database
     * load, and it needs a usable session on first use.
     */
    private CFCBeanProxy getTarget() {
        return lazyInitializer.getCFCBeanProxy();        
    }

    @Override
    public String getName() {
        return getTarget().getName();
    }

    @Override
    public boolean isInstanceOf(String type) {
        return getTarget().isInstanceOf(type);
    }

    @Override
    public boolean isInstanceOf(String type, String templatePath) {
        return getTarget().isInstanceOf(type, templatePath);
    }

    @Override
    public Object getProperty(String propertyName) {
        return getTarget().getProperty(propertyName);
    }

    @Override
    public void setProperty(String propertyName, Object obj) {
        getTarget().setProperty(propertyName, obj);
    }

    @Override
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        return getTarget().invoke(methodName, args, pageContext);
    }

    @Override
    public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable {
        return getTarget().invoke(methodName, args, pageContext);
    }

    @Override
    public Object getMetadata() {
        return getTarget().getMetadata();
    }

    @Override
    public Serializable getIdentifier() {
        // Served from the initializer's stored id, so asking for the id does not load the bean.
        return lazyInitializer.getIdentifier();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Another proxy is unwrapped to its loaded bean, so two proxies for the same entity
        // compare by their targets rather than by proxy identity.
        if (obj instanceof CFBeanObjectProxy) {            
            obj = ((CFBeanObjectProxy)obj).getTarget();            
        }
        return getTarget().equals(obj);        
    }

    @Override
    public Object writeReplace() {        
        try {
            // This override declares no checked exception, so a NotSerializableException from the
            // target is rethrown wrapped in RuntimeWrapper.
            return getTarget().writeReplace();
        } catch (NotSerializableException nse) {
           throw new RuntimeWrapper(nse);
        }
    }
    
    @Override
    public int hashCode() {
        // Delegates to the target so that hashCode stays consistent with equals, which also
        // compares targets.
        return getTarget().hashCode();
    }
    
    @Override
    public Object duplicate(IdentityHashMap refCache) {
        return getTarget().duplicate(refCache);
    }
    
    /**
     * Ties AbstractLazyInitializer to CFC beans by naming CFCBeanProxy as the persistent class.
     */
    private static class CFBeanLazyInitializer extends AbstractLazyInitializer {
        
        public CFBeanLazyInitializer(String entityName, Serializable id, SessionImplementor session) {
            super(entityName, id, session);
        }

        public Class getPersistentClass() {
            return CFCBeanProxy.class;                
        }
                
        public CFCBeanProxy getCFCBeanProxy() {
            // The cast assumes the loaded implementation is a CFCBeanProxy. Any other object
            // raises ClassCastException.
            return (CFCBeanProxy) getImplementation();                 
        }        
    };
}
