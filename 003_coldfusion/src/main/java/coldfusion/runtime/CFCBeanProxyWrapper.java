package coldfusion.runtime;

import coldfusion.bootstrap.BootstrapClassLoader;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Serializable placeholder for coldfusion.cfc.CFCBeanProxy. It carries the
 * CFC name and its properties; on deserialization readResolve creates the
 * real bean proxy through the bootstrap classloader and registers this
 * wrapper in the proxy's bean wrapper map.
 */
public class CFCBeanProxyWrapper implements Serializable {
	
	private String cfcFullyQualifiedName;
	private Map properties;
	
	public CFCBeanProxyWrapper(String cfcFullyQualifiedName, Map properties ){
		this.cfcFullyQualifiedName = cfcFullyQualifiedName;
		this.properties = properties;
	}
	
	public String getCfcFullyQualifiedName(){
		return cfcFullyQualifiedName;
	}
	
	public Map getProperties(){
		return properties;
	}
	public Object readResolve()
	{
        try {
            BootstrapClassLoader bootStrapClassLoader = BootstrapClassLoader.instance();
            Class beanClass = Class.forName("coldfusion.cfc.CFCBeanProxy", true, bootStrapClassLoader);
            Class[] argumentClasses = {String.class, Map.class};
            Constructor ct = beanClass.getConstructor(argumentClasses);
            Object[] args = {cfcFullyQualifiedName, properties};
            // The proxy is built from the same name and map that this wrapper carries, so the
            // wrapper's contents must match the CFCBeanProxy(String, Map) constructor.
            Object obj = ct.newInstance(args);

            Method getBeanWrapperMapMethod = beanClass.getMethod("getBeanWrapperMap");
            WeakHashMap beanWrapper = (WeakHashMap) getBeanWrapperMapMethod.invoke(obj);
            // The wrapper is registered as a key in the proxy's WeakHashMap, which ties the
            // wrapper to the proxy it resolved to. The entry can be dropped once the wrapper is no
            // longer strongly reachable.
            beanWrapper.put(this, obj);
            return obj;
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }

	}
}
