/*
 * Stands in for a persistent CFC that Hibernate has not loaded yet. A CFCLazyInitializer holds the
 * entity name, id and session. Almost every PersistentTemplateProxy method, including the
 * map-style scope operations, forwards to the PersistentTemplateProxy that getTarget obtains from
 * the initializer, so the first such call loads the entity. equals and hashCode also compare
 * loaded targets, so the proxy and its target agree on hashing. writeReplace returns null instead
 * of failing when the target cannot be serialized.
 */
package coldfusion.orm.hibernate;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.VariableScope;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.hibernate.engine.SessionImplementor;
import org.hibernate.proxy.AbstractLazyInitializer;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Subclasses PersistentTemplateProxy so it can be passed wherever a CFC instance is expected while
 * also serving as a Hibernate proxy.
 */
public class CFCObjectProxy extends PersistentTemplateProxy implements HibernateProxy {

    /**
     * Created once in the constructor. Every forwarded call reads it through getTarget.
     */
    private CFCLazyInitializer lazyInitializer;

    public CFCObjectProxy(String entityName, Serializable id, SessionImplementor session) {
        // Passes true to the PersistentTemplateProxy constructor before the initializer exists, so
        // the superclass is set up without a loaded target.
        super(true);
        lazyInitializer = new CFCLazyInitializer(entityName, id, session);
    }

    /**
     * Hibernate uses this initializer to find the id, the entity name and whether the target has
     * been loaded.
     */
    public LazyInitializer getHibernateLazyInitializer() {
        return lazyInitializer;
    }
    
    /**
     * Public, unlike in the bean proxy. Each call asks the initializer for its implementation,
     * which loads the CFC the first time and needs an open session then.
     */
    public PersistentTemplateProxy getTarget() {
        return lazyInitializer.getTemplateProxy();
    }

    /**
     * Scope reads go to the loaded CFC. The proxy's own inherited state is not consulted.
     */
    @Override
    public Object get(Object key) {
        return getTarget().get(key);
    }

