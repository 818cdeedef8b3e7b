/*
 * Stands in for a component proxy during serialization: writeExternal and readExternal carry two
 * scope maps, the component name and a persistent flag, and readResolve then replaces the wrapper
 * with a real proxy object. The flag selects the proxy class, which is loaded through
 * BootstrapClassLoader, built by reflection from the maps and name, and recorded in the proxy's
 * wrapper map under this wrapper as the key. The setters fill the fields before writing.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.BootstrapClassLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Externalizable placeholder for TemplateProxy objects and
 * PersistentTemplateProxy objects. On deserialization readResolve creates
 * the real proxy through the bootstrap classloader and registers this
 * wrapper in the proxy's CFC wrapper map.
 */
public class TemplateProxyWrapper implements Externalizable
{
    String cfcFullyQualifiedName = null;
    HashMap tempThisScopeMap = null;
    HashMap tempVarScopeMap = null;
    boolean persistent = false;
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The read order must match the write order in writeExternal exactly; changing one without
        // the other corrupts the stream.
        tempThisScopeMap = (HashMap)in.readObject();
        tempVarScopeMap = (HashMap)in.readObject();
        cfcFullyQualifiedName = (String) in.readObject();
        persistent = in.readBoolean();
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(tempThisScopeMap);
        out.writeObject(tempVarScopeMap);
        out.writeObject(cfcFullyQualifiedName);
        out.writeBoolean(persistent);
    }
    
    public Object readResolve()
    {
        BootstrapClassLoader bootStrapClassLoader = BootstrapClassLoader.instance();
        try 
        {
            // The persistent flag picks the class; for example, false loads
            // coldfusion.runtime.TemplateProxy.
            String className = persistent ? "coldfusion.orm.PersistentTemplateProxy" :
                "coldfusion.runtime.TemplateProxy";
            Class templateProxyClass = Class.forName(className, true, bootStrapClassLoader);
            // Both possible classes must expose a public constructor taking (HashMap, HashMap,
            // String), which receives the this-scope map, the var-scope map and the name.
            Class[] argumentClasses = {HashMap.class, HashMap.class, String.class};
            Constructor ct = templateProxyClass.getConstructor(argumentClasses);
            Object[] args = {tempThisScopeMap, tempVarScopeMap, cfcFullyQualifiedName};
            Object obj = ct.newInstance(args);
            
            Method getCfcWrapperMapMethod = templateProxyClass.getMethod("getCfcWrapperMap",null);
            // A WeakHashMap holds its keys weakly, so this wrapper-to-proxy entry disappears once
            // the wrapper is no longer strongly reachable.
            WeakHashMap cfcWrapperMap = (WeakHashMap) getCfcWrapperMapMethod.invoke(obj, null);
            cfcWrapperMap.put(this, obj);
            return obj;
        }
        catch (Throwable e) 
        {
            // Any failure, from a missing class to an exception in the constructor, surfaces to
            // the deserializing caller as an unchecked exception.
            throw new RuntimeException(e);
        }
        
    }

    /**
     * @param cfcFullyQualifiedName the cfcFullyQualifiedName to set
     */
    public void setCfcFullyQualifiedName(String cfcFullyQualifiedName)
    {
        this.cfcFullyQualifiedName = cfcFullyQualifiedName;
    }

    /**
     * @param tempThisScopeMap the tempThisScopeMap to set
     */
    public void setTempThisScopeMap(HashMap tempThisScopeMap)
    {
        this.tempThisScopeMap = tempThisScopeMap;
    }

    /**
     * @param tempVarScopeMap the tempVarScopeMap to set
     */
    public void setTempVarScopeMap(HashMap tempVarScopeMap)
    {
        this.tempVarScopeMap = tempVarScopeMap;
    }

    /**
     * @return the tempThisScopeMap
     */
    public HashMap getTempThisScopeMap()
    {
        return tempThisScopeMap;
    }

    /**
     * @return the tempVarScopeMap
     */
    public HashMap getTempVarScopeMap()
    {
        return tempVarScopeMap;
    }

    /**
     * @param persistent the persistent to set
     */
    public void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }
    
    
}
