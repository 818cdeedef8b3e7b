/*
 * Bridges Hibernate entity lifecycle events to ColdFusion component callbacks. The interceptor
 * hooks onSave and onFlushDirty and the pre/post event listeners each end in invokeMethod, which
 * first calls a same-named method on the entity when it is a PersistentTemplateProxy defining one,
 * then calls the application-wide handler component if one was configured. For the two interceptor
 * hooks, invokeInterceptorMethod then copies property values the callbacks changed back into
 * Hibernate's state array so those edits are written. The handler component is resolved once in
 * the constructor and shared by every event.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.filter.FusionContext;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.CaseInsensitiveMap;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.hibernate.EmptyInterceptor;
import org.hibernate.HibernateException;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostLoadEvent;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;
import org.hibernate.event.PreDeleteEvent;
import org.hibernate.event.PreDeleteEventListener;
import org.hibernate.event.PreLoadEvent;
import org.hibernate.event.PreLoadEventListener;
import org.hibernate.type.Type;

/**
 * event handler to intercept entity update and insert
 * corresponding to CFC lifecycle callbacks for a value object
 */
public class HibernateEventHandler extends EmptyInterceptor implements PostInsertEventListener, PostUpdateEventListener,
																	PreDeleteEventListener, PostDeleteEventListener,
																	PreLoadEventListener, PostLoadEventListener {
    /**
     * Stays null when no handler component name was given, in which case only entity-level
     * callbacks run.
     */
    private TemplateProxy appInterceptor;
    /**
     * Type the resolved handler component must be an instance of, checked at the end of the
     * constructor.
     */
    private static String interceptorInterface = "cfide.orm.IEventHandler";
    private static final String PRE_INSERT = "preInsert";
    private static final String POST_INSERT = "postInsert";
    private static final String PRE_DELETE = "preDelete";
    private static final String POST_DELETE = "postDelete";
    private static final String PRE_UPDATE = "preUpdate";
    private static final String POST_UPDATE = "postUpdate";
    private static final String PRE_LOAD = "preLoad";
    private static final String POST_LOAD = "postLoad";
    
    /**
     * Shared empty argument array for entity callbacks that take no parameters.
     */
    private final Object [] noArgs = new Object[0];

    /**
     * Resolves handlerCFC relative to the application's Application.cfc by temporarily setting the
     * page path to that file; any resolution failure becomes an InstantiationException, and a
     * handler of the wrong type an InvalidInterceptorException.
     */
    public HibernateEventHandler(String handlerCFC) {
    	super();
    	if(handlerCFC != null) {
	        FusionContext context = FusionContext.getCurrent();
	        String oldPagePath = context.getPagePath();
	        try {
	            String applicationPath = context.getApplicationPath();
				File applicationFile = new File(applicationPath, "Application.cfc");
				TemplateProxy appCFCTemplate = TemplateProxyFactory.resolveFile(context.pageContext, applicationFile);
				context.setPagePath(applicationFile.getAbsolutePath());
	            appInterceptor = TemplateProxyFactory.resolveName(handlerCFC, appCFCTemplate.page.pageContext);
	        } catch (Throwable th) {
	            throw new InstantiationException(handlerCFC, th);
	        } finally {
	            // Restores the caller's page path even when resolution throws, so the request
	            // continues from its own template.
	            context.setPagePath(oldPagePath);
	        }
	        if(!appInterceptor.isInstanceOf(interceptorInterface))
	            throw new InvalidInterceptorException(handlerCFC);
    	}
    }

    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames,
                          Type[] types) {
    	// The returned flag tells Hibernate whether the callbacks altered the state array.
    	return invokeInterceptorMethod(PRE_INSERT, entity, propertyNames, state, null);
    }

    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState,
                                Object[] previousState, String[] propertyNames, Type[] types) {
    	// Old values are handed to preUpdate callbacks as a case-insensitive map keyed by property
    	// name.
    	return invokeInterceptorMethod(PRE_UPDATE, entity, propertyNames, currentState, createMap(propertyNames, previousState));
    }

    @Override
    public void onPostInsert(PostInsertEvent event) {
        invokeMethod(POST_INSERT, event.getEntity(), null);
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        invokeMethod(POST_UPDATE, event.getEntity(), null);
    }
    
    @Override
    public boolean onPreDelete(PreDeleteEvent event) {
    	invokeMethod(PRE_DELETE, event.getEntity(), null);
    	// Returning false lets the delete go ahead; true would veto it.
    	return false;
    }
    
    @Override
    public void onPostDelete(PostDeleteEvent event) {
    	invokeMethod(POST_DELETE, event.getEntity(), null);
    }

    @Override
    public void onPreLoad(PreLoadEvent event) {
        invokeMethod(PRE_LOAD, event.getEntity(), null);
    }
    
    @Override
    public void onPostLoad(PostLoadEvent event) {
        invokeMethod(POST_LOAD, event.getEntity(), null);
    }

    private boolean invokeInterceptorMethod(String methodName, Object entity, String[] properties, 
    									 Object[] state, Map previousState) {
        // Callbacks run before the comparison so that any values they set on the entity are picked
        // up.
        invokeMethod(methodName, entity, previousState);
        // some best effort at dirty checking
        boolean changed = false;
        for(int i = 0; i < properties.length; i++) {
            String property = properties[i];
            Object oldVal = state[i];
            Object currentVal = getPropertyValue(entity, property);
            
            // Identity is checked first, then equals; for example state[i] "a" with the entity now
            // holding "b" stores "b" and sets changed to true.
            if(oldVal != currentVal && (currentVal == null || !currentVal.equals(oldVal))) {
                state[i] = currentVal;
                changed = true;
            }
        }
		return changed;
	}
    
    /**
     * Reads a property from either supported proxy type; any other entity yields null.
     */
    private Object getPropertyValue(Object entity, String propertyName) {
        if (entity instanceof PersistentTemplateProxy) {
            return((PersistentTemplateProxy) entity).getProperty(propertyName);
        } else if (entity instanceof CFCBeanProxy) {
			return ((CFCBeanProxy)entity).getProperty(propertyName);
		}

    	return null;
	}
    
	/**
	 * Always returns false; callers ignore the result.
	 */
	private boolean invokeMethod(String methodName, Object entity, Map previousState) {
        NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
        if (entity instanceof PersistentTemplateProxy) {
            PersistentTemplateProxy cfc = (PersistentTemplateProxy) entity;
            Object value = cfc.get(methodName);
            // Only a UDFMethod under the event name counts as a callback, so a plain property of
            // that name is not invoked.
            UDFMethod cfcMethod = value instanceof UDFMethod ? (UDFMethod) value : null;
            if (cfcMethod == null && appInterceptor == null)
           	 	return false;
           
	        try {
	            if (cfcMethod != null) {
	                // preUpdate receives the previous-state map; other entity callbacks take no
	                // arguments.
	                if(methodName.equals(PRE_UPDATE))
	                    cfc.invoke(methodName, new Object[]{previousState}, pageContext);
	                else
	                    cfc.invoke(methodName, noArgs, pageContext);
	            } 
	        } catch (Throwable th) {
	            // Callback errors are rethrown as Hibernate's unchecked exception so they
	            // propagate through the event.
	            throw new HibernateException(th);
	        }
        }
        
        // The application handler runs after the entity's own callback and for any entity type,
        // receiving the entity and, for preUpdate, the previous-state map.
        if (appInterceptor != null) {
            try {
                if(methodName.equals(PRE_UPDATE))
                    appInterceptor.invoke(methodName, new Object[] {entity, previousState}, pageContext);
                else
                    appInterceptor.invoke(methodName, new Object[] {entity}, pageContext); 	
            } catch (Throwable th) {
                throw new HibernateException(th);
            }
        }
		return false;
	}

	private Map<String, Object> createMap(String[] propertyNames, Object[] state) {
		// A null state yields the shared immutable empty map rather than a new map.
		if(state == null)
			return Collections.emptyMap();
		
		Map<String, Object> map = new CaseInsensitiveMap();
		// Assumes state is parallel to propertyNames, index for index.
		for(int i = 0; i < propertyNames.length; i++) {
			String name = propertyNames[i];
			map.put(name, state[i]);
		}
		
		return map;
	}

	@SuppressWarnings("serial")
	public static class InstantiationException extends ApplicationException {
        /**
         * Name of the handler component that could not be resolved.
         */
        public String cfc;

        public InstantiationException(String cfc, Throwable th) {
            super(th);
            this.cfc = cfc;
        }
    }

    /**
     * Thrown when the resolved handler does not implement the required event handler type.
     */
    public static class InvalidInterceptorException extends ApplicationException {
        public String cfc;

        public InvalidInterceptorException(String cfc) {
            this.cfc = cfc;
        }
    }
}