    @Override
    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        getTarget().setMemoryTrackerProxy(mtp);
    }

    @Override
    public Object getMethodMetaData(String methodName) {
        return getTarget().getMethodMetaData(methodName);
    }

    /**
     * All invoke overloads run the method on the loaded target, so the target's own scopes see the
     * call.
     */
    @Override
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        return getTarget().invoke(methodName, args, pageContext);
    }

    @Override
    public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable {
        return getTarget().invoke(methodName, args, pageContext);
    }

    @Override
    public Object invoke(String methodName, Object[] args, Map namedArgs, CfJspPage invokedFrom, FusionContext ctx) throws Throwable {
        return getTarget().invoke(methodName, args, namedArgs, invokedFrom, ctx);
    }

    /**
     * Scope setup is done against the target, and the CfJspPage that is returned belongs to the
     * loaded CFC.
     */
    @Override
    public CfJspPage setupScopesForInvoke(PageContext ctx, FusionContext fuseCtx) {
        return getTarget().setupScopesForInvoke(ctx, fuseCtx);
    }

    @Override
    public CfJspPage setupScopesForReport(NeoPageContext pageContext, FusionContext fuseCtx, boolean cache) {
        return getTarget().setupScopesForReport(pageContext, fuseCtx, cache);
    }

    /**
     * Method lookup, with or without secureOnly, is resolved on the loaded target's methods.
     */
    @Override
    public UDFMethod resolveMethod(String methodName) {
        return getTarget().resolveMethod(methodName);
    }

    @Override
    public UDFMethod resolveMethod(String methodName, boolean secureOnly) {
        return getTarget().resolveMethod(methodName, secureOnly);
    }

    @Override
    public String[] getImplementedInterfaces() {
        return getTarget().getImplementedInterfaces();
    }

    @Override
    public String[] getSuperNames() {
        return getTarget().getSuperNames();
    }

    @Override
    public void verifyInterfacesImpl(NeoPageContext pageContext) throws Throwable {
        getTarget().verifyInterfacesImpl(pageContext);
    }

    @Override
    public void verifyInterfaceImpl(String interfaceType, NeoPageContext pageContext) throws Throwable {
        getTarget().verifyInterfaceImpl(interfaceType, pageContext);
    }

    @Override
    public ArrayList getMethods() throws Throwable {
        return getTarget().getMethods();
    }

    @Override
    public String getName() {
        return getTarget().getName();
    }

    /**
     * Type checks such as doesImplement, doesExtend and isInstanceOf are answered by the target,
     * so the proxy reports the loaded component's real hierarchy.
     */
    @Override
    public boolean doesImplement(TemplateProxy interfaceProxy, NeoPageContext pageContext) throws Throwable {
        return getTarget().doesImplement(interfaceProxy, pageContext);
    }

    @Override
    public boolean doesExtend(TemplateProxy tp, NeoPageContext pageContext) throws Throwable {
        return getTarget().doesExtend(tp, pageContext);
    }

    @Override
    public void setResolvedInterface(String shortName, String longName, String fqn) {
        getTarget().setResolvedInterface(shortName, longName, fqn);
    }

    @Override
    public AttributeCollection getResolvedInterface(String fqn) {
        return getTarget().getResolvedInterface(fqn);
    }

    @Override
    public boolean isComponent() {
        return getTarget().isComponent();
    }

    @Override
    public boolean isInterface() {
        return getTarget().isInterface();
    }

    @Override
    public boolean isInstanceOf(String type) {
        return getTarget().isInstanceOf(type);
    }

    @Override
    public boolean isParentChanged() {
        return getTarget().isParentChanged();
    }

    @Override
    public boolean implementedInterfacesChanged(NeoPageContext pageContext) throws Throwable {
        return getTarget().implementedInterfacesChanged(pageContext);
    }

    @Override
    public boolean isParentInterfaceChanged(NeoPageContext pageContext, HashSet hs) throws Throwable {
        return getTarget().isParentInterfaceChanged(pageContext, hs);
    }

    @Override
    public Object getMetadata() {
        return getTarget().getMetadata();
    }

    @Override
    public Object getRuntimeMetadata() {
        return getTarget().getRuntimeMetadata();
    }

    /**
     * Any NotSerializableException from the target makes this return null instead of propagating.
     */
    @Override
    public Object writeReplace() {
        try {
            return getTarget().writeReplace();
        } catch (NotSerializableException nse) {
            return null;
        }
    }

    @Override
    public boolean cfcEquals(Object obj) {
        return getTarget().cfcEquals(obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Another CFCObjectProxy is unwrapped to its target before comparing, so two proxies for
        // the same loaded CFC are equal when their targets are.
        if (obj instanceof CFCObjectProxy) {
            obj = ((CFCObjectProxy) obj).getTarget();
        }
        return getTarget().equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the target's hash to stay consistent with equals above.
        return getTarget().hashCode();
    }

    @Override
    public Object getProperty(String propertyName) {
        return getTarget().getProperty(propertyName);
    }

    @Override
    public void setProperty(String propertyName, Object value) {
        getTarget().setProperty(propertyName, value);
    }

    /**
     * The copy comes straight from the target's duplicate and is not wrapped in a new proxy.
     */
    @Override
    public TemplateProxy duplicate(IdentityHashMap refCache) {
        return getTarget().duplicate(refCache);
    }

    /**
     * put, remove, size, containsKey and clear lock this proxy before forwarding. The other
     * map-style methods forward without locking it.
     */
    @Override
    public synchronized Object put(Object key, Object value) {
        return getTarget().put(key, value);
    }

    @Override
    public synchronized Object remove(Object key) {
        return getTarget().remove(key);
    }

    @Override
    public synchronized int size() {
        return getTarget().size();
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return getTarget().containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return getTarget().containsValue(value);
    }

    @Override
    public void putAll(Map t) {
        // The whole map is handed to the target's putAll in a single call.
        getTarget().putAll(t);
    }

    @Override
    public Set keySet() {
        return getTarget().keySet();
    }

    @Override
    public Collection values() {
        return getTarget().values();
    }

    @Override
    public synchronized void clear() {
        getTarget().clear();
    }

    @Override
    public Iterator valuesIterator() {
        return getTarget().valuesIterator();
    }

    @Override
    public void setScopeType(int scopeType) {
        getTarget().setScopeType(scopeType);
    }

    @Override
    public VariableScope getVariableScope() {
        return getTarget().getVariableScope();
    }

    /**
     * The method and session id arrive as one string and are passed to the target unchanged.
     */
    @Override
    public UDFMethod getImplicitMethod(String methodAndSessionId, CfJspPage invoker) {
        return getTarget().getImplicitMethod(methodAndSessionId, invoker);
    }

    @Override
    public boolean isImplicitUDFRegistered() {
        return getTarget().isImplicitUDFRegistered();
    }

    /**
     * Public and static, so it can be built without a CFCObjectProxy. Its persistent class is
     * PersistentTemplateProxy.
     */
    public static class CFCLazyInitializer extends AbstractLazyInitializer {
        public CFCLazyInitializer(String entityName, Serializable id, SessionImplementor session) {
            super(entityName, id, session);
        }

        public PersistentTemplateProxy getTemplateProxy() {
            // The cast assumes the loaded implementation is a PersistentTemplateProxy. Any other
            // object raises ClassCastException.
            return (PersistentTemplateProxy) getImplementation();
        }
        
        public Class getPersistentClass() {
            return PersistentTemplateProxy.class;                
        }
    }
}
