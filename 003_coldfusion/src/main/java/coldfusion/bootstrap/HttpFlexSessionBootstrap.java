/*
 * Receives servlet session lifecycle, value-binding and attribute events and forwards each one to
 * a single flex.messaging.HttpFlexSession instance loaded through BootstrapClassLoader. Every
 * callback follows the same steps: save the thread's context classloader, install the bootstrap
 * loader, call the delegate cast to the matching listener interface, and restore the saved loader
 * in a finally block. getListener creates the delegate on first use. Because the field is
 * transient, a deserialized instance starts without a delegate and builds a new one on its next
 * event. The delegate must implement all three listener interfaces, otherwise the casts fail with
 * ClassCastException.
 */
package coldfusion.bootstrap;

import java.io.Serializable;
import java.util.EventListener;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Class that bootstraps HttpFlexSession, to ensure that the dependent
 * HttpFlexSession and sibling classes are loaded with the Bootstrap
 * classloader. Forwards method calls from the Java EE server to the
 * HttpFlexSession implementation.
 *
 * @suppress
 * @exclude
 * @private
 **/
public class HttpFlexSessionBootstrap implements HttpSessionBindingListener, HttpSessionListener, HttpSessionAttributeListener, Serializable {
    
    // The classname of the HttpFlexSession class to load using the bootstrap
    // classloader.
    public static final String HTTP_FLEX_SESSION_CLASSNAME = "flex.messaging.HttpFlexSession";

    private static final long serialVersionUID = -5617295223113219132L;

    /**
     * Delegate created by getListener. It is not written with the serialized object, so it is null
     * again after deserialization and getListener then loads a fresh one.
     */
    private transient EventListener listener;

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
	public void valueBound(HttpSessionBindingEvent event) {
        // Saved so the finally block can put the caller's loader back; without that, later code
        // running on this container thread would keep resolving classes through the bootstrap
        // loader.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            // Installed before getListener and the delegated call, so classes that either resolves
            // through the context loader come from the bootstrap loader.
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionBindingListener)getListener()).valueBound(event);
        } finally {
            // Runs even when the delegate throws, so the thread never leaves this method with the
            // bootstrap loader still installed.
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
	public void valueUnbound(HttpSessionBindingEvent event) {
        // Uses the same save, install and restore sequence as valueBound; only the interface the
        // delegate is cast to differs.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionBindingListener)getListener()).valueUnbound(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    @Override
	public void sessionCreated(HttpSessionEvent event) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionListener)getListener()).sessionCreated(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    @Override
	public void sessionDestroyed(HttpSessionEvent event) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionListener)getListener()).sessionDestroyed(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
	public void attributeAdded(HttpSessionBindingEvent event) {
        // Attribute events use the same loader swap, and they require the delegate to also
        // implement HttpSessionAttributeListener.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionAttributeListener)getListener()).attributeAdded(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionAttributeListener)getListener()).attributeRemoved(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader bootstrap = BootstrapClassLoader.instance();
            Thread.currentThread().setContextClassLoader(bootstrap);
            ((HttpSessionAttributeListener)getListener()).attributeReplaced(event);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /*
     * @return The HttpFlexSession listener implementation, lazily created
     * using the bootstrap classloader.
     */
    private EventListener getListener() {
        // Only the first event after construction or deserialization loads the class; later calls
        // return the cached instance.
        if (listener == null) {
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                try {
                    ClassLoader bootstrap = BootstrapClassLoader.instance();
                    // getListener installs the loader itself too, so class initialization and the
                    // constructor run by newInstance see the bootstrap loader as their context
                    // loader.
                    Thread.currentThread().setContextClassLoader(bootstrap);
                    // Class.newInstance runs the accessible no-argument constructor; the event
                    // methods later cast this EventListener to the specific listener interfaces.
                    listener = (EventListener)bootstrap.loadClass(HTTP_FLEX_SESSION_CLASSNAME).newInstance();
                } finally {
                    Thread.currentThread().setContextClassLoader(cl);
                }
            } catch(ClassNotFoundException ex) {
                // Checked reflection failures are rethrown unchecked because the listener methods
                // cannot declare them; the field stays null, so the next event tries the load
                // again.
                throw new RuntimeException(ex);
            } catch(IllegalAccessException ex) {
                throw new RuntimeException(ex);
            } catch(InstantiationException ex) {
                throw new RuntimeException(ex);
            }
        }
        
        return listener;
    }

}
